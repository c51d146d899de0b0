// Stand-in for OkGo 2.x (not served by any registry): where the HTTP client keeps its cookies.
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {

    /** Stores the cookie received from url; an already expired cookie removes the stored one. */
    void saveCookie(HttpUrl url, Cookie cookie);

    /** The unexpired cookies that match url. */
    List<Cookie> loadCookie(HttpUrl url);

    void removeAllCookie();
}
