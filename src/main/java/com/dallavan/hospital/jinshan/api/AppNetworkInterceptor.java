/*
 * Rewrites the caching headers of each network response before the response cache stores it. The
 * decision depends on connectivity at the time the response returns.
 */
package com.dallavan.hospital.jinshan.api;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * ApiClient2 的网络拦截器，配合它的10MB响应缓存：网络可用时，把服务器的响应改为"可缓存但每次都要向服务器确认"
 * （Cache-Control: public, max-age=0，去掉 Pragma），这样缓存里留有最近一次的响应，而不会把过期的数据当作新数据用。
 * 网络已不可用时响应保持原样。
 */
public class AppNetworkInterceptor implements Interceptor {
    private final Context context;

    public AppNetworkInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The request is sent unchanged; only the headers of the returned response are altered.
        Response response = chain.proceed(chain.request());
        // Connectivity is checked after the response has arrived, so a response received just as
        // the network dropped keeps its original headers.
        if (NetworkChecker.isNetworkAvailable(context)) {
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=0")
                    .build();
        }
        return response;
    }
}
