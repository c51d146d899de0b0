package com.sellelor.calendarsdk;

public interface UCCalendarUserStatusListener {

    /**
     * 会话已失效，需要重新获取 token 并登录
     */
    void onSessionInvalid();
}
