package com.talrira.im.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * json 解析工具类
 */

public class JSONUtils {

    /**
     * One shared instance serves every call; Gson instances hold no per-call state, so sharing
     * them across threads is fine.
     */
    private static final Gson mGson;

    static {
        // Listing modifiers replaces Gson's defaults, so final fields are also skipped both ways:
        // they are never written out and never filled when reading.
        GsonBuilder gsonBuilder = new GsonBuilder();
        //设置要忽略的修饰关键字，默认的修饰关键字包括 Modifier.TRANSIENT、Modifier.STATIC
        gsonBuilder.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC);
        //默认情况下，如果对象的字段值等于null，不会输出该字段，调用这个方法则会输出null值字段
        gsonBuilder.serializeNulls();
        mGson = gsonBuilder.create();
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * json string 转对象 GsonBuilder
     */
    public static <T> T fromJsonString(String jsonString, Class<T> clazz) {
        // Returns null for any failure, including Errors, so callers cannot tell bad input from a
        // JSON null.
        T t = null;
        try {
            t = mGson.fromJson(jsonString, clazz);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * json string 转对象 GsonBuilder
     */
    public static <T> T fromJsonString(String json, Type typeOfT) {
        // Only syntax errors are caught here; any other exception from Gson reaches the caller.
        T t = null;
        try {
            t = mGson.fromJson(json, typeOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 对象转 json string
     */
    public static String toJsonString(Object object) {
        // Gives "" on failure, while a null object yields the text "null".
        String t = "";
        try {
            t = mGson.toJson(object);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * json 数组转对象list
     *
     * @param <T>
     * @param jsonStr 包含多个json数据对象的 json数组
     * @param clazz 对象的类
     * @return {@link List<T>} 对象集合
     */
    public static <T extends Serializable> List<T> jsonToList(String jsonStr, Class<T> clazz) {
        // Any exception is printed and null is returned.
        List<T> ObjectList = null;
        try {
            ObjectList = mGson.fromJson(jsonStr, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ObjectList;
    }

    /**
     * json 转 arrayList
     *
     * @param <T>
     * @param json json数组
     * @param cls
     * @return {@link ArrayList<T>}
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        // Nothing is caught: malformed text, or text that is not an array, throws. Each element is
        // converted with cls; "[]" gives an empty list.
        ArrayList<T> mList = new ArrayList<T>();
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement elem : array) {
            mList.add(mGson.fromJson(elem, cls));
        }
        return mList;
    }

    /**
     * list 转 json 数组
     *
     * @param <T>
     * @param list
     * @return json 数组字符串
     */
    public static <T extends Serializable> String listToJson(List<T> list) {
        // Returns null on failure, after printing the exception.
        String result = null;
        try {
            result = mGson.toJson(list, new TypeToken<List<T>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
