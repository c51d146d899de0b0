/*
 * Converts objects to and from JSON through one shared Gson instance, and does not throw on
 * errors: parse and serialization failures are printed and turned into null or an empty string.
 * Callers must therefore check results before using them.
 */
package com.mivinia.call.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson序列化utils
 */
public class JSONUtils {

    /**
     * Final, transient and static fields are skipped in both directions, and null fields are still
     * written as explicit JSON nulls.
     */
    private static final Gson mGson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
        .serializeNulls().create();

    public Gson getGson() {
        return mGson;
    }

    public static <T> T fromJsonString(String json, Class<T> classOfT) {
        T object = null;
        try {
            // Any Throwable from parsing is printed and leaves the result null.
            object = mGson.fromJson(json, classOfT);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return object;
    }

    // 用于obj是泛型类型时
    public static <T> T fromJsonString(String json, Type typeOfT) {
        T object = null;
        try {
            // Only syntax errors are caught here, so other Gson exceptions reach the caller.
            object = mGson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return object;

    }

    public static String toJsonString(Object object) {
        // On failure the empty string is returned, not null.
        String jsonStr = "";
        try {
            jsonStr = mGson.toJson(object);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return jsonStr;
    }

    public static <T extends Serializable> List<T> jsonToList(String jsonStr, Class<T> clazz) {
        // The element type is only known at runtime, so a List of clazz is built as a
        // parameterized type for Gson to create elements of that class.
        List<T> ObjectList = null;
        try {
            // Parse errors are printed and null is returned.
            ObjectList = mGson.fromJson(jsonStr, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return ObjectList;
    }

    public static <T extends Serializable> String listToJson(List<T> list) {
        String result = null;
        try {
            // Serialization errors are printed and null is returned.
            result = mGson.toJson(list, new TypeToken<List<T>>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
