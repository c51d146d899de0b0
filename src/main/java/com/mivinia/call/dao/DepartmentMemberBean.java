/*
 * ActiveAndroid row for one organisation member, filled from Gson-parsed data and shown in an
 * indexable list through displayName. Equality and hashing use only userId, matching the unique
 * userId column whose conflicts replace the stored row, so selections and saves treat members with
 * the same userId as one. The nested duty and user objects are not columns: DaoUtils.saveUserList
 * copies their values into flat columns, and getDuty and getUser rebuild them lazily for beans
 * loaded from the database. The department and its ancestors are looked up on demand through
 * DaoUtils by deptId and parentId.
 */
package com.mivinia.call.dao;

import android.support.annotation.NonNull;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 员工
 *
 */
@Table(name = "member")
public class DepartmentMemberBean extends Model implements Serializable, IndexableEntity {

    @Expose
    @Column(name = "displayName")
    public String displayName;

    /**
     * 部门Id
     */
    @Expose
    @Column(name = "deptId")
    public String deptId;
    @Expose
    @Column(name = "managerId")
    public String managerId;
    /**
     * 员工 人员ID,唯一
     */
    @Expose
    @Column(name = "userId", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String userId;

    @Expose
    @Column(name = "status")
    public String status;

    /**
     * Not stored; only its name survives, in dutyName.
     */
    @Expose
    public DutyBean duty;

    @Expose
    @Column(name = "dutyName")
    public String dutyName;

    /**
     * 用户id
     */
    @Expose
    @Column(name = "imId")
    public String imId;
    /**
     * 快速搜索id
     */
    @Expose
    @Column(name = "qsid")
    public String qsid;
    @Expose
    @Column(name = "avatar")
    public String portraitUri;
    @Expose
    @Column(name = "phone")
    public String phone;
    @Expose
    @Column(name = "email")
    public String email;

    @Expose
    @Column(name = "empBusinessPhone")
    public String empBusinessPhone;
    @Expose
    @Column(name = "sex")
    public String sex;
    @Expose
    @Column(name = "office")
    public String office;
    @Expose
    @Column(name = "position")
    public String position;
    @Expose
    @Column(name = "sort")
    public int sort;
    @Expose
    @Column(name = "userLetter")
    public String userLetter;
    @Expose
    @Column(name = "jobNumber")
    public String jobNumber;
    @Expose
    @Column(name = "timestamp")
    public long timestamp;
    /**
     * 账号绑定的信息
     */
    @Expose
    public UserBean user;

    /**
     * 是否被禁用
     */
    private boolean disable;
    private boolean hassel;

    @Override
    public boolean equals(Object obj) {
        boolean same = false;
        // The same instance is equal; otherwise both must be members and this userId must be
        // non-null and equal, so two distinct beans with null userId are never equal.
        if (obj != this) {
            if (!(obj instanceof DepartmentMemberBean)) {
                return same;
            }
            DepartmentMemberBean user = (DepartmentMemberBean) obj;
            same = this.userId != null && user != null && this.userId.equals(user.userId);
        } else {
            same = true;
        }
        return same;
    }

    @Override
    public int hashCode() {
        // A null userId hashes to 0; equal userIds give equal hashes, in step with equals.
        int hashCode = this.userId == null ? 0 : this.userId.hashCode();
        return hashCode * 29;
    }

    public boolean isHassel() {
        return hassel;
    }

    public void setHassel(boolean hassel) {
        this.hassel = hassel;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    /**
     * 获取员工所在部门实体信息
     *
     * @return
     */
    public DepartmentItem getDepartment() {
        return DaoUtils.getInstance().getDepartmentDetailById(deptId);
    }

    /**
     * 获得员工所在部门树
     *
     * @return
     */
    public List<DepartmentItem> getDepartmentPath() {
        List<DepartmentItem> result = new ArrayList<DepartmentItem>();
        // Walks up through parentId until a lookup finds nothing, then reverses so the top
        // department comes first.
        DepartmentItem currentPath = getDepartment();
        while (currentPath != null) {
            result.add(currentPath);
            currentPath = currentPath.getParentDepartment();
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * 获得去除集团节点的之后的部门树
     *
     * @return
     */
    public List<DepartmentItem> getDepartmentPathWithoutCompany() {
        List<DepartmentItem> result = new ArrayList<DepartmentItem>();
        DepartmentItem currentPath = getDepartment();
        // Stops below the first department flagged as a company (companyflag 1) and leaves it out;
        // e.g. Group(1) > Division > Team gives [Division, Team].
        while (currentPath != null && currentPath.companyflag != 1) {
            result.add(currentPath);
            currentPath = currentPath.getParentDepartment();
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    @NonNull
    public UserBean getUser() {
        // Built on the first call from this bean and then kept, so later calls return the same
        // object and changes to it stay.
        if (user == null) {
            UserBean userBean = new UserBean();
            userBean.convertFromDepartmentMemberBean(this);
            user = userBean;
        }
        return user;
    }

    /**
     * 获取 岗位  实体对象
     *
     * @return
     */
    public DutyBean getDuty() {
        // Beans read from the database have no duty object, so one carrying only dutyName is made
        // and cached.
        if (duty == null) {
            DutyBean dutyBean = new DutyBean();
            dutyBean.dutyName = dutyName;
            duty = dutyBean;
        }
        return duty;
    }

    @Override
    public String getFieldIndexBy() {
        // The indexed list groups and sorts members by displayName.
        return displayName;
    }

    @Override
    public void setFieldIndexBy(String s) {
    }

    @Override
    public void setFieldPinyinIndexBy(String s) {
    }

    /**
     * 构建用户基本信息
     *
     * @param userId
     * @param userName
     * @param empLivingPhoto
     * @param imid
     * @param password
     * @param realName
     */
    public void syncFromIMUser(String userId, String userName, String empLivingPhoto, String imid, String password, String realName) {
        this.userId = userId;
        this.displayName = userName;
        this.portraitUri = empLivingPhoto;

        // The cached user's id, nickname and avatar are updated as well; its nickname comes from
        // realName, not from userName.
        UserBean userBean = getUser();
        if (userBean != null) {
            userBean.id = userId;
            userBean.nickname = realName;
            userBean.portraitUri = empLivingPhoto;
        }
    }

    public String getImId() {
        return imId;
    }

    public String getQsid() {
        return qsid;
    }

    public void setQsid(String _qsid) {
        qsid = _qsid;
    }

    public String getUserLetter() {
        return userLetter;
    }

    public void setUserLetter(String userletter) {
        userLetter = userletter;
    }

    public String getUserFirstSpell() {
        return null;
    }

    public String getUserName() {
        return displayName;
    }
}
