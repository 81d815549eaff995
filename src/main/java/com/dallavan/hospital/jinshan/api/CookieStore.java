/*
 * Keeps the app's HTTP cookies in a concurrent map and mirrors the persistent ones into
 * SharedPreferences under the same key. The constructor reloads the saved entries; add stores or
 * deletes one cookie per response; get returns the cookies that match a url and evicts expired
 * ones from both places. add and get are synchronized, so their map and preference edits never
 * interleave.
 */
package com.dallavan.hospital.jinshan.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * AppCookieJar 用的Cookie存储。所有Cookie保存在内存中，带过期时间的（持久Cookie）另存一份到
 * SharedPreferences（app_cookies），应用重启后恢复；会话Cookie只在本次运行中有效。
 * 同名、同域、同路径的Cookie后来的覆盖先前的；已过期的Cookie在读取时丢弃，服务器下发已过期的Cookie即为删除。
 */
public class CookieStore {
    private static final String PREFS_NAME = "app_cookies";

    private final SharedPreferences prefs;
    /** 键为 name|domain|path */
    private final Map<String, Cookie> cookies = new ConcurrentHashMap<>();

    public CookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Each saved value is "<url that set it>\n<Set-Cookie text>"; the url is needed to parse
        // the text back into a Cookie.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String value = String.valueOf(entry.getValue());
            int separator = value.indexOf('\n');
            // A value without the newline cannot be split into url and cookie text, so it is
            // skipped.
            if (separator < 0) {
                continue;
            }
            HttpUrl url = HttpUrl.parse(value.substring(0, separator));
            // A url or cookie text that fails to parse yields null and the entry is not loaded;
            // expired cookies are also left out of memory.
            Cookie cookie = url == null ? null : Cookie.parse(url, value.substring(separator + 1));
            if (cookie != null && !isExpired(cookie)) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    /**
     * 保存响应（url）带回的一个Cookie
     */
    public synchronized void add(HttpUrl url, Cookie cookie) {
        // Example: a cookie sid with domain h and path / gets the key sid|h|/, so a later sid for
        // the same domain and path replaces it.
        String key = key(cookie);
        if (isExpired(cookie)) {
            cookies.remove(key);
            prefs.edit().remove(key).apply();
            return;
        }
        cookies.put(key, cookie);
        // Only cookies with an expiry are written to disk. A session cookie that replaces a
        // persistent one deletes the stored copy, so the old value does not come back after a
        // restart.
        if (cookie.persistent()) {
            prefs.edit().putString(key, url.toString() + "\n" + cookie.toString()).apply();
        } else {
            prefs.edit().remove(key).apply();
        }
    }

    /**
     * 发往url的请求应带的Cookie（按域、路径、secure匹配，未过期）
     */
    public synchronized List<Cookie> get(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        // The editor is created only once an expired cookie is found, so a lookup with nothing to
        // evict writes nothing to the preferences.
        SharedPreferences.Editor editor = null;
        Iterator<Map.Entry<String, Cookie>> iterator = cookies.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Cookie> entry = iterator.next();
            Cookie cookie = entry.getValue();
            if (isExpired(cookie)) {
                // Removing through the iterator keeps the loop valid while the map shrinks.
                iterator.remove();
                if (editor == null) {
                    editor = prefs.edit();
                }
                editor.remove(entry.getKey());
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return result;
    }

    private static String key(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path();
    }

    private static boolean isExpired(Cookie cookie) {
        return cookie.expiresAt() < System.currentTimeMillis();
    }
}
