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
 * 文章消息：群话题文章，点击后按 articleId 打开话题详情页
 */
@MessageTag(value = "ArticleMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ArticleMsg extends MessageContent {

    private static final String TAG = "ArticleMsg";

    /** The article title, shown in the bubble and as the conversation summary. */
    private String content;
    /** A JSON object as text; only its "url" field (the picture) is read. */
    private String imguri;
    private String articleId;

    /**
     * Decodes UTF-8 JSON {"content", "imguri", "articleId"}. Missing keys or malformed JSON
     * (logged) leave the fields null.
     */
    public ArticleMsg(byte[] data) {
        try {
            JSONObject jsonObj = new JSONObject(new String(data, "UTF-8"));
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }
            if (jsonObj.has("imguri")) {
                imguri = jsonObj.optString("imguri");
            }
            if (jsonObj.has("articleId")) {
                articleId = jsonObj.optString("articleId");
            }
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            RLog.e(TAG, "UnsupportedEncodingException " + e.getMessage());
        }
    }

    public ArticleMsg(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        imguri = ParcelUtils.readFromParcel(in);
        articleId = ParcelUtils.readFromParcel(in);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.putOpt("content", content);
            jsonObj.putOpt("imguri", imguri);
            jsonObj.putOpt("articleId", articleId);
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
        ParcelUtils.writeToParcel(dest, articleId);
    }

    public static final Parcelable.Creator<ArticleMsg> CREATOR = new Parcelable.Creator<ArticleMsg>() {
        @Override
        public ArticleMsg createFromParcel(Parcel source) {
            return new ArticleMsg(source);
        }

        @Override
        public ArticleMsg[] newArray(int size) {
            return new ArticleMsg[size];
        }
    };

    public String getContent() {
        return content;
    }

    public String getImguri() {
        return imguri;
    }

    public String getArticleId() {
        return articleId;
    }
}
