/*
 * Builds a display string of a member's department path, without the company level, by joining the
 * department names with hyphens.
 */
package com.talrira.util;

import android.text.TextUtils;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

public class DepartmentMemberBeanHelper {
    public static String getDepartmentPathText(DepartmentMemberBean bean){
        List<DepartmentItem> departmentPath = bean.getDepartmentPathWithoutCompany();
        // Collections2.transform returns a lazy view, so the names are read only as TextUtils.join
        // walks it.
        Collection<String> departmentPathNames = Collections2.transform(departmentPath, new Function<DepartmentItem, String>() {
            @Nullable
            @Override
            public String apply(@Nullable DepartmentItem input) {
                return input.deptName;
            }
        });
        // For departments Sales then East the result is Sales-East.
        return TextUtils.join("-", departmentPathNames);
    }
}
