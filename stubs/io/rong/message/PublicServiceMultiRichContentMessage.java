// Stand-in for the RongCloud IM SDK (io.rong.message, not served by any registry): several public service articles
// ("RC:PSMultiImgTxtMsg").
package io.rong.message;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.RichContentItem;

@MessageTag(value = "RC:PSMultiImgTxtMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class PublicServiceMultiRichContentMessage extends MessageContent {
    private final ArrayList<RichContentItem> richContentItems = new ArrayList<>();

    public PublicServiceMultiRichContentMessage(byte[] data) {
        JSONArray articles = Json.parse(data).optJSONArray("articles");
        for (int i = 0; articles != null && i < articles.length(); i++) {
            JSONObject article = articles.optJSONObject(i);
            if (article != null) {
                richContentItems.add(RichContentItem.fromJson(article));
            }
        }
    }

    protected PublicServiceMultiRichContentMessage(Parcel in) {
        in.readTypedList(richContentItems, RichContentItem.CREATOR);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            JSONArray articles = new JSONArray();
            for (RichContentItem item : richContentItems) {
                articles.put(item.toJson());
            }
            json.put("articles", articles);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Json.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(richContentItems);
    }

    public static final Creator<PublicServiceMultiRichContentMessage> CREATOR = new Creator<PublicServiceMultiRichContentMessage>() {
        @Override
        public PublicServiceMultiRichContentMessage createFromParcel(Parcel source) {
            return new PublicServiceMultiRichContentMessage(source);
        }

        @Override
        public PublicServiceMultiRichContentMessage[] newArray(int size) {
            return new PublicServiceMultiRichContentMessage[size];
        }
    };

    public ArrayList<RichContentItem> getMessages() {
        return richContentItems;
    }
}
