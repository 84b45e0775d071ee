/*
 * Stand-in for OkGo 3's DBCookieStore. Unlike the original it keeps the cookies in memory only,
 * for the life of the process, not in a database. A cookie replaces an earlier one with the same
 * name, domain and path; expired cookies are dropped.
 */
package com.lzy.okgo.cookie.store;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class DBCookieStore {

    private final List<Cookie> cookies = new ArrayList<>();

    public DBCookieStore(Context context) {
    }

    public synchronized void saveCookie(HttpUrl url, List<Cookie> received) {
        long now = System.currentTimeMillis();
        for (Cookie cookie : received) {
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            if (cookie.expiresAt() > now) {
                cookies.add(cookie);
            }
        }
    }

    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> result = new ArrayList<>();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() <= now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
