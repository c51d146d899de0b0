package com.cydelix.http.biz.resp;

/**
 * Envelope of the meeting server replies: status 0 means success, result carries the payload.
 */
public class BaseResponse<T> {
    private int status;
    private T result;

    public int getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }
}
