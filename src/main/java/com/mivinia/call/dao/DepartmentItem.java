/*
 * ActiveAndroid row for one department of the organisation tree, filled from Gson-parsed data,
 * where parentId points at the parent's id and "0" marks the top level. DaoUtils saves and queries
 * these rows, and getParentDepartment walks one level up.
 */
package com.mivinia.call.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

/**
 * 部门信息
 */
@Table(name = "department")
public class DepartmentItem extends Model {
    /**
     * 部门id
     */
    @Expose
    @Column(name = "nowid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String id;
    /**
     * 部门名称
     */
    @Expose
    @Column(name = "name")
    public String deptName;

    /**
     * Pinyin of deptName, set by DaoUtils and used as the second sort key in department lists.
     */
    @Expose
    @Column(name = "deptLetter")
    public String deptLetter;
    /**
     * 是否有下级
     */
    @Expose
    @Column(name = "hasnext")
    public int orgHasJunior;
    /**
     * 父级部门的id
     */
    @Expose
    @Column(name = "parentId")
    public String parentId;
    /**
     * 状态
     */
    @Expose
    @Column(name = "status")
    public String status;
    /**
     * 排序号
     */
    @Expose
    @Column(name = "sort")
    public int sort;
    /**
     * 时间戳
     */
    public long timestamp;
    /**
     * 是否是集团
     */
    @Expose
    @Column(name = "companyflag")
    public int companyflag;

    /**
     * For a top-level department this is null unless some department has id "0".
     */
    public DepartmentItem getParentDepartment() {
        return DaoUtils.getInstance().getDepartmentDetailById(parentId);
    }
}
