package com.mivinia.call.api.base;

import java.io.Serializable;

/**
 * Common shape of the i3 replies: {"code": ..., "msg": ..., "result": ...}. A failed call carries
 * no result.
 */
public class BaseResponsei3<T> implements Serializable {

    private T result;

    public T getResult() {
        return result;
    }
}
