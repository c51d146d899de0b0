/*
 * Response type for calls whose result body has no fields, using an empty Serializable class as
 * the payload.
 */
package com.talrira.im.api.i3.response;

import com.talrira.im.api.base.BaseResponsei3;

import java.io.Serializable;

public class I3EmptyResponse extends BaseResponsei3<I3EmptyResponse.Empty> {
    public class Empty implements Serializable {
    }
}
