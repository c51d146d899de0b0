// Stand-in for OkGo 2.x (not served by any registry): a set of request parameters.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null) {
            params.put(key, value);
        }
    }

    public Map<String, String> toMap() {
        return new LinkedHashMap<>(params);
    }
}
