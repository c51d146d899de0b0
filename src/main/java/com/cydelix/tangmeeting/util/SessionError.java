package com.cydelix.tangmeeting.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Status codes of failed phone calls (audio session errors) and their explanation.
 */
public class SessionError {
    /** The conference has no free phone line left; the code itself is shown to the user. */
    public static final String CONF_FULL = "confFull";

    public static final Map<String, String> PHONE_CALL_FAIL_MSG = new HashMap<>();

    static {
        PHONE_CALL_FAIL_MSG.put("noPhoneNetwork", "无法连接电话网络");
    }

    public static boolean isConfFull(String statusCode) {
        return CONF_FULL.equals(statusCode);
    }
}
