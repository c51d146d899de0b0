/*
 * Converts between a URL's query string and a key-value map, without encoding or decoding any
 * text.
 */
package com.talrira.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Url相关工具类
 *
 */
public class UrlUtil {

    /**
     * 解析地址，获取其中的参数
     *
     * @param query 地址
     * @return 参数Map
     */
    public static Map<String, String> getParams(String query) {
        String[] param;
        Map<String, String> value = new HashMap<>();
        // Only the text between the first and second question mark is parsed; with no question
        // mark the map stays empty.
        String[] part = query.split("[?]");
        if (1 < part.length) {
            String[] result = part[1].split("&");
            int idx;
            for (String obj : result) {
                // Searching from index 1 keeps every key non-empty, and a pair whose only '='
                // comes first is skipped. For k=v&flag&x=1=2 the map is {k=v, x=1=2}, and a
                // repeated key keeps its last value.
                idx = obj.indexOf("=", 1);
                // 跳过没有"="的参数
                if (idx < 0) {
                    continue;
                }
                param = obj.split("=");
                value.put(obj.substring(0, idx), obj.substring(idx + 1, obj.length()));
            }
        }
        return value;
    }

    /**
     * 在地址中插入参数
     *
     * @param query  地址
     * @param params 参数Map
     * @return 更新参数列表之后的地址
     */
    public static String putParams(String query, Map<String, String> params) {
        query = query.split("[?]")[0];
        StringBuilder sb = new StringBuilder(query);
        if (!TextUtils.isEmpty(query) && null != params && !params.isEmpty()) {
            sb.append("?");
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                sb.append(entry.getKey()).append("=").append(entry.getValue());
                if (iterator.hasNext()) {
                    sb.append("&");
                }
            }
        }
        return sb.toString();
    }
}
