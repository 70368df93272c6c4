package com.ixrovia.common.http;

import com.ixrovia.common.UrlConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The common module's Retrofit. The base URL is the system property "common.baseUrl" when set,
 * else UrlConfig.baseUrl; it is read when the client is built.
 */
public class RetrofitClient {
    private static Retrofit retrofit;
    private static String builtUrl;

    private RetrofitClient() {
    }

    public static synchronized Retrofit getInstance() {
        String baseUrl = System.getProperty("common.baseUrl", UrlConfig.baseUrl);
        if (retrofit == null || !baseUrl.equals(builtUrl)) {
            retrofit = create(baseUrl);
            builtUrl = baseUrl;
        }
        return retrofit;
    }

    /**
     * A Retrofit for baseUrl with Gson and RxJava2, as both modules' clients use it.
     */
    public static Retrofit create(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
