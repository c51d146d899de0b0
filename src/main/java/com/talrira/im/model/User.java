/*
 * Model for one user, holding ids, account and real names, an avatar URL, a password and a
 * selection flag. Instances come from the full constructor, either directly or through the
 * DepartmentMemberBean and UserResponseData constructors, or from the create factories, which
 * return null for null input. getEmpLivingPhoto normalises the avatar URL, and checkPassword
 * compares a candidate against the stored password using the static md5 helper.
 */
package com.talrira.im.model;

import android.text.TextUtils;
import android.util.Log;

import com.talrira.im.api.model.UserResponseData;
import com.talrira.im.utils.AppUtils;
import com.mivinia.call.dao.DepartmentMemberBean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class User extends BaseModel {
    public static final String TAG = "User";
    /**
     * String fields default to empty strings, so an object from the no-argument constructor
     * returns no null from these getters until a setter or constructor stores null.
     */
    private String userId = "";
    private String userName = "";
    private String empLivingPhoto = "";

    private String imid = "";
    private String qsid = "";
    private String password = "";
    private String realName = "";
    private boolean isSelected;

    public User() {
    }

    public User(String userId, String userName, String empLivingPhoto, String imid, String qsid, String password,
            String realName) {
        this.userId = userId;
        this.userName = userName;
        this.empLivingPhoto = empLivingPhoto;
        this.imid = imid;
        this.qsid = qsid;
        this.password = password;
        this.realName = realName;
    }

    /**
     * Takes the avatar from the member's user object and uses displayName as realName; userName is
     * left empty and password null, so checkPassword always returns false for such a user.
     */
    public User(DepartmentMemberBean memberBean) {
        this(memberBean.userId, "", memberBean.getUser().portraitUri, memberBean.getImId(), memberBean.getQsid(), null,
                memberBean.displayName);
    }

    /**
     * Maps userAccounts to userName and the response's userName to realName, and keeps the
     * response's password.
     */
    public User(UserResponseData data) {
        this(data.getUserId(), data.getUserAccounts(), data.getEmpLivingPhoto(), data.getImid(), data.getQsid(), data.getPassword(), data.getUserName());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmpLivingPhoto() {
        String result;
        // Only absolute http or https URLs go through AppUtils.getAvatarUrl; an empty value or any
        // other form, such as a relative path, gets a fixed default avatar URL instead.
        if (!TextUtils.isEmpty(empLivingPhoto) && (empLivingPhoto.startsWith("http://") || empLivingPhoto.startsWith("https://"))) {
            result = AppUtils.getAvatarUrl(empLivingPhoto);
        } else {
            result = "http://avatar.example/default_avatar.png";
        }
        return result;
    }

    public void setEmpLivingPhoto(String empLivingPhoto) {
        this.empLivingPhoto = empLivingPhoto;
    }


    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, 32
     * characters on success; an empty string comes back only if MD5 is unavailable. A null input
     * throws NullPointerException.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        String result = "";

        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0 to 255: byte -1 gives 255, "ff";
                // byte 10 gives "a", which is padded below to "0a".
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }

            result = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
        }

        return result;
    }


    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    /**
     * Returns false when the candidate is null or empty or when no password is stored; otherwise
     * both strings are hashed with md5 and the hex digests are compared.
     */
    public boolean checkPassword(String try_password) {
        boolean result = false;

        if (!TextUtils.isEmpty(try_password) && password != null) {
            try_password = md5(try_password);
            result = try_password.equals(md5(password));

        }

        return result;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Unlike the UserResponseData constructor, this factory sets password to null, so
     * checkPassword always returns false on the result; a null response gives null.
     */
    public static User create(UserResponseData data) {
        return data != null ? new User(data.getUserId(), data.getUserAccounts(), data.getEmpLivingPhoto(), data.getImid(), data.getQsid(), null, data.getUserName()) : null;
    }

    /**
     * Returns null for a null bean instead of letting the constructor fail on it.
     */
    public static User create(DepartmentMemberBean user) {
        return user == null ? null : new User(user);
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getImid() {
        return this.imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public String getQsid() {
        return this.qsid;
    }

    public void setQsid(String qsid) {
        this.qsid = qsid;
    }
}
