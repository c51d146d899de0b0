// Stand-in for the RongCloud IM SDK (io.rong.message, not served by any registry): a public service article ("RC:PSImgTxtMsg").
package io.rong.message;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.RichContentItem;

@MessageTag(value = "RC:PSImgTxtMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class PublicServiceRichContentMessage extends MessageContent {
    private RichContentItem richContentItem;

    public PublicServiceRichContentMessage(byte[] data) {
        JSONArray articles = Json.parse(data).optJSONArray("articles");
        JSONObject first = articles == null ? null : articles.optJSONObject(0);
        richContentItem = RichContentItem.fromJson(first == null ? new JSONObject() : first);
    }

    protected PublicServiceRichContentMessage(Parcel in) {
        richContentItem = ParcelUtils.readFromParcel(in, RichContentItem.class);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            JSONArray articles = new JSONArray();
            if (richContentItem != null) {
                articles.put(richContentItem.toJson());
            }
            json.put("articles", articles);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Json.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, richContentItem);
    }

    public static final Creator<PublicServiceRichContentMessage> CREATOR = new Creator<PublicServiceRichContentMessage>() {
        @Override
        public PublicServiceRichContentMessage createFromParcel(Parcel source) {
            return new PublicServiceRichContentMessage(source);
        }

        @Override
        public PublicServiceRichContentMessage[] newArray(int size) {
            return new PublicServiceRichContentMessage[size];
        }
    };

    public RichContentItem getMessage() {
        return richContentItem;
    }
}
