package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * 组织架构中的部门，deptID 为 -1 表示组织的顶层。
 */
public class Department implements Serializable {
    private static final long serialVersionUID = 1L;

    public int deptID;
    public String deptName;
    /**
     * 指向当前用户所在部门的入口（“我的部门”）
     */
    public boolean isBoss;

    @Override
    public boolean equals(Object o) {
        return o instanceof Department && ((Department) o).deptID == deptID;
    }

    @Override
    public int hashCode() {
        return deptID;
    }
}
