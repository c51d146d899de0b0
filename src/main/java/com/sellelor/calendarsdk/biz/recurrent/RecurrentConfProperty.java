package com.sellelor.calendarsdk.biz.recurrent;

import com.sellelor.calendarsdk.base.ConferenceConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 会议的循环规则。类型：0 每日，1 每周，2 每月，4 每年；interval 为间隔（每 n 天/周/月）。
 */
public class RecurrentConfProperty implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_DAILY = 0;
    public static final int TYPE_WEEKLY = 1;
    public static final int TYPE_MONTHLY = 2;
    public static final int TYPE_YEARLY = 4;

    /**
     * "daily"、"weekly"、"monthly" 或 "yearly"
     */
    public String frequency;
    public int recurrentType;
    public int interval = 1;
    /**
     * 每周循环的星期（ConferenceConstants.WEEK_NO 中的代码）
     */
    public List<String> weekDayList;
    /**
     * 每月循环的日期（1-31）；每年循环时为那一天
     */
    public List<Integer> monthDayList;
    /**
     * 每年循环的月份（1-12）
     */
    public int monthOfYear;

    /**
     * 以开始时间 startTime（秒）定出的常用规则：每天、每周的这一天、每月的这一天、每年的这一天
     */
    public static RecurrentConfProperty create(int recurrentType, long startTime) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime * 1000);
        RecurrentConfProperty property = new RecurrentConfProperty();
        property.recurrentType = recurrentType;
        property.frequency = frequencyOf(recurrentType);
        property.interval = 1;
        if (recurrentType == TYPE_WEEKLY) {
            property.weekDayList = new ArrayList<>();
            property.weekDayList.add(weekNo(start));
        } else if (recurrentType == TYPE_MONTHLY || recurrentType == TYPE_YEARLY) {
            property.monthDayList = new ArrayList<>();
            property.monthDayList.add(start.get(Calendar.DAY_OF_MONTH));
            if (recurrentType == TYPE_YEARLY) {
                property.monthOfYear = start.get(Calendar.MONTH) + 1;
            }
        }
        return property;
    }

    public static String frequencyOf(int recurrentType) {
        switch (recurrentType) {
            case TYPE_WEEKLY:
                return "weekly";
            case TYPE_MONTHLY:
                return "monthly";
            case TYPE_YEARLY:
                return "yearly";
            default:
                return "daily";
        }
    }

    public static int typeOf(String frequency) {
        if ("weekly".equals(frequency)) {
            return TYPE_WEEKLY;
        } else if ("monthly".equals(frequency)) {
            return TYPE_MONTHLY;
        } else if ("yearly".equals(frequency)) {
            return TYPE_YEARLY;
        }
        return TYPE_DAILY;
    }

    /**
     * 日期所在的星期的代码，如周一为 "MO"
     */
    static String weekNo(Calendar day) {
        // Calendar.SUNDAY 为 1；WEEK_NO 以周一开头
        return ConferenceConstants.WEEK_NO[(day.get(Calendar.DAY_OF_WEEK) + 5) % 7];
    }

    public boolean isDaily() {
        return recurrentType == TYPE_DAILY;
    }

    public boolean isWeekly() {
        return recurrentType == TYPE_WEEKLY;
    }

    public boolean isByMonthly() {
        return recurrentType == TYPE_MONTHLY;
    }

    /**
     * 每天
     */
    public boolean isDefaultDaily() {
        return isDaily() && interval == 1;
    }

    /**
     * 每周，只在开始日期的那个星期
     */
    public boolean isDefaultWeekly(Calendar start) {
        return isWeekly() && interval == 1 && start != null && weekDayList != null && weekDayList.size() == 1
                && weekDayList.get(0).equals(weekNo(start));
    }

    /**
     * 每月，只在开始日期的那一天
     */
    public boolean isDefaultMonthly(Calendar start) {
        return isByMonthly() && interval == 1 && start != null && monthDayList != null && monthDayList.size() == 1
                && monthDayList.get(0) == start.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 每年，只在开始日期的那一天
     */
    public boolean isDefaultYearly(Calendar start) {
        return recurrentType == TYPE_YEARLY && interval == 1 && start != null && monthOfYear == start.get(Calendar.MONTH) + 1
                && monthDayList != null && monthDayList.size() == 1 && monthDayList.get(0) == start.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public String toString() {
        return "RecurrentConfProperty{frequency=" + frequency + ", recurrentType=" + recurrentType
                + ", interval=" + interval + ", weekDayList=" + weekDayList + ", monthDayList=" + monthDayList
                + ", monthOfYear=" + monthOfYear + "}";
    }
}
