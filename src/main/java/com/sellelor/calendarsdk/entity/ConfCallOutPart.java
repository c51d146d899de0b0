package com.sellelor.calendarsdk.entity;

/**
 * 电话呼出入会的一方
 */
public class ConfCallOutPart {
    /**
     * 形如 (86)13800000000
     */
    public String phonenum;
    /**
     * "1" 主持人，"0" 参会人
     */
    public String role;
    public int userId;
}
