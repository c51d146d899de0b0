/*
 * Data holders for an i3 login reply. BaseResponse carries a LoginData, which holds did, three
 * boolean flags, the user token and a UserInfo, plus an Additional wrapper holding a second
 * UserInfo. Both nested classes implement Serializable, so UserInfo must be serializable too for
 * them to serialize. Their fields are reached only through getters and setters.
 */
package com.talrira.im.api.i3;

import com.talrira.im.api.base.BaseResponse;
import com.talrira.im.api.model.UserInfo;

import java.io.Serializable;

public class LoginResponseI3 extends BaseResponse<LoginResponseI3.LoginData>{


    public static class LoginData implements Serializable {
        private String did;
        private boolean getPhoneNum;
        private boolean isNotSendSms;
        private boolean secondCheck;
        private String usertoken;
        private UserInfo userInfo;
        private Additional additional;

        public String getDid() {
            return did;
        }
        public void setDid(String did) {
            this.did = did;
        }
        public boolean isGetPhoneNum() {
            return getPhoneNum;
        }
        public void setGetPhoneNum(boolean getPhoneNum) {
            this.getPhoneNum = getPhoneNum;
        }
        public boolean isNotSendSms() {
            return isNotSendSms;
        }
        /**
         * The field is isNotSendSms, while the accessor pair is isNotSendSms and setNotSendSms, so
         * this setter assigns the field without this.
         */
        public void setNotSendSms(boolean notSendSms) {
            isNotSendSms = notSendSms;
        }
        public boolean isSecondCheck() {
            return secondCheck;
        }
        public void setSecondCheck(boolean secondCheck) {
            this.secondCheck = secondCheck;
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
        public void setUsertoken(String usertoken) {
            this.usertoken = usertoken;
        }

        public Additional getAdditional() {
            return additional;
        }
        public void setAdditional(Additional additional) {
            this.additional = additional;
        }

        /**
         * Holds one more UserInfo under user, separate from LoginData.userInfo; nothing here links
         * or syncs the two.
         */
        public static class Additional implements Serializable{
            private UserInfo user;

            public UserInfo getUser() {
                return user;
            }

            public void setUser(UserInfo user) {
                this.user = user;
            }
        }

    }




}
