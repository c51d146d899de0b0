package com.sellelor.calendarsdk;

/**
 * 日历会议 SDK 的配置。
 */
public class UCCalendarConfig {

    private boolean debugMode;
    private String logPath;
    private String scheme;
    private String phoneNumber;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    /**
     * 会议链接的前缀，会议 id 接在后面
     */
    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getScheme() {
        return scheme;
    }

    /**
     * 电话入会（呼出）时拨打的号码
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }
}
