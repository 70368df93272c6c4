package com.GarriRa.TongKai.net.base;

import com.GarriRa.TongKai.config.UrlConfig;

import retrofit2.Retrofit;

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
            retrofit = com.ixrovia.common.http.RetrofitClient.create(baseUrl);
            builtUrl = baseUrl;
        }
        return retrofit;
    }
}
