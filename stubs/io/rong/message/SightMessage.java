// Stand-in for the RongCloud IM SDK (io.rong.message, not served by any registry): a short video message ("RC:SightMsg").
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:SightMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class SightMessage extends MessageContent {
    private String localPath;
    private String mediaUrl;
    private int duration;

    public SightMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        localPath = Json.str(json, "localPath");
        mediaUrl = Json.str(json, "sightUrl");
        duration = json.optInt("duration");
    }

    protected SightMessage(Parcel in) {
        localPath = ParcelUtils.readFromParcel(in);
        mediaUrl = ParcelUtils.readFromParcel(in);
        duration = in.readInt();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("localPath", localPath);
            json.putOpt("sightUrl", mediaUrl);
            json.put("duration", duration);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Json.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, localPath);
        ParcelUtils.writeToParcel(dest, mediaUrl);
        dest.writeInt(duration);
    }

    public static final Creator<SightMessage> CREATOR = new Creator<SightMessage>() {
        @Override
        public SightMessage createFromParcel(Parcel source) {
            return new SightMessage(source);
        }

        @Override
        public SightMessage[] newArray(int size) {
            return new SightMessage[size];
        }
    };

    public Uri getLocalPath() {
        return localPath == null ? null : Uri.parse(localPath);
    }

    public Uri getMediaUrl() {
        return mediaUrl == null ? null : Uri.parse(mediaUrl);
    }

    public int getDuration() {
        return duration;
    }
}
