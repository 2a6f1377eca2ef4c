/*
 * Builds one shared Retrofit instance when the class loads. The base URL comes from a system
 * property with a fixed fallback, OkHttp times out after 15 s connecting, 30 s reading and 60 s
 * writing, service methods return RxJava Observables, and bodies are parsed with Gson.
 */
package com.alvara.library.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A base URL given through the property has to end with "/", since Retrofit rejects one without
 * it.
 */
public class AppClient {

    /**
     * 服务器地址：系统属性 yuxin.server，默认 http://203.0.113.1:9500/
     */
    public static Retrofit BaseRetrofit = new Retrofit.Builder()
            .baseUrl(System.getProperty("yuxin.server", "http://203.0.113.1:9500/"))
            .client(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();
}
