/*
 * Deserializes a Retrofit response body by reading its whole text first and then parsing it with
 * Gson into the requested type. Malformed JSON yields null instead of an exception, and the body's
 * reader is closed on every path.
 */
package com.drameto.chat.model.network.converter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;
    public GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    private void closeQuietly(Closeable closeable){
        if (null == closeable){
            return;
        }
        try {
            closeable.close();
        }catch (IOException err){
            err.printStackTrace();
        }
    }

    private String readContent(Reader reader) throws IOException{
        BufferedReader bufferedReader = new BufferedReader(reader);
        String json = "";
        StringBuilder stringBuilder = new StringBuilder();
        // readLine strips line terminators, so the lines are joined with nothing between them. For
        // example, "{\"a\":" followed by a newline and "1}" becomes "{\"a\":1}".
        while((json= bufferedReader.readLine())!=null){
            stringBuilder.append(json);
        }
        return stringBuilder.toString();
    }

    @Override
    public T convert(ResponseBody responseBody) throws IOException {

        Reader reader = responseBody.charStream();
        try {
            // A JsonSyntaxException is printed and turned into a null result. Other exceptions,
            // such as an IOException during reading, still propagate to the caller.
            return gson.fromJson(readContent(reader), type);
        }catch (JsonSyntaxException exception){
            exception.printStackTrace();
            return null;
        }finally {
            // The reader is closed after success, a parse failure or an I/O error alike. An error
            // during close is only printed, so it never replaces the result.
            closeQuietly(reader);
        }

    }
}
