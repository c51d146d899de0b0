package com.sellelor.calendarsdk.entity;

/**
 * 呼出请求的结果：服务器为这通电话分配的 partyId 与电话状态
 */
public class ConfCallOutResultInfo {
    public String partyId;
    /**
     * 0 挂断，1 空闲，2 响铃，3 通话中
     */
    public int callState;
}
