package com.pluto.plugins.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stand-in for the network inspector's OkHttp interceptor (a debugging tool that can't be had
 * here): passes every request through unchanged.
 */
public class PlutoInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
