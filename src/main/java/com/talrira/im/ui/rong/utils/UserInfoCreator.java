/*
 * Builds the messaging library's UserInfo from three sources: a department member record from the
 * local DAO, the app's User model and a UserResponseData from the API. Each overload maps an IM
 * id, a display name and an optional portrait Uri, and a null input gives null. Only the User
 * overload looks up a missing IM id in the local database and returns null when none is found.
 */
package com.talrira.im.ui.rong.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talrira.im.api.model.UserResponseData;
import com.talrira.im.model.User;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;

import io.rong.imlib.model.UserInfo;

public class UserInfoCreator {
    public static final String TAG = "UserInfoCreator";

    /**
     * An empty IM id or name is only logged; the UserInfo is still built, with "" as the default
     * name. getUser() is read without a null check before its portraitUri is used.
     */
    public static UserInfo create(DepartmentMemberBean user) {
        if (user == null) {
            return null;
        }
        String imId = user.getImId();
        String userName = "";
        if (TextUtils.isEmpty(imId)) {
            Log.w(TAG, "create by DepartmentMemberBean:imid is null");
        }

        if (!TextUtils.isEmpty(user.displayName)) {
            userName = user.displayName;
        }

        if (TextUtils.isEmpty(userName)) {
            Log.w(TAG, "create by DepartmentMemberBean:userId=" + user.userId);
        }
        Uri uri = null;
        UserBean userBean = user.getUser();
        if (!TextUtils.isEmpty(userBean.portraitUri)) {
            uri = Uri.parse(userBean.portraitUri);
        }

        return new UserInfo(imId, userName, uri);
    }

    /**
     * The real name takes priority over the user name. When imid is empty, the DAO record for the
     * same userId supplies one. An empty imId on that record, or an imid still empty after the
     * lookup, yields null. Example: imid "" and a record with imId "u1" give UserInfo("u1", name,
     * uri).
     */
    public static UserInfo create(User user) {
        if (user == null) {
            return null;
        }
        String empLivingPhoto = user.getEmpLivingPhoto();
        String imId = user.getImid();
        String userName = user.getRealName();
        if (TextUtils.isEmpty(userName)) {
            userName = user.getUserName();
        }

        if (TextUtils.isEmpty(imId)) {
            Log.e(TAG, "create by DepartmentMemberBean:realName=" + userName);

            DepartmentMemberBean departmentMemberBean = DaoUtils.getInstance().getUserById(user.getUserId());
            if (departmentMemberBean != null) {
                if (TextUtils.isEmpty(departmentMemberBean.getImId())) {
                    return null;
                } else {
                    imId = departmentMemberBean.getImId();
                }
            }
        }

        if (TextUtils.isEmpty(userName)) {
            Log.w(TAG, "create by DepartmentMemberBean:userId=" + user.getUserId());
        }
        Uri uri = null;

        if (!TextUtils.isEmpty(empLivingPhoto)) {
            uri = Uri.parse(empLivingPhoto);
        }
        if (TextUtils.isEmpty(imId)) {
            Log.w(TAG, "create by DepartmentMemberBean:imid is null");
            return null;
        } else {
            return new UserInfo(imId, userName, uri);
        }

    }

    /**
     * There is no fallback here: imid and user name are passed through exactly as they arrive,
     * even if empty or null.
     */
    public static UserInfo create(UserResponseData user) {
        if (user == null) {
            return null;
        }
        String imId = user.getImid();
        String userName = user.getUserName();
        String imgUrl = user.getEmpLivingPhoto();
        Uri uri = null;

        if (!TextUtils.isEmpty(imgUrl)) {
            uri = Uri.parse(imgUrl);
        }

        return new UserInfo(imId, userName, uri);
    }

}
