package com.talrira.im.api.base;

import java.io.Serializable;

/**
 * Common shape of the OA replies: {"status": {"code": "1", "msg": ...}, ...}; code "1" means success.
 */
public class BaseResponseOA implements Serializable {

    private Status status;

    public Status getStatus() {
        return status;
    }

    public static class Status implements Serializable {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
