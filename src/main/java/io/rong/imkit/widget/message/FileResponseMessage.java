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
 * 文件接收回执：私聊中下载完文件后发给对方，携带文件名和格式化后的大小
 * Stored but not counted as unread.
 */
@MessageTag(value = "FileResponseMessage", flag = MessageTag.ISPERSISTED)
public class FileResponseMessage extends MessageContent {

    private static final String TAG = "FileResponseMessage";

    private String name;
    /** Display text such as "2.00 KB", not a byte count. */
    private String size;

    private FileResponseMessage(String name, String size) {
        this.name = name;
        this.size = size;
    }

    public static FileResponseMessage obtain(String name, String size) {
        return new FileResponseMessage(name, size);
    }

    /**
     * Decodes UTF-8 JSON {"name": ..., "size": ...}. Missing keys or malformed JSON (logged)
     * leave the fields null.
     */
    public FileResponseMessage(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("name")) {
                name = jsonObj.optString("name");
            }
            if (jsonObj.has("size")) {
                size = jsonObj.optString("size");
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
    }

    public FileResponseMessage(Parcel in) {
        name = ParcelUtils.readFromParcel(in);
        size = ParcelUtils.readFromParcel(in);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("name", name);
            jsonObj.putOpt("size", size);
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
        ParcelUtils.writeToParcel(dest, size);
    }

    public static final Parcelable.Creator<FileResponseMessage> CREATOR = new Parcelable.Creator<FileResponseMessage>() {
        @Override
        public FileResponseMessage createFromParcel(Parcel source) {
            return new FileResponseMessage(source);
        }

        @Override
        public FileResponseMessage[] newArray(int size) {
            return new FileResponseMessage[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getSize() {
        return size;
    }
}
