// Stand-in for the RongCloud push SDK (io.rong.push.notification, not served by any registry): a push notification's data.
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;

public class PushNotificationMessage implements Parcelable {
    private String conversationType;
    private String targetId;
    private String senderName;
    private String pushContent;

    public PushNotificationMessage(String conversationType, String targetId, String senderName, String pushContent) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.senderName = senderName;
        this.pushContent = pushContent;
    }

    protected PushNotificationMessage(Parcel in) {
        conversationType = ParcelUtils.readFromParcel(in);
        targetId = ParcelUtils.readFromParcel(in);
        senderName = ParcelUtils.readFromParcel(in);
        pushContent = ParcelUtils.readFromParcel(in);
    }

    public String getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getPushContent() {
        return pushContent;
    }

    @Override
    public String toString() {
        return "PushNotificationMessage{" + conversationType + ", " + targetId + ", " + senderName + ": " + pushContent + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, conversationType);
        ParcelUtils.writeToParcel(dest, targetId);
        ParcelUtils.writeToParcel(dest, senderName);
        ParcelUtils.writeToParcel(dest, pushContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel source) {
            return new PushNotificationMessage(source);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
