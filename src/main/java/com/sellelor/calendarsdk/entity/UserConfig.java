package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * 会议服务器为登录用户下发的配置
 */
public class UserConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 选人时的人数上限
     */
    public int smallMemberLimit;
    /**
     * 是否可使用同事圈
     */
    public boolean appMoments;
    /**
     * 电话入会的方式：true 手动（呼出等待界面），false 自动呼出
     */
    public boolean manualCallout;

    public int getSmallMemberLimit() {
        return smallMemberLimit;
    }

    public boolean canUseAppMoments() {
        return appMoments;
    }
}
