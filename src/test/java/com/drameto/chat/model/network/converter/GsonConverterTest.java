/*
 * Exercises the app's own GsonConverterFactory the way Retrofit would, with no network call.
 * Response bodies are read into a generic HttpResponse even when the JSON spans several lines.
 * Truncated JSON, HTML and an empty body come back as null rather than as an exception. Request
 * bodies are written as UTF-8 JSON, and the content type names that charset.
 */
package com.drameto.chat.model.network.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drameto.chat.model.network.model.HttpResponse;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import org.junit.Test;
import retrofit2.Converter;

public class GsonConverterTest {
    private final GsonConverterFactory factory = GsonConverterFactory.create();

    @SuppressWarnings("unchecked")
    private HttpResponse<HashMap<String, String>> read(String json) throws IOException {
        // The TypeToken keeps the generic arguments, so data is built as a HashMap of strings.
        Type type = new TypeToken<HttpResponse<HashMap<String, String>>>() {}.getType();
        // The Retrofit argument is null, so the converter must work without it.
        Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, new Annotation[0], null);
        return (HttpResponse<HashMap<String, String>>) converter.convert(
                ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void responseIsReadAcrossLinesAndMalformedJsonGivesNull() throws IOException {
        HttpResponse<HashMap<String, String>> ok = read("{\"code\":200,\n\"msg\":\"\",\n\"data\":{\"k\":\"v\"}}");
        assertEquals(200, ok.code);
        assertEquals("v", ok.data.get("k"));

        // Truncated JSON, an HTML error page and an empty body all give null, so a caller must
        // check the result for null before reading code.
        assertNull(read("{\"code\":200,"));
        assertNull(read("<html>502</html>"));
        assertNull(read(""));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void requestIsUtf8Json() throws IOException {
        Type type = new TypeToken<HashMap<String, Object>>() {}.getType();
        Converter<HashMap<String, Object>, RequestBody> converter = (Converter<HashMap<String, Object>, RequestBody>)
                factory.requestBodyConverter(type, new Annotation[0], new Annotation[0], null);
        RequestBody body = converter.convert(new HashMap<String, Object>(Collections.singletonMap("nickname", "小明")));
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        assertEquals("application/json; charset=UTF-8", body.contentType().toString());
        assertEquals("{\"nickname\":\"小明\"}", buffer.readUtf8());
    }
}
