// Stand-in for the RongCloud IM SDK (io.rong.message, not served by any registry): a file message ("RC:FileMsg").
package io.rong.message;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.OpenableColumns;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {
    private String name;
    private long size;
    private String type;
    private String localPath;
    private String fileUrl;

    private FileMessage() {
    }

    /**
     * A file message for a local file (file://) or a content:// document; null when the file cannot be found.
     */
    public static FileMessage obtain(Uri localUri) {
        if (localUri == null) {
            return null;
        }
        FileMessage message = new FileMessage();
        if ("content".equals(localUri.getScheme())) {
            Context context = RongIMClient.getContext();
            if (context == null) {
                return null;
            }
            Cursor cursor = context.getContentResolver().query(localUri, null, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE);
                message.name = nameColumn >= 0 ? cursor.getString(nameColumn) : localUri.getLastPathSegment();
                message.size = sizeColumn >= 0 ? cursor.getLong(sizeColumn) : 0;
            } finally {
                cursor.close();
            }
        } else {
            if (localUri.getPath() == null) {
                return null;
            }
            File file = new File(localUri.getPath());
            if (!file.isFile()) {
                return null;
            }
            message.name = file.getName();
            message.size = file.length();
        }
        message.localPath = localUri.toString();
        int dot = message.name == null ? -1 : message.name.lastIndexOf('.');
        message.type = dot >= 0 ? message.name.substring(dot + 1) : "";
        return message;
    }

    public FileMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        name = Json.str(json, "name");
        size = json.optLong("size");
        type = Json.str(json, "type");
        fileUrl = Json.str(json, "fileUrl");
        localPath = Json.str(json, "localPath");
        setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
    }

    protected FileMessage(Parcel in) {
        name = ParcelUtils.readFromParcel(in);
        size = in.readLong();
        type = ParcelUtils.readFromParcel(in);
        localPath = ParcelUtils.readFromParcel(in);
        fileUrl = ParcelUtils.readFromParcel(in);
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("name", name);
            json.put("size", size);
            json.putOpt("type", type);
            json.putOpt("fileUrl", fileUrl);
            json.putOpt("localPath", localPath);
            json.putOpt("user", getJSONUserInfo());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Json.bytes(json);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, name);
        dest.writeLong(size);
        ParcelUtils.writeToParcel(dest, type);
        ParcelUtils.writeToParcel(dest, localPath);
        ParcelUtils.writeToParcel(dest, fileUrl);
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source);
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getLocalPath() {
        return localPath == null ? null : Uri.parse(localPath);
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath == null ? null : localPath.toString();
    }

    public Uri getFileUrl() {
        return fileUrl == null ? null : Uri.parse(fileUrl);
    }

    public void setFileUrl(Uri fileUrl) {
        this.fileUrl = fileUrl == null ? null : fileUrl.toString();
    }
}
