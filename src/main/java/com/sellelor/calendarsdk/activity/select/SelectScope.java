package com.sellelor.calendarsdk.activity.select;

import java.io.Serializable;

/**
 * 选人时除组织人员外还可选哪些
 */
public class SelectScope implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean department;
    private final boolean externalContacts;

    public SelectScope(boolean department, boolean externalContacts) {
        this.department = department;
        this.externalContacts = externalContacts;
    }

    public boolean canSelectDepartment() {
        return department;
    }

    /**
     * 可选组织外的邮箱或电话
     */
    public boolean canSelectExternalContacts() {
        return externalContacts;
    }
}
