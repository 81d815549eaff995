/*
 * Hands OkHttp cookies to and from one CookieStore shared by all instances. The store is built
 * once, from the first constructor's context; later constructors only replace the static context,
 * so every jar reads and writes the same cookies.
 */
package com.dallavan.hospital.jinshan.api;

import android.content.Context;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class AppCookieJar implements CookieJar {
    private static CookieStore cookieStore;
    private static Context context;
    public AppCookieJar(Context context){
        AppCookieJar.context = context;
        if (cookieStore == null){
            AppCookieJar.cookieStore = new CookieStore(AppCookieJar.context);
        }
    }
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookies != null && cookies.size() > 0){
            for (Cookie cookie : cookies){
                cookieStore.add(url,cookie);
            }
        }
    }
}
