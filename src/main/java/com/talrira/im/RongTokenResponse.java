package com.talrira.im;

import com.talrira.im.api.base.BaseResponse;

import java.io.Serializable;

/**
 * Reply to i/rongcloud/user/getToken.do: the RongCloud token of the current user.
 */
public class RongTokenResponse extends BaseResponse<RongTokenResponse.RongToken> {

    public static class RongToken implements Serializable {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
