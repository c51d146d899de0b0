/*
 * Row of the ActiveAndroid user table holding a contact stored for the logged-in account, keyed by
 * a unique userid that is replaced on conflict. It copies its fields to and from
 * DepartmentMemberBean, gives its nickname to IndexableEntity lists as the index field, and
 * compares by id.
 */
package com.mivinia.call.dao;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;
import com.mivinia.call.bridge.AppUtils;

import java.io.Serializable;

import me.yokeyword.indexablerv.IndexableEntity;

@Table(name = "user")
public class UserBean extends Model implements Serializable, IndexableEntity {

    public String region;
    @Column(name = "name")
    @Expose
    public String nickname;
    @Column(name = "sex")
    @Expose
    public String sex;
    /**
     * Unique with REPLACE: saving a second row with the same userid overwrites the first instead
     * of failing.
     */
    @Column(name = "userid", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @Expose
    public String id;
    @Column(name = "avatar")
    @Expose
    public String portraitUri;
    @Column(name = "phone")
    @Expose
    public String phone;
    @Column(name = "dutyName")
    @Expose
    public String dutyName;//职务
    @Column(name = "office")
    @Expose
    public String office;
    @Column(name = "empBusinessPhone")
    @Expose
    public String empBusinessPhone;
    @Column(name = "email")
    @Expose
    public String email;
    @Column(name = "time")
    @Expose
    public long time;
    /**
     * Account that stored the row; the address-list query filters on it, so each account sees only
     * its own recent contacts.
     */
    @Column(name = "ownerid")
    @Expose
    public String ownerid;
    @Column(name = "sort")
    @Expose
    public int sort;
    @Column(name = "position")
    @Expose
    public String position;
    @Column(name = "status")
    @Expose
    public String status;

    private boolean checked;

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Copies fields onto this instance and returns this for chaining; a null argument leaves every
     * field unchanged. ownerid becomes the logged-in user and time becomes now, so once saved this
     * row sorts first under time desc.
     */
    public UserBean convertFromDepartmentMemberBean(DepartmentMemberBean departmentMemberBean) {
        if (null != departmentMemberBean) {
            id = departmentMemberBean.userId;
            phone = departmentMemberBean.phone;
            email = departmentMemberBean.email;
            portraitUri = departmentMemberBean.portraitUri;
            empBusinessPhone = departmentMemberBean.empBusinessPhone;
            sex = departmentMemberBean.sex;
            office = departmentMemberBean.office;
            position = departmentMemberBean.position;
            nickname = departmentMemberBean.displayName;
            dutyName = departmentMemberBean.dutyName;
            ownerid = AppUtils.getUserId();
            time = System.currentTimeMillis();
        }
        return this;
    }

    /**
     * Reverse mapping into a new bean; ownerid, time, sort, status and region have no counterpart
     * and are dropped.
     */
    public DepartmentMemberBean convertToDepartmentMemberBean() {
        DepartmentMemberBean departmentMemberBean = new DepartmentMemberBean();
        departmentMemberBean.userId = id;
        departmentMemberBean.phone = phone;
        departmentMemberBean.email = email;
        departmentMemberBean.portraitUri = portraitUri;
        departmentMemberBean.empBusinessPhone = empBusinessPhone;
        departmentMemberBean.sex = sex;
        departmentMemberBean.office = office;
        departmentMemberBean.position = position;
        departmentMemberBean.displayName = nickname;
        departmentMemberBean.dutyName = dutyName;
        return departmentMemberBean;
    }

    @Override
    public String getFieldIndexBy() {
        return nickname;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.nickname = indexField;
    }

    /**
     * Left empty, so pinyin handed over by the index library is discarded.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof UserBean)) {
            return false;
        } else {
            UserBean that = (UserBean) obj;
            // Equality rests on id alone, matching the unique userid column.
            return this.id.equals(that.id);
        }
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0; otherwise the id's hash is used, which agrees with the id-based
        // equals.
        return id == null ? 0 : id.hashCode();
    }
}
