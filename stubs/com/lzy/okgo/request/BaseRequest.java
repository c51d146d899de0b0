// Stand-in for OkGo 2.x (not served by any registry): what every request has (URL, tag, headers, params).
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * R is the concrete request type, so the chained setters keep it. The global headers and params of
 * OkGo go into every request; the request's own ones win on the same name.
 */
public abstract class BaseRequest<R extends BaseRequest> {
    protected final String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, List<String>> urlParams = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    protected final R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** A null value is left out. */
    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return self();
    }

    public R params(String key, String value) {
        putParam(key, value, true);
        return self();
    }

    public R params(String key, long value) {
        putParam(key, String.valueOf(value), true);
        return self();
    }

    public R params(Map<String, String> params) {
        return params(params, true);
    }

    /** replace false adds a second value to a name that already has one. */
    public R params(Map<String, String> params, boolean replace) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                putParam(entry.getKey(), entry.getValue(), replace);
            }
        }
        return self();
    }

    private void putParam(String key, String value, boolean replace) {
        if (key == null) {
            return;
        }
        List<String> values = urlParams.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            urlParams.put(key, values);
        }
        values.add(value == null ? "" : value);
    }

    /** Sends the request on a worker thread and reports to callback on the main thread. */
    public <T> void execute(AbsCallback<T> callback) {
        RequestRunner.run(this, callback);
    }

    /** Sends the request on the calling thread; the caller closes the response. */
    public Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(buildRequest()).execute();
    }

    /** The okhttp3 request to send. */
    abstract Request buildRequest();

    /** OkGo's common params followed by this request's own, which win on the same name. */
    Map<String, List<String>> allParams() {
        Map<String, List<String>> all = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : OkGo.getInstance().getCommonParams().entrySet()) {
            if (!urlParams.containsKey(entry.getKey())) {
                List<String> values = new ArrayList<>();
                values.add(entry.getValue() == null ? "" : entry.getValue());
                all.put(entry.getKey(), values);
            }
        }
        all.putAll(urlParams);
        return all;
    }

    /** Starts a builder with the tag and the common and own headers. */
    Request.Builder newBuilder(HttpUrl httpUrl) {
        Request.Builder builder = new Request.Builder().url(httpUrl).tag(tag);
        Map<String, String> all = OkGo.getInstance().getCommonHeaders();
        all.putAll(headers);
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (entry.getValue() != null) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    /** The URL, with params added to its query when given. */
    HttpUrl buildUrl(Map<String, List<String>> queryParams) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("not an http(s) url: " + url);
        }
        if (queryParams == null || queryParams.isEmpty()) {
            return parsed;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, List<String>> entry : queryParams.entrySet()) {
            for (String value : entry.getValue()) {
                builder.addQueryParameter(entry.getKey(), value);
            }
        }
        return builder.build();
    }
}
