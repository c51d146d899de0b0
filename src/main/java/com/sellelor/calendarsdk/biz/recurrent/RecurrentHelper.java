package com.sellelor.calendarsdk.biz.recurrent;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.base.ConferenceConstants;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 循环规则的换算（网格位置、星期代码、星期名、日期）与文字描述
 */
public class RecurrentHelper {

    /**
     * 日期网格的位置 0-30 对应 1-31 日
     */
    public static List<Integer> getByMonthDayListByPosition(List<Integer> positions) {
        List<Integer> days = new ArrayList<>();
        for (Integer position : positions) {
            days.add(position + 1);
        }
        Collections.sort(days);
        return days;
    }

    public static List<Integer> getPositionListByMonthDay(List<Integer> monthDays) {
        List<Integer> positions = new ArrayList<>();
        if (monthDays != null) {
            for (Integer day : monthDays) {
                positions.add(day - 1);
            }
        }
        return positions;
    }

    /**
     * 星期网格的位置（周一为 0）对应的星期代码
     */
    public static List<String> getWeekDayListByPosition(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<>(positions);
        Collections.sort(sorted);
        List<String> weekDays = new ArrayList<>();
        for (Integer position : sorted) {
            weekDays.add(ConferenceConstants.WEEK_NO[position]);
        }
        return weekDays;
    }

    public static List<String> getWeekNameListByPosition(Context context, List<Integer> positions) {
        return getWeekNameListByWeekno(context, getWeekDayListByPosition(positions));
    }

    /**
     * 星期代码对应的显示名（R.array.week），不认识的代码略去
     */
    public static List<String> getWeekNameListByWeekno(Context context, List<String> weekDays) {
        String[] names = context.getResources().getStringArray(R.array.week);
        List<String> weekNames = new ArrayList<>();
        for (Integer position : getWeekPositionListByWeekDay(weekDays)) {
            weekNames.add(names[position]);
        }
        return weekNames;
    }

    public static List<Integer> getWeekPositionListByWeekDay(List<String> weekDays) {
        List<Integer> positions = new ArrayList<>();
        if (weekDays != null) {
            List<String> keys = Arrays.asList(ConferenceConstants.WEEK_NO);
            for (String weekDay : weekDays) {
                int position = keys.indexOf(weekDay);
                if (position >= 0) {
                    positions.add(position);
                }
            }
        }
        return positions;
    }

    public static SpannableString getRecurrentDescSpannableString(Context context, RecurrentConfProperty property, boolean isEn) {
        int dayOfMonth = property.monthDayList != null && !property.monthDayList.isEmpty() ? property.monthDayList.get(0) : 0;
        return getRecurrentDescSpannableString(context, property.recurrentType, property.interval, property.monthDayList,
                property.weekDayList, property.monthOfYear, dayOfMonth, isEn);
    }

    /**
     * 规则的描述，如“每2周的周一、周三”/“Every 2 weeks on Monday, Wednesday”，间隔与日期部分着色。
     * monthOfYear 与 dayOfMonth 只用于每年循环。
     */
    public static SpannableString getRecurrentDescSpannableString(Context context, int recurrentType, int interval,
                                                                  List<Integer> monthDayList, List<String> weekDayList,
                                                                  int monthOfYear, int dayOfMonth, boolean isEn) {
        String prefix = isEn ? "Every " : "每";
        StringBuilder rule = new StringBuilder();
        if (recurrentType == RecurrentConfProperty.TYPE_YEARLY) {
            if (isEn) {
                String month = monthOfYear >= 1 && monthOfYear <= 12
                        ? new DateFormatSymbols(Locale.ENGLISH).getMonths()[monthOfYear - 1] : "";
                rule.append(interval > 1 ? interval + " years on " : "year on ").append(month).append(' ').append(dayOfMonth);
            } else {
                rule.append(interval > 1 ? String.valueOf(interval) : "").append("年的").append(monthOfYear).append("月").append(dayOfMonth).append("日");
            }
        } else {
            int unit = recurrentType == RecurrentConfProperty.TYPE_WEEKLY ? R.string.week_desc
                    : recurrentType == RecurrentConfProperty.TYPE_MONTHLY ? R.string.month : R.string.day;
            if (interval > 1) {
                rule.append(interval).append(isEn ? " " : "");
            }
            rule.append(context.getString(unit)).append(isEn && interval > 1 ? "s" : "");
            if (recurrentType == RecurrentConfProperty.TYPE_WEEKLY && weekDayList != null && !weekDayList.isEmpty()) {
                rule.append(isEn ? " on " : "的").append(join(getWeekNameListByWeekno(context, weekDayList), isEn));
            } else if (recurrentType == RecurrentConfProperty.TYPE_MONTHLY && monthDayList != null && !monthDayList.isEmpty()) {
                List<String> days = new ArrayList<>();
                for (Integer day : monthDayList) {
                    days.add(isEn ? String.valueOf(day) : day + "日");
                }
                rule.append(isEn ? " on day " : "的").append(join(days, isEn));
            }
        }
        SpannableString desc = new SpannableString(prefix + rule);
        desc.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.base_bg_dark_blue)),
                prefix.length(), desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return desc;
    }

    private static String join(List<String> items, boolean isEn) {
        StringBuilder joined = new StringBuilder();
        for (String item : items) {
            if (joined.length() > 0) {
                joined.append(isEn ? ", " : "、");
            }
            joined.append(item);
        }
        return joined.toString();
    }
}
