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
 * 链接消息：协作交流分享的内容，点击后按 cooperId 打开本地协作页面
 */
@MessageTag(value = "ShareMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ShareMsg extends MessageContent {

    private static final String TAG = "ShareMsg";

    /** The text shown in the bubble and as the conversation summary. */
    private String content;
    /** A JSON object as text; only its "url" field (the picture) is read. */
    private String imguri;
    private String cooperId;

    /**
     * Decodes UTF-8 JSON {"content", "imguri", "cooperId"}. Missing keys or malformed JSON
     * (logged) leave the fields null.
     */
    public ShareMsg(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }
            if (jsonObj.has("imguri")) {
                imguri = jsonObj.optString("imguri");
            }
            if (jsonObj.has("cooperId")) {
                cooperId = jsonObj.optString("cooperId");
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
    }

    public ShareMsg(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        imguri = ParcelUtils.readFromParcel(in);
        cooperId = ParcelUtils.readFromParcel(in);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("content", content);
            jsonObj.putOpt("imguri", imguri);
            jsonObj.putOpt("cooperId", cooperId);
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
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, imguri);
        ParcelUtils.writeToParcel(dest, cooperId);
    }

    public static final Parcelable.Creator<ShareMsg> CREATOR = new Parcelable.Creator<ShareMsg>() {
        @Override
        public ShareMsg createFromParcel(Parcel source) {
            return new ShareMsg(source);
        }

        @Override
        public ShareMsg[] newArray(int size) {
            return new ShareMsg[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getImguri() {
        return imguri;
    }

    public String getCooperId() {
        return cooperId;
    }
}
