package com.cydelix.http.cookie.persistence;

import com.cydelix.reference.okhttp3.Cookie;

import java.util.Collection;
import java.util.List;

/**
 * Basic interface for cookie persistence.
 *
 */
public interface CookiePersistor {

    /**
     * Persists all the given cookies.
     *
     * @param cookies The cookies to be persisted.
     */
    void saveAll(Collection<Cookie> cookies);

    /**
     * Load all the persisted cookies into a list.
     *
     * @return A list with all the persisted cookies.
     */
    List<Cookie> loadAll();

    /**
     * Removes the given cookies.
     *
     * @param cookies A collection of cookies.
     */
    void removeAll(Collection<Cookie> cookies);

    /**
     * Removes all the persisted cookies.
     */
    void clear();

}
