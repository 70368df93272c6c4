package com.GarriRa.TongKai.net.base;

import com.GarriRa.TongKai.config.UrlConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit. The base URL is the system property "app.baseUrl" when set, else
 * UrlConfig.baseUrl; it is read when the client is built.
 */
public class RetrofitClient {
    private static Retrofit retrofit;
    private static String builtUrl;

    private RetrofitClient() {
    }

    public static synchronized Retrofit getInstance() {
        String baseUrl = System.getProperty("app.baseUrl", UrlConfig.baseUrl);
        if (retrofit == null || !baseUrl.equals(builtUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            builtUrl = baseUrl;
        }
        return retrofit;
    }
}
