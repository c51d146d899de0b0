package com.cydelix.http.cookie.cache;

import com.cydelix.reference.okhttp3.Cookie;

import java.util.Collection;

/**
 * Basic interface for the cache during a session.
 *
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * Adds all the new cookies to the session cache.
     *
     * @param cookies The new cookies.
     */
    void addAll(Collection<Cookie> cookies);

    /**
     * Clears all cookies from the cache.
     */
    void clear();

}
