package com.sellelor.calendarsdk.base;

/**
 * 会议相关常量
 */
public class ConferenceConstants {

    /**
     * 循环规则中星期的代码，与 R.array.week 的显示名同序（周一在前）
     */
    public static final String[] WEEK_NO = {"MO", "TU", "WE", "TH", "FR", "SA", "SU"};
}
