package d.a.a.g.converter;

import g.b0;
import g.d0;
import g.v;

import j.h_2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class StringConverterFactory extends h_2.a_2 {

    private static final v MEDIA_TYPE = v.d("text/plain");


    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }


    @Override
    public h_2<?, b0> c(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, j.v retrofit) {
        if (String.class.equals(type)) {
            return new h_2<String, b0>() {
                @Override
                public b0 a(String value) throws IOException {
                    return b0.d(MEDIA_TYPE, value);
                }
            };
        }
        return null;
    }

    @Override
    public h_2<d0, ?> d(Type type, Annotation[] annotations, j.v retrofit) {
        if (String.class.equals(type)) {
            return new h_2<d0, String>() {
                @Override
                public String a(d0 value) throws IOException {
                    return value.y();
                }
            };
        }
        return null;
    }
}
