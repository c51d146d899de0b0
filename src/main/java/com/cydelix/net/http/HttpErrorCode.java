package com.cydelix.net.http;

import android.util.SparseArray;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.R;

/**
 * Texts for the status codes the meeting server answers with; any other code gets the generic
 * network problem text.
 */
public class HttpErrorCode {
    public static final int PARAM_ERROR = 40001;
    public static final int CONFERENCE_NOT_EXIST = 40401;
    public static final int SERVER_ERROR = 50001;

    private static final SparseArray<String> CODE_MESSAGES = new SparseArray<>();

    static {
        CODE_MESSAGES.put(PARAM_ERROR, "请求参数错误");
        CODE_MESSAGES.put(CONFERENCE_NOT_EXIST, "会议不存在");
        CODE_MESSAGES.put(SERVER_ERROR, "服务器错误");
    }

    public static String getCodeMessage(int code) {
        String message = CODE_MESSAGES.get(code);
        if (message == null) {
            message = TangSdkApp.getAppContext().getString(R.string.gnet_network_has_problem);
        }
        return message;
    }
}
