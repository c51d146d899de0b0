package com.cydelix.http.cookie;

import com.cydelix.reference.okhttp3.CookieJar;

/**
 * Extension of a {@link CookieJar} with an extra {@code clear()} action.
 *
 */
public interface ClearableCookieJar extends CookieJar {

    /**
     * Clears all the persisted cookies.
     */
    void clear();

}
