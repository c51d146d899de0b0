package com.talrira.im.api;

import android.text.TextUtils;

import com.talrira.im.api.base.BaseResponse;
import com.talrira.im.api.model.UserInfo;

import java.io.Serializable;

/**
 * Reply to the login request: token, app path, device state, target id and user info.
 */
public class LoginResponse extends BaseResponse<LoginResponse.LoginData> {
    public static class LoginData implements Serializable {

        /**
         * The token is held under both spellings, and either setter writes both fields.
         */
        private String userToken;
        private String usertoken;
        private String appPath;
        private DeviceEntity device;

        public String getAppPath() {
            return appPath;
        }

        public void setAppPath(String appPath) {
            this.appPath = appPath;
        }

        /**
         * Prefers the lowercase "usertoken" field and falls back to "userToken" when it is empty.
         */
        public String getUserToken() {
            String token = getUsertoken();
            if (TextUtils.isEmpty(token)) {
                token = userToken;
            }
            return token;
        }

        /**
         * Writes both fields so the two spellings stay equal.
         */
        public void setUserToken(String userToken) {
            this.userToken = userToken;
            this.usertoken = userToken;
        }

        public DeviceEntity getDevice() {
            return device;
        }

        public void setDevice(DeviceEntity device) {
            this.device = device;
        }

        private String targetId;
        private UserInfo userInfo;

        public static class DeviceEntity implements Serializable {

            private Object gesturePassword;
            private String status;

            public Object getGesturePassword() {
                return gesturePassword;
            }

            public void setGesturePassword(Object gesturePassword) {
                this.gesturePassword = gesturePassword;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public String getUsertoken() {
            return usertoken;
        }

        /**
         * Writes both fields, the same as setUserToken.
         */
        public void setUsertoken(String usertoken) {
            userToken = usertoken;
            this.usertoken = usertoken;
        }
    }

}
