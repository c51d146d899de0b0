package com.talrira.im.api;

import com.talrira.im.api.base.BaseResponse;

import java.io.Serializable;

/**
 * Response whose data has no fields; only the base response fields count.
 */
public class EmptyResponse extends BaseResponse<EmptyResponse.Empty> {
    public class Empty implements Serializable{
    }
}
