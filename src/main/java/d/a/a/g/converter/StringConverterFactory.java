/*
 * Plugs into Retrofit so that String request bodies are sent as text/plain and String response
 * bodies are read as raw text. Each method returns a converter only when the declared type is
 * exactly String, and null otherwise, which tells Retrofit to ask the next registered factory.
 * Where this factory sits among the converter factories therefore decides whether it handles
 * Strings.
 */
package d.a.a.g.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class StringConverterFactory extends Converter.Factory {

    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain");


    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }


    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    // The String is wrapped unchanged with the text/plain media type.
                    return RequestBody.create(MEDIA_TYPE, value);
                }
            };
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    // string() reads the whole body into memory and consumes it, so the body
                    // cannot be read a second time.
                    return value.string();
                }
            };
        }
        return null;
    }
}
