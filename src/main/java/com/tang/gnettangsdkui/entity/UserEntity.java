package com.tang.gnettangsdkui.entity;

import android.graphics.Bitmap;

/**
 * A user as the host describes it: id, display name, avatar and the bound phone number.
 */
public class UserEntity {
    private String mUserId;
    private String mUserName;
    private Bitmap mAvatar;
    private String mBindPhoneNumber;
    private PhoneNumberType mPhoneNumberType = PhoneNumberType.MOBILE;
    private UserType mUserType = UserType.Recipient;

    public UserEntity(String userId, String userName) {
        this.mUserId = userId;
        this.mUserName = userName;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public Bitmap getAvatar() {
        return mAvatar;
    }

    public void setAvatar(Bitmap avatar) {
        this.mAvatar = avatar;
    }

    public String getBindPhoneNumber() {
        return mBindPhoneNumber;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.mBindPhoneNumber = bindPhoneNumber;
    }

    public PhoneNumberType getPhoneNumberType() {
        return mPhoneNumberType;
    }

    public void setPhoneNumberType(PhoneNumberType phoneNumberType) {
        this.mPhoneNumberType = phoneNumberType;
    }

    public UserType getUserType() {
        return mUserType;
    }

    public void setUserType(UserType userType) {
        this.mUserType = userType;
    }
}
