// Stand-in for the RongCloud IM SDK (io.rong.message, not served by any registry): a text message ("RC:TxtMsg").
package io.rong.message;

import android.os.Parcel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

@MessageTag(value = "RC:TxtMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class TextMessage extends MessageContent {
    private String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public TextMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        content = Json.str(json, "content");
        setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        JSONObject mentioned = json.optJSONObject("mentionedInfo");
        if (mentioned != null) {
            List<String> ids = new ArrayList<>();
            JSONArray array = mentioned.optJSONArray("userIdList");
            for (int i = 0; array != null && i < array.length(); i++) {
                ids.add(array.optString(i));
            }
            MentionedInfo.MentionedType type = MentionedInfo.MentionedType.values()[
                    Math.max(0, Math.min(2, mentioned.optInt("type")))];
            setMentionedInfo(new MentionedInfo(type, ids, Json.str(mentioned, "mentionedContent")));
        }
    }

    protected TextMessage(Parcel in) {
        content = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
        setMentionedInfo(ParcelUtils.readFromParcel(in, MentionedInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", content);
            json.putOpt("user", getJSONUserInfo());
            MentionedInfo mentioned = getMentionedInfo();
            if (mentioned != null) {
                JSONObject m = new JSONObject();
                m.put("type", mentioned.getType().ordinal());
                m.put("userIdList", new JSONArray(mentioned.getMentionedUserIdList()));
                m.putOpt("mentionedContent", mentioned.getMentionedContent());
                json.put("mentionedInfo", m);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Json.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, content);
        ParcelUtils.writeToParcel(dest, getUserInfo());
        ParcelUtils.writeToParcel(dest, getMentionedInfo());
    }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override
        public TextMessage createFromParcel(Parcel source) {
            return new TextMessage(source);
        }

        @Override
        public TextMessage[] newArray(int size) {
            return new TextMessage[size];
        }
    };

    public String getContent() {
        return content;
    }
}
