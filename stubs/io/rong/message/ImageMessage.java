// Stand-in for the RongCloud IM SDK (io.rong.message, not served by any registry): an image message ("RC:ImgMsg").
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private String thumUri;
    private String localUri;
    private String remoteUri;
    private boolean full;

    private ImageMessage(Uri thumUri, Uri localUri, boolean full) {
        this.thumUri = text(thumUri);
        this.localUri = text(localUri);
        this.full = full;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri, false);
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        return new ImageMessage(thumUri, localUri, isFull);
    }

    public ImageMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        remoteUri = Json.str(json, "imageUri");
        thumUri = Json.str(json, "thumbUri");
        localUri = Json.str(json, "localPath");
        full = json.optBoolean("full");
        setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
    }

    protected ImageMessage(Parcel in) {
        thumUri = ParcelUtils.readFromParcel(in);
        localUri = ParcelUtils.readFromParcel(in);
        remoteUri = ParcelUtils.readFromParcel(in);
        full = in.readInt() == 1;
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("imageUri", remoteUri);
            json.putOpt("thumbUri", thumUri);
            json.putOpt("localPath", localUri);
            json.put("full", full);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Json.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, thumUri);
        ParcelUtils.writeToParcel(dest, localUri);
        ParcelUtils.writeToParcel(dest, remoteUri);
        dest.writeInt(full ? 1 : 0);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };

    private static String text(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    private static Uri uri(String text) {
        return text == null ? null : Uri.parse(text);
    }

    public Uri getThumUri() {
        return uri(thumUri);
    }

    public Uri getLocalUri() {
        return uri(localUri);
    }

    public Uri getRemoteUri() {
        return uri(remoteUri);
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = text(remoteUri);
    }
}
