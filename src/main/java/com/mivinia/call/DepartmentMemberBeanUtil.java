/*
 * Static helpers that turn a list of selected department members into their identifiers, keeping
 * list order.
 */
package com.mivinia.call;

import android.text.TextUtils;

import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.ArrayList;
import java.util.List;

public class DepartmentMemberBeanUtil {

    /**
     * 通过存进去的对象获取到需要的对象id字符串
     */
    public static String getUIDListString(List<DepartmentMemberBean> selectMemberList) {
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < selectMemberList.size(); i++) {
            uids.add(selectMemberList.get(i).userId);
        }
        // Joins with commas and no spaces, so userIds "a" and "b" give "a,b", and an empty list
        // gives an empty string.
        return TextUtils.join(",", uids);
    }

    /**
     * 将对象中的userId提取出来封装成list集合
     */
    public static List<String> getUIDList(List<DepartmentMemberBean> selectMemberList, int modeId) {
        List<String> uids = new ArrayList<>();
        for (int i = 0; i < selectMemberList.size(); i++) {
            // Both branches add userId, so every modeId yields the same list.
            if (modeId == 1) {
                uids.add(selectMemberList.get(i).userId);
            } else {
                uids.add(selectMemberList.get(i).userId);
            }
        }
        return uids;
    }

    /**
     * 将对象中的id提取出来封装成list集合
     */
    public static List<Long> getIdList(List<DepartmentMemberBean> selectMemberList) {
        List<Long> uids = new ArrayList<>();
        for (int i = 0; i < selectMemberList.size(); i++) {
            // Uses the bean's getId rather than userId, collecting each member's Long id.
            uids.add(selectMemberList.get(i).getId());
        }
        return uids;
    }
}
