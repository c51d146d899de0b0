// Stand-in for React Native 0.40 (bridge needs native libraries): builds bridge maps and arrays from Java values.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.List;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /**
     * Accepts an array of any element type (String[], Bundle[], int[], double[], boolean[]...).
     * Each element is converted as fromBundle converts a value.
     */
    public static WritableArray fromArray(Object array) {
        if (array == null || !array.getClass().isArray()) {
            throw new IllegalArgumentException("Unknown array type " + (array == null ? null : array.getClass()));
        }
        WritableArray result = createArray();
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            push(result, Array.get(array, i));
        }
        return result;
    }

    /**
     * Strings, numbers, booleans and nulls are copied; nested bundles become maps; lists and arrays
     * become arrays. Any other value type throws.
     */
    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof String) {
                map.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else if (value instanceof List) {
                map.putArray(key, fromArray(((List<?>) value).toArray()));
            } else if (value.getClass().isArray()) {
                map.putArray(key, fromArray(value));
            } else {
                throw new IllegalArgumentException("Could not convert " + value.getClass());
            }
        }
        return map;
    }

    private static void push(WritableArray array, Object value) {
        if (value == null) {
            array.pushNull();
        } else if (value instanceof String) {
            array.pushString((String) value);
        } else if (value instanceof Boolean) {
            array.pushBoolean((Boolean) value);
        } else if (value instanceof Integer) {
            array.pushInt((Integer) value);
        } else if (value instanceof Number) {
            array.pushDouble(((Number) value).doubleValue());
        } else if (value instanceof Bundle) {
            array.pushMap(fromBundle((Bundle) value));
        } else if (value instanceof List) {
            array.pushArray(fromArray(((List<?>) value).toArray()));
        } else if (value.getClass().isArray()) {
            array.pushArray(fromArray(value));
        } else {
            throw new IllegalArgumentException("Could not convert " + value.getClass());
        }
    }
}
