package com.mivinia.call.api.base;

import java.io.Serializable;

/**
 * Common shape of the portal API replies: {"data": ..., "info": {"status": "SUCCESS"|"ERROR", "msg": ...}}.
 * Subclasses fix the type of data.
 */
public class BaseResponse<T> implements Serializable {

    private static final String STATUS_SUCCESS = "SUCCESS";

    private T data;
    private ResponseInfo info;

    public T getData() {
        return data;
    }

    public ResponseInfo getInfo() {
        return info;
    }

    /**
     * 请求是否成功：info 的 status 为 SUCCESS
     */
    public boolean isSucceed() {
        return info != null && STATUS_SUCCESS.equals(info.getStatus());
    }

    public static class ResponseInfo implements Serializable {
        private String status;
        private String msg;

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }
}
