package com.talnolix.mcard.network.retrofit;

import com.talnolix.mcard.Environment;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds IRetrofitApi on HTTPS_URL + "/mcard/", the base that the paths in IRetrofitApi share with
 * Environment's URLs. Built on each call, so it follows Environment.setServerType.
 */
public class RetrofitBuilder {

    /**
     * For the Call&lt;T&gt; methods.
     */
    public static IRetrofitApi createApi() {
        // Retrofit needs a base URL ending in "/". Paths in IRetrofitApi without a leading "/"
        // then resolve under /mcard/.
        return new Retrofit.Builder()
                .baseUrl(Environment.HTTPS_URL + "/mcard/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(IRetrofitApi.class);
    }

    /**
     * For the Single&lt;T&gt; methods.
     */
    public static IRetrofitApi getRetrofitRxApi() {
        // The Single methods need this call adapter. An instance from createApi cannot serve them.
        return new Retrofit.Builder()
                .baseUrl(Environment.HTTPS_URL + "/mcard/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(IRetrofitApi.class);
    }
}
