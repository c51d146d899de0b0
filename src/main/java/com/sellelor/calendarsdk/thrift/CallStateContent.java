package com.sellelor.calendarsdk.thrift;

import java.io.Serializable;

/**
 * 一通呼出电话的状态变化。状态：0 挂断，1 空闲，2 响铃，3 通话中
 */
public class CallStateContent implements Serializable {
    private static final long serialVersionUID = 1L;

    public String partyId;
    public int oldCallState;
    public int newCallState;
}
