/*
 * Builds one OkHttpClient on the first call and hands the same instance to every later caller.
 */
package com.belvaren.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientUtil {

    private static OkHttpClient client;

    /** One client for the app (shared connection pool), with upload-friendly timeouts. */
    public static synchronized OkHttpClient getOkHttpClient() {
        // synchronized makes concurrent first calls build only one client.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
