package io.rong.imkit.widget.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 窗口抖动消息，携带发送者的名字
 */
@MessageTag(value = "ShakeMessage", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ShakeMessage extends MessageContent {

    private static final String TAG = "ShakeMessage";

    private String name;

    /**
     * Decodes UTF-8 JSON {"name": ...}. A missing key or malformed JSON (logged) leaves the name
     * null.
     */
    public ShakeMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("name")) {
                name = jsonObj.optString("name");
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
    }

    public ShakeMessage(Parcel in) {
        name = ParcelUtils.readFromParcel(in);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("name", name);
            return jsonObj.toString().getBytes("UTF-8");
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, name);
    }

    public static final Parcelable.Creator<ShakeMessage> CREATOR = new Parcelable.Creator<ShakeMessage>() {
        @Override
        public ShakeMessage createFromParcel(Parcel source) {
            return new ShakeMessage(source);
        }

        @Override
        public ShakeMessage[] newArray(int size) {
            return new ShakeMessage[size];
        }
    };

    public String getName() {
        return name;
    }
}
