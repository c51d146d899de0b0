// Stand-in for OkGo 2.x (not served by any registry): global settings and request factory over the real okhttp3.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the settings shared by every request (timeouts, cookie store, cache mode, common headers
 * and params) and the one OkHttpClient built from them. The client is built on first use and
 * built again after a setter changes it.
 */
public class OkGo {
    private static final long DEFAULT_TIMEOUT = 60000L;

    private static OkGo instance;

    private Context context;
    private long connectTimeout = DEFAULT_TIMEOUT;
    private long readTimeout = DEFAULT_TIMEOUT;
    private long writeTimeout = DEFAULT_TIMEOUT;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private CookieJarImpl cookieJar;
    private final Map<String, String> commonHeaders = new LinkedHashMap<>();
    private final Map<String, String> commonParams = new LinkedHashMap<>();
    private OkHttpClient client;

    private OkGo() {
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    /** Must run before any request; the cookie and response caches live under this app. */
    public static void init(Application app) {
        getInstance().context = app.getApplicationContext();
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public synchronized OkGo setConnectTimeout(long millis) {
        connectTimeout = millis;
        client = null;
        return this;
    }

    public synchronized OkGo setReadTimeOut(long millis) {
        readTimeout = millis;
        client = null;
        return this;
    }

    public synchronized OkGo setWriteTimeOut(long millis) {
        writeTimeout = millis;
        client = null;
        return this;
    }

    public synchronized OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode == null ? CacheMode.NO_CACHE : mode;
        return this;
    }

    /** Milliseconds a cached response stays usable; a negative value keeps it for ever. */
    public synchronized OkGo setCacheTime(long millis) {
        cacheTime = millis;
        return this;
    }

    public synchronized OkGo setCookieStore(CookieStore store) {
        cookieJar = new CookieJarImpl(store);
        client = null;
        return this;
    }

    public synchronized OkGo addCommonHeaders(HttpHeaders headers) {
        if (headers != null) {
            commonHeaders.putAll(headers.toMap());
        }
        return this;
    }

    public synchronized OkGo addCommonParams(HttpParams params) {
        if (params != null) {
            commonParams.putAll(params.toMap());
        }
        return this;
    }

    /** Without a store set, cookies persist through a PersistentCookieStore. */
    public synchronized CookieJarImpl getCookieJar() {
        if (cookieJar == null) {
            cookieJar = new CookieJarImpl(new PersistentCookieStore());
        }
        return cookieJar;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .cookieJar(getCookieJar())
                    .build();
        }
        return client;
    }

    public Context getContext() {
        if (context == null) {
            throw new IllegalStateException("OkGo.init(application) has not been called");
        }
        return context;
    }

    public synchronized CacheMode getCacheMode() {
        return cacheMode;
    }

    public synchronized long getCacheTime() {
        return cacheTime;
    }

    public synchronized Map<String, String> getCommonHeaders() {
        return new LinkedHashMap<>(commonHeaders);
    }

    public synchronized Map<String, String> getCommonParams() {
        return new LinkedHashMap<>(commonParams);
    }
}
