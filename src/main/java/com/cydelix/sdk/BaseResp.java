package com.cydelix.sdk;

/**
 * Result handed to a TangCallback: whether the call succeeded, an error code and message, and the
 * data of the call.
 */
public class BaseResp<T> {
    private boolean success;
    private int code;
    private String msg;
    private T data;

    public void setReturn(boolean success) {
        this.success = success;
    }

    public void setReturn(boolean success, T data) {
        this.success = success;
        this.data = data;
    }

    public void setReturn(boolean success, int code, String msg) {
        this.success = success;
        this.code = code;
        this.msg = msg;
    }

    public void setReturn(boolean success, int code, String msg, T data) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
