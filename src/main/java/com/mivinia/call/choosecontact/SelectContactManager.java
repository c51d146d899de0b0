/*
 * Holds, in process memory, the current contact selection for building a group chat: picked
 * members, department ids and custom group ids, plus the user ids whose members cannot be added or
 * removed again. As an enum constant it is one shared instance, so every screen works on the same
 * collections, and the getters hand out those live collections rather than copies. Member identity
 * comes from DepartmentMemberBean.equals, which compares userId, so contains and remove treat two
 * beans with the same userId as one member. Call initData before appendDisableUids, because
 * initData also clears the locked ids.
 */
package com.mivinia.call.choosecontact;

import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.util.ListUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Description: 新建群聊时的管理（内存）
 */
public enum SelectContactManager {
    INSTANCE; // 枚举实现单例模式

    /**
     * 存储选中的自定义群组id
     */
    private Set<String> mCustomGroupSet = new HashSet<>();

    public List<DepartmentMemberBean> mList = new ArrayList<>();

    public List<String> mDepartIdList = new ArrayList<>();

    private Set<String> mDisableDelUids = new HashSet<>();

    /**
     * Resets all four collections, then seeds the selection; a null list leaves it empty.
     */
    public void initData(List<DepartmentMemberBean> list) {
        mList.clear();
        mCustomGroupSet.clear();
        mDepartIdList.clear();
        mDisableDelUids.clear();
        if (list != null) {
            mList.addAll(list);
        }
    }

    /**
     * Adds only beans whose userId is not already selected, checked against mList as it stood
     * before the call; unlike save, the locked ids are not consulted here.
     */
    public void appendData(List<DepartmentMemberBean> list) {
        if (!ListUtils.isEmpty(list)) {
            List<DepartmentMemberBean> tmpList = new ArrayList<>();
            for (DepartmentMemberBean bean : list) {
                if (!mList.contains(bean)) {
                    tmpList.add(bean);
                }
            }
            mList.addAll(tmpList);
        }
    }

    public void appendDisableUids(String uid) {
        this.mDisableDelUids.add(uid);
    }

    public void appendDisableUids(List<String> uids) {
        this.mDisableDelUids.addAll(uids);
    }

    /**
     * Removing before adding keeps one entry per userId and moves an existing one to the end; e.g.
     * [A, B] saving A gives [B, A].
     */
    public void save(DepartmentMemberBean bean) {
        // 已存在的不允许重新保存
        if (isDisable(bean)) {
            return;
        }
        mList.remove(bean);
        mList.add(bean);
    }

    /**
     * Locked beans are skipped and stay where they are; the rest are taken out and appended in the
     * order given.
     */
    public void save(List<DepartmentMemberBean> list) {
        if (!ListUtils.isEmpty(list)) {
            List<DepartmentMemberBean> tmpList = new ArrayList<>();
            for (DepartmentMemberBean bean : list) {
                // 已存在的不允许重新保存
                if (isDisable(bean)) {
                    continue;
                }
                tmpList.add(bean);
                mList.remove(bean);
            }
            mList.addAll(tmpList);
        }
    }

    public void remove(DepartmentMemberBean bean) {
        // 已存在的不允许重新删除
        if (isDisable(bean)) {
            return;
        }
        mList.remove(bean);
    }

    /**
     * removeAll drops every entry equal to a non-locked bean.
     */
    public void remove(List<DepartmentMemberBean> list) {
        if (!ListUtils.isEmpty(list)) {
            List<DepartmentMemberBean> tmpList = new ArrayList<>();
            for (DepartmentMemberBean bean : list) {
                // 已存在的不允许重新删除
                if (isDisable(bean)) {
                    continue;
                }
                tmpList.add(bean);
            }
            mList.removeAll(tmpList);
        }
    }

    public void saveCustomerGroup(String groupId) {
        mCustomGroupSet.add(groupId);
    }

    public void removeCustomerGroup(String groupId) {
        mCustomGroupSet.remove(groupId);
    }

    public Set<String> getCustomGroupSet() {
        return mCustomGroupSet;
    }

    /**
     * Same move-to-end rule as save: ids already present are removed and re-added after the
     * others.
     */
    public void saveDepartments(List<String> list) {
        if (!ListUtils.isEmpty(list)) {
            mDepartIdList.removeAll(list);
            mDepartIdList.addAll(list);
        }
    }

    public void removeDepartments(List<String> list) {
        if (!ListUtils.isEmpty(list)) {
            mDepartIdList.removeAll(list);
        }
    }

    public List<DepartmentMemberBean> getList() {
        return mList;
    }

    public List<String> getDepartIdList() {
        return mDepartIdList;
    }

    public Set<String> getDisableDelUids() {
        return mDisableDelUids;
    }

    public void release() {
        mList.clear();
        mCustomGroupSet.clear();
        mDepartIdList.clear();
        mDisableDelUids.clear();
    }

    // 已存在的不允许重新删除
    private boolean isDisable(DepartmentMemberBean bean) {
        // A bean is locked when its userId is in mDisableDelUids; a null bean is never locked.
        return bean != null && getDisableDelUids().contains(bean.userId);
    }
}
