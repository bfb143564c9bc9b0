/*
 * Builds and caches the Retrofit service objects the SDK uses to call its backend. A single
 * RequestClient owns one OkHttp client with 15-second timeouts. That client holds the signing
 * interceptor, an interceptor that turns non-2xx replies into StatusCodeException, and any extra
 * interceptors a registered delegate adds. Retrofit parses replies with Gson and runs callbacks on
 * the main thread. getApi hands out one proxy per interface, and it discards the client and every
 * proxy when GSSLib.BASE_URL no longer matches the client's base URL.
 */
package com.evnerio.mobmedia.creeksdk.creeklibrary.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.evnerio.mobmedia.creeksdk.creeklibrary.GSSLib;
import com.evnerio.mobmedia.creeksdk.creeklibrary.utils.LogHelper;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestClient {

    private static final String TAG = RequestClient.class.getSimpleName();
    /**
     * Caches Retrofit proxies keyed by interface class; also the lock that guards mInstance inside
     * getApi.
     */
    private static final HashMap<Class, Object> sApiCache = new HashMap<>();
    private static HttpClientInterceptorDelegate interceptorDelegate;


    public interface HttpClientInterceptorDelegate {
        void addInterceptor(OkHttpClient.Builder builder);
    }

    private static RequestClient mInstance;

    private final Retrofit mRetrofit;


    private RequestClient(final Context context) {

        // Application interceptors run in the order added: the signer, then the status check, then
        // any delegate ones.
        OkHttpClient.Builder build = new OkHttpClient.Builder()
                .addInterceptor(new JWTInterceptor(context))
                .writeTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS);

        // Turn unsuccessful HTTP responses into StatusCodeException carrying the body
        build.addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            if (!response.isSuccessful()) {
                BufferedSource source = response.body().source();

                // Buffers the whole error body; reading from a clone gets the text without
                // consuming the buffer.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.buffer();
                // Both branches give UTF-8; StandardCharsets exists only from API 19.
                Charset UTF8 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ?
                        StandardCharsets.UTF_8 : Charset.forName("UTF-8");
                String returnResult = buffer.clone().readString(UTF8);
                // The non-2xx response is not returned; this exception, carrying its code and body
                // text, is raised instead.
                throw new StatusCodeException(response.code(), returnResult);
            }
            return response;
        });

        // The delegate is read only here, so one registered after the client exists applies only
        // to a client built later, after a base URL change.
        if (interceptorDelegate != null) {
            interceptorDelegate.addInterceptor(build);
        }

        // Answers are handed to the callbacks on the main thread, where they set LiveData.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // baseUrl is fixed when the client is built; getApi compares it with GSSLib.BASE_URL to
        // detect a change.
        mRetrofit = new Retrofit.Builder()
                .client(build.build())
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(GSSLib.BASE_URL)
                .build();

    }


    /**
     * The context matters only on a call that creates the shared client: the first one, or the
     * first after GSSLib.BASE_URL changed (a new liveData call). Other contexts are ignored.
     */
    public static <T> T getApi(Class<T> apiClass, Context context) {
        synchronized (sApiCache) {
            // Parses the current BASE_URL on each call, and HttpUrl.get throws
            // IllegalArgumentException if it is malformed. A changed value drops the client and
            // all cached proxies, so every service is rebuilt against the new URL.
            if (mInstance != null && !mInstance.mRetrofit.baseUrl().equals(HttpUrl.get(GSSLib.BASE_URL))) {
                mInstance = null;
                sApiCache.clear();
            }
            Object instance = sApiCache.get(apiClass);

            if (instance == null) {
                // getInstance builds a client only if none exists, using this context.
                instance = getInstance(context).mRetrofit.create(apiClass);
                sApiCache.put(apiClass, instance);
            }

            return (T) instance;
        }
    }

    /**
     * Creates the client on first use only and never compares base URLs; that check lives in
     * getApi.
     */
    public static RequestClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestClient(context);
        }
        return mInstance;
    }


    private static void logError(String message) {
        LogHelper.e(TAG, message);
    }

    public static RequestBody makeRequestBody(HashMap<String, Object> params) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Serializes the map with org.json, so {room=5} becomes the body {"room":5} with media
        // type application/json; charset=utf-8. Key order follows HashMap iteration and is not
        // fixed.
        return RequestBody.create(JSON, String.valueOf(new JSONObject(params)));
    }

    public static void setInterceptorDelegate(HttpClientInterceptorDelegate delegate) {
        interceptorDelegate = delegate;
    }
}
