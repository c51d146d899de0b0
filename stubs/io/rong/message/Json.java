// Stand-in helper for the RongCloud IM SDK's message classes (io.rong.message, not served by any registry): JSON <-> bytes.
package io.rong.message;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class Json {
    private Json() {
    }

    /** Parses UTF-8 JSON; malformed or null data gives an empty object (logged). */
    static JSONObject parse(byte[] data) {
        if (data == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            Log.e("RongMessage", "cannot decode message: " + e.getMessage());
            return new JSONObject();
        }
    }

    static byte[] bytes(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** optString that keeps a missing or null value as null. */
    static String str(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key, null);
    }
}
