/*
 * Reads and writes the locally stored organisation tree through ActiveAndroid: departments
 * (DepartmentItem) linked by parentId, with top-level ones at parentId "0", and members
 * (DepartmentMemberBean) linked by deptId. Bulk saves run inside one database transaction that
 * commits only if the whole loop finishes, filling derived columns such as the pinyin sort letters
 * on the way. Tree lookups walk up or down by repeated parentId queries. Most methods are
 * synchronized on the shared instance, so those calls do not overlap when made through
 * getInstance.
 */
package com.mivinia.call.dao;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.listener.OnSaveDepartmentMemberBeanListener;
import com.mivinia.call.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据库操作工具类
 */
public class DaoUtils {
    /**
     * Created on the first getInstance call; getInstance is synchronized on the class, so it
     * builds only one instance.
     */
    public static DaoUtils utlis;
    /**
     * Notified by saveUserList once for each member it saves.
     */
    private OnSaveDepartmentMemberBeanListener mOnSaveDepartmentMemberBeanListener;

    public static synchronized DaoUtils getInstance() {
        if (utlis == null) {
            utlis = new DaoUtils();
        }
        return utlis;
    }

    public void setOnSaveDepartmentMemberBeanListener(OnSaveDepartmentMemberBeanListener listener) {
        mOnSaveDepartmentMemberBeanListener = listener;
    }

    public static String getUserid() {
        return "";
    }

    /**
     * 为部门加入letter字段 建立索引
     */
    public synchronized void addDeptLetter() {
        // Only rows whose letter is NULL or empty are fetched, so departments already indexed are
        // not rewritten.
        List<DepartmentItem> result = new Select().from(DepartmentItem.class)
                .where("deptLetter" + "=''").or("deptLetter is NULL")
                .execute();
        if (result == null || result.isEmpty()) {
            return;
        }
        // All saves share one transaction: if any save throws, the catch skips
        // setTransactionSuccessful and endTransaction rolls every change back.
        ActiveAndroid.beginTransaction();
        try {
            int size = result.size();
            for (int index = 0; index < size; index++) {
                DepartmentItem bean = result.get(index);
                if (bean.deptLetter == null || bean.deptLetter.trim().isEmpty()) {
                    // The letter is the pinyin of the name and is the second sort key after sort
                    // in department queries.
                    bean.deptLetter = PinyinUtils.getPingYin(bean.deptName);
                    bean.save();
                    this.threadRest(10);
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ok", e.toString());
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 保存部门数据
     *
     * @param _result
     */
    public synchronized void saveDepartment(List<DepartmentItem> _result) {
        if (_result == null || _result.isEmpty()) {
            return;
        }
        List<DepartmentItem> result = _result;
        ActiveAndroid.beginTransaction();
        try {
            int size = result.size();
            for (int index = 0; index < size; index++) {
                DepartmentItem item = result.get(index);
                // Top-level departments arrive with no parent id; storing "0" lets
                // getRootDepartment and the upward parentId walks recognise them.
                if (TextUtils.isEmpty(item.parentId)) {
                    item.parentId = "0";
                }
                // The letter is recomputed on every save, even when the incoming item already has
                // one.
                item.deptLetter = PinyinUtils.getPingYin(item.deptName);
                // Because nowid is unique with REPLACE on conflict, saving an id that already
                // exists replaces that row instead of adding a second one.
                item.save();
                this.threadRest(10);
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 清空原有数据
     */
    public synchronized void cleanData() {
        // Both tables are emptied in one transaction, so a failure leaves neither table
        // half-cleared.
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(DepartmentMemberBean.class).execute();
            new Delete().from(DepartmentItem.class).execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 获取部门下部门列表
     *
     * @param id
     * @return
     */
    public synchronized List<DepartmentItem> getDirectChildDepartmentsById(String id) {
        // Ordered by the sort number, then by pinyin letter when sort numbers are equal.
        List<DepartmentItem> l = new Select().from(DepartmentItem.class)
                .where("parentId" + " = ?", id).orderBy("sort ASC , " + "deptLetter ASC")
                .execute();
        return l;
    }

    /**
     * 获取一号部门
     *
     * @return
     */
    public synchronized DepartmentItem getRootDepartment() {
        // With several top-level rows, the one with the lowest sort number is returned.
        DepartmentItem item = new Select().from(DepartmentItem.class).where("parentId = ?", "0")
                .orderBy("sort ASC").executeSingle();
        // A name containing a fixed company string is shortened to exactly that string; only the
        // returned object changes, the stored row keeps its full name.
        if (item != null && item.deptName != null && item.deptName.contains("中联重科")) {
            item.deptName = "中联重科";
        }
        return item;
    }

    /**
     * 获取特定id的部门
     *
     * @return
     */
    public synchronized DepartmentItem getDepartmentDetailById(String id) {
        // nowid holds the department's own id, not the ActiveAndroid row id.
        DepartmentItem item = new Select().from(DepartmentItem.class).where("nowid = ?", id)
                .executeSingle();
        if (item != null && item.deptName != null && item.deptName.contains("中联重科")) {
            item.deptName = "中联重科";
        }
        return item;
    }

    /**
     * 预留的线程休眠，当前不做任何操作
     *
     * @param sule 毫秒
     */
    private void threadRest(long sule) {
    }

    /**
     * 为员工加入索引
     */
    public synchronized void addUserLetter() {
        // Only members whose letter is NULL or empty are fetched and updated.
        List<DepartmentMemberBean> result = new Select().from(DepartmentMemberBean.class)
                .where("userLetter" + "=''").or("userLetter is NULL")
                .execute();
        if (result == null || result.isEmpty()) {
            return;
        }
        threadRest(10);
        ActiveAndroid.beginTransaction();
        try {
            int size = result.size();
            for (int index = 0; index < size; index++) {
                DepartmentMemberBean bean = result.get(index);
                if (bean.userLetter == null || bean.userLetter.trim().isEmpty()) {
                    // A pinyin failure is ignored and the row is still saved with its letter
                    // unchanged; blank names are saved without a letter.
                    try {
                        if (bean.displayName != null && !bean.displayName.trim().isEmpty()) {
                            bean.userLetter = PinyinUtils.getPingYin(bean.displayName);
                        }
                    } catch (Exception e) {
                    }
                    bean.save();
                    threadRest(10);
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ok", e.toString());
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 保存用户信息
     *
     * @param _result
     */
    public synchronized void saveUserList(List<DepartmentMemberBean> _result) {
        if (_result == null || _result.isEmpty()) {
            return;
        }

        List<DepartmentMemberBean> result = _result;
        ActiveAndroid.beginTransaction();
        try {
            int size = result.size();
            for (int index = 0; index < size; index++) {
                DepartmentMemberBean bean = result.get(index);
                // duty is not a column, so its name is copied into dutyName to be stored; a member
                // without duty keeps whatever dutyName it already had.
                if (bean.duty == null) {
                    Log.w("DaoUtils", "user " + bean.userId + " miss duty");
                } else {
                    bean.dutyName = bean.duty.dutyName;
                }
                try {
                    if (bean.displayName != null && !bean.displayName.trim().isEmpty())
                        bean.userLetter = PinyinUtils.getPingYin(bean.displayName);
                } catch (Exception e) {
                }
                // getUser is marked non-null and builds a user from this member when none was
                // parsed; the contact fields of that user then overwrite the member's own columns.
                UserBean userBean = bean.getUser();
                if (userBean != null) {
                    bean.phone = userBean.phone;
                    bean.email = userBean.email;
                    bean.portraitUri = userBean.portraitUri;
                    // An empty avatar gets a default image: chosen by sex ("0", "1" or anything
                    // else) when CallBridgeManager's demo check is true, otherwise one generic
                    // image.
                    if (TextUtils.isEmpty(bean.portraitUri)) {
                        if (CallBridgeManager.getInstance().isZoomlionDemo()) {
                            if ("0".equals(userBean.sex)) {
                                bean.portraitUri = "http://avatars.example/icon_gender_male.jpg";
                            } else if ("1".equals(userBean.sex)) {
                                bean.portraitUri = "http://avatars.example/icon_gender_female.jpg";
                            } else {
                                bean.portraitUri = "http://avatars.example/icon_gender_unknow.jpg";
                            }
                        } else {
                            bean.portraitUri = "http://avatars.example/finger_default_avatar.png";
                        }
                    }
                    bean.empBusinessPhone = userBean.empBusinessPhone;
                    bean.sex = userBean.sex;
                    bean.office = userBean.office;
                    bean.position = userBean.position;
                    bean.sort = userBean.sort;
                    bean.status = userBean.status;
                }
                // The listener is called right after each save, inside the still-open transaction,
                // so it also sees members that a later failure would roll back.
                bean.save();
                if (mOnSaveDepartmentMemberBeanListener != null)
                    mOnSaveDepartmentMemberBeanListener.onSave(bean);
                this.threadRest(10);
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ok", e.toString());
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * 获取员工列表
     */
    public synchronized List<DepartmentMemberBean> getUserList(String id) {
        // Only the department's direct members; getAllMembersByDepart adds those of
        // sub-departments.
        List<DepartmentMemberBean> list = new Select().from(DepartmentMemberBean.class)
                .where("deptId" + " = ?", id).orderBy("sort " + "ASC , userLetter ASC")
                .execute();
        return list;
    }

    public synchronized DepartmentMemberBean getUserById(@NonNull String uid) {
        DepartmentMemberBean selfBean = null;
        // Looks up by userId first and falls back to imId, so a caller may pass either id;
        // getUserByImid tries the two in the opposite order.
        selfBean = new Select().from(DepartmentMemberBean.class).where("userId" + " = ?", uid)
                .executeSingle();
        if (selfBean == null)
            selfBean = new Select().from(DepartmentMemberBean.class).where("imId" + " = ?", uid)
                    .executeSingle();
        return selfBean;
    }

    public synchronized DepartmentMemberBean getUserByImid(String uid) {
        DepartmentMemberBean selfBean = null;
        selfBean = new Select().from(DepartmentMemberBean.class).where("imId" + " = ?", uid)
                .executeSingle();

        if (selfBean == null)
            selfBean = new Select().from(DepartmentMemberBean.class).where("userId" + " = ?", uid)
                    .executeSingle();

        return selfBean;
    }

    public synchronized DepartmentMemberBean getUserByJobNumber(String jobNumber) {
        DepartmentMemberBean selfBean = null;
        selfBean = new Select().from(DepartmentMemberBean.class)
                .where("jobNumber" + " = ?", jobNumber).executeSingle();
        return selfBean;
    }

    /**
     * 模糊查询
     */
    public synchronized List<DepartmentMemberBean> getUserListByWord(String word) {
        From from = new Select().from(DepartmentMemberBean.class);
        // One LIKE condition is added per character of word, each matching that character anywhere
        // in displayName; e.g. "ab" gives the patterns %a% and %b%. An empty word adds no
        // condition and returns every member.
        for (char c : word.toCharArray()) {
            from.where("displayName" + " like ? ", "%" + c + "%");
        }
        return from.execute();
    }

    /**
     * 保存搜索历史用户
     */
    public synchronized void saveHistoryUser(DepartmentMemberBean _bean) {
        if (_bean == null)
            return;
        // Search history is kept as UserBean rows, apart from the member table.
        UserBean userbean = new UserBean().convertFromDepartmentMemberBean(_bean);
        userbean.save();
    }

    /**
     * 根据id获得用户列表
     */
    public synchronized List<DepartmentMemberBean> getUserListByID(List<String> userIdList) {
        List<DepartmentMemberBean> list = null;
        // Null or empty input returns null, not an empty list.
        if (userIdList != null && !userIdList.isEmpty()) {
            From from = new Select().from(DepartmentMemberBean.class);
            for (String id : userIdList) {
                // One userId condition per id, joined with OR.
                from.or("userId = ? ", id);
            }

            list = from.orderBy("sort ASC" + " , " + "displayName ASC").execute();
        }
        return list;
    }

    /**
     * 根据id获得用户列表(相对最初兼容)
     */
    public synchronized List<DepartmentMemberBean> getUserListByIds(List<String> userIdList) {
        return getUserListByID(userIdList);
    }

    /**
     * 根据关键字搜索用户
     *
     * @return
     */
    @NonNull
    public List<DepartmentMemberBean> getUserByKeyword(String key) {
        // key goes inside a LIKE pattern, so any % or _ in it also act as wildcards.
        List<DepartmentMemberBean> list = new Select().from(DepartmentMemberBean.class)
                .where("displayName LIKE ?", "%" + key + "%")
                .orderBy("timestamp ASC")
                .execute();

        if (list == null) list = new ArrayList<>();
        return list;
    }

    public List<DepartmentMemberBean> getUserByKeyword(String key, int targetPage) {
        int pageSize = 10;
        // Pages start at 1 with 10 rows each: page 1 gives offset 0, page 3 gives 20, and page 0
        // or below is treated as page 1.
        int offset = pageSize * Math.max(0, targetPage - 1);
        List<DepartmentMemberBean> list = new Select().from(DepartmentMemberBean.class).where("displayName LIKE ?",
                "%" + key + "%").orderBy("timestamp ASC").offset(offset).limit(pageSize).execute();

        return list;
    }

    @NonNull
    public List<DepartmentItem> getDepartmentByKeyword(String key) {
        // name is the column that holds deptName.
        List<DepartmentItem> list = new Select().from(DepartmentItem.class)
                .where("name LIKE ?", "%" + key + "%")
                .orderBy("sort ASC " + " , " + "deptLetter ASC").execute();

        if (list == null) list = new ArrayList<>();
        return list;
    }

    /**
     * 删除最近的搜索的用户
     *
     * @param userid
     */
    public void deleteHistoryUser(String userid) {
        try {
            // Matches the userid column of the history rows that saveHistoryUser writes.
            new Delete().from(UserBean.class).where("userid = ?", userid).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除被禁用的部门
     */
    public synchronized void deleteDisableDepartmentItem() {
        try {
            // No transaction wraps this loop, so an exception part-way keeps the deletions already
            // done.
            List<DepartmentItem> disableItems = new Select().from(DepartmentItem.class).where("status = ?", "DISABLED")
                    .execute();
            for (DepartmentItem disableItem : disableItems) {
                deleteDepartmentItem(disableItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 递归删除部门
     */
    public synchronized void deleteDepartmentItem(DepartmentItem disableItem) {
        // The department and its direct members are deleted before its children are looked up;
        // because a deleted row cannot be found again, a loop in parentId links ends instead of
        // recursing forever.
        new Delete().from(DepartmentItem.class).where("nowId = ?", disableItem.id).execute();
        new Delete().from(DepartmentMemberBean.class).where("deptId = ?", disableItem.id).execute();
        List<DepartmentItem> disableItems = new Select().from(DepartmentItem.class).where("parentId = ?", disableItem.id)
                .execute();
        if (!disableItems.isEmpty()) {
            for (DepartmentItem childItem : disableItems) {
                deleteDepartmentItem(childItem);
            }
        }

    }

    /**
     * 删除离职了的人员
     */
    public synchronized void deleteLeaveUser() {
        try {
            new Delete().from(DepartmentMemberBean.class).where("status = ?", "DISABLED").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取department下所有子部门
     *
     * @param departId
     * @return
     */
    public List<DepartmentItem> getAllChildDeparts(String departId) {
        // Direct children come first, then each child's own descendants in turn; e.g. children A
        // and B with A1 under A gives [A, B, A1].
        List<DepartmentItem> items = new ArrayList<>();
        List<DepartmentItem> childs = DaoUtils.getInstance().getDirectChildDepartmentsById(departId);
        items.addAll(childs);
        for (DepartmentItem item : childs) {
            items.addAll(getAllChildDeparts(item.id));
        }
        return items;
    }

    /**
     * 根据部门id获取所有成员
     * @param departId 部门id
     * @return
     */
    public List<DepartmentMemberBean> getAllMembersByDepart(String departId) {
        // The department's own members come first, then each sub-department's members in child
        // order, gathered recursively through every level.
        List<DepartmentMemberBean> tmpBeans = new ArrayList<>();
        List<DepartmentMemberBean> memberList = DaoUtils.getInstance().getUserList(departId);

        if (memberList != null && !memberList.isEmpty()) {
            for (DepartmentMemberBean data : memberList) {
                tmpBeans.add(data);
            }
        }
        List<DepartmentItem> departItems = DaoUtils.getInstance().getDirectChildDepartmentsById(departId);
        if (departItems != null) {
            for (DepartmentItem item : departItems) {
                tmpBeans.addAll(getAllMembersByDepart(item.id));
            }
        }
        return tmpBeans;
    }

    /**
     * 获取所有的父部门
     * @return
     */
    public List<DepartmentItem> getAllParentDepartmentItems(String departId) {
        List<DepartmentItem> items = new ArrayList<>();
        // Walks up by parentId until it reaches a department whose parentId is "0", or one that
        // is not stored. After the reverse, the root comes first.
        DepartmentItem item = DaoUtils.getInstance().getDepartmentDetailById(departId);
        while (item != null) {
            items.add(item);
            item = "0".equals(item.parentId) ? null : DaoUtils.getInstance().getDepartmentDetailById(item.parentId);
        }
        Collections.reverse(items);
        return items;
    }
}
