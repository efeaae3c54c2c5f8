/*
 * Serializes a Retrofit request value to JSON with Gson. It writes UTF-8 text into an in-memory
 * okio buffer and returns the bytes labelled application/json.
 */
package com.drameto.chat.model.network.converter;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE
            = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final Type type;

    GsonRequestBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // Encoding explicitly with UTF_8 keeps the bytes consistent with the charset declared in
        // MEDIA_TYPE.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        gson.toJson(value, type, writer);
        // The writer must be flushed before readByteString. Otherwise characters still held inside
        // the OutputStreamWriter would be missing from the body.
        writer.flush();
        writer.close();
        buffer.close();
        return RequestBody.create(MEDIA_TYPE,buffer.readByteString());
    }
}
