package com.sellelor.calendarsdk.entity;

/**
 * 一次服务器请求的结果：errorCode 为 0 表示成功，body 为结果数据。
 */
public class ReturnMessage {
    /**
     * 网络或数据错误（没有得到服务器的答复）
     */
    public static final int ERROR_NETWORK = -1;

    public int errorCode;
    public String errorMsg;
    public Object body;

    public ReturnMessage(Object body) {
        this.body = body;
    }

    public ReturnMessage(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public boolean isSuccessFul() {
        return errorCode == 0;
    }
}
