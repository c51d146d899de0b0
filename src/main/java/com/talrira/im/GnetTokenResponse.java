package com.talrira.im;

import com.talrira.im.api.base.BaseResponsei3;

import java.io.Serializable;

/**
 * Reply to i3/cydelix/user/get_token: the calendar (UC) user id and token used to log in to the
 * meeting calendar.
 */
public class GnetTokenResponse extends BaseResponsei3<GnetTokenResponse.GnetToken> {

    public static class GnetToken implements Serializable {
        private String userId;
        private String token;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
