/*
 * Helpers for moving values between Android Bundles and React Native bridge maps and arrays.
 */
package com.talrira.im.rn.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.google.common.collect.Iterables;

import java.util.Collection;

public class Arguments {

    public static WritableArray fromCollection(Collection<Bundle> bundles) {
        // Guava copies the collection into a Bundle array in iteration order, and the React
        // Arguments class then converts that array into a WritableArray.
        Bundle[] bundleArray = Iterables.toArray(bundles, Bundle.class);
        return com.facebook.react.bridge.Arguments.fromArray(bundleArray);
    }


    public static boolean getBoolean(@NonNull String key, @Nullable ReadableMap map) {
        return getBoolean(key, false, map);
    }

    public static boolean getBoolean(
            @NonNull String key,
            Boolean defaultValue,
            @Nullable ReadableMap map) {
        // A null map, a missing key and an explicit null value all yield the default, which is
        // false in the two-argument form; only a present, non-null value is read.
        if (map == null) {
            return defaultValue;
        } else if (!map.hasKey(key)) {
            return defaultValue;
        } else if (map.isNull(key)) {
            return defaultValue;
        } else {
            return map.getBoolean(key);
        }
    }
}
