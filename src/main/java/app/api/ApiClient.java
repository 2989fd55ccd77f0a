/*
 * Builds one shared Retrofit proxy for the remote time-clock API and hands it out through a lazily
 * created singleton. The constructor first assembles an OkHttp client with the pre-Lollipop TLS
 * adjustment and a logging interceptor set to emit nothing. It then builds a Gson instance that
 * skips fields declared on RealmObject and reads dates as "yyyy-MM-dd HH:mm:ss", and binds both to
 * the service interface. The base URL comes from a system property with a built-in fallback, so it
 * is fixed once a client has been built.
 */
package app.api;

import android.os.Build;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import io.realm.RealmObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.api.service.IntratimeService;
import d.a.a.g.converter.StringConverterFactory;

import java.util.Collections;

import javax.net.ssl.X509TrustManager;

public class ApiClient {
    private final IntratimeService service;

    private static class AnnotationExclusionStrategy implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Matches only fields declared on RealmObject itself, so the fields that model
            // subclasses declare are still serialized.
            return f.getDeclaringClass().equals(RealmObject.class);
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed client
     * to other threads.
     */
    private static volatile ApiClient instance;
    private static final Object lock = new Object();

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a client.
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public IntratimeService getService() {
        return service;
    }

    /**
     * Public, so callers can still build separate clients alongside the singleton, each with its
     * own OkHttp client.
     */
    public ApiClient() {
        var loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        var builder = new OkHttpClient.Builder();
        builder = applyTls12Compat(builder);

        var okHttpClient = builder
                .addInterceptor(loggingInterceptor)
                .build();

        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new AnnotationExclusionStrategy())
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        service = new Retrofit.Builder()
                .baseUrl(System.getProperty("intratimes.api.url", "https://newapi.timeclock.example/api/"))
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build()
                .create(IntratimeService.class);
    }

    public static OkHttpClient.Builder applyTls12Compat(OkHttpClient.Builder builder) {
        // On API 21 and above the builder is returned unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                // Enable TLS 1.1 and 1.2 on sockets below API 21
                Tls12SocketFactory factory = new Tls12SocketFactory();
                builder.sslSocketFactory(factory, (X509TrustManager) factory.getTrustManagers()[0]);

                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .build();

                builder.connectionSpecs(Collections.singletonList(cs));
            } catch (Exception e) {
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", e);
            }
        }
        return builder;
    }

}
