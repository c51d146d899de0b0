/*
 * Pushes fresh user and group data into the Rong IM info caches and the local database, so later
 * messages use current names and portraits. A single eagerly built instance is shared. init hooks
 * contact saves made through DaoUtils into the Rong user cache, and refreshUser also writes the
 * change back to the matching contact record.
 */
package com.talrira.im.sync;

import com.talrira.im.db.DBUtils;
import com.talrira.im.model.Group;
import com.talrira.im.model.User;
import com.talrira.im.ui.rong.utils.GroupCreator;
import com.talrira.im.ui.rong.utils.UserInfoCreator;
import com.talrira.im.utils.AppUtils;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.listener.OnSaveDepartmentMemberBeanListener;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class DataSyncManager implements IDataSync {

    private static DataSyncManager mInstance = new DataSyncManager();

    private DataSyncManager() {
    }

    public static DataSyncManager getInstance() {
        return mInstance;
    }

    public void init() {
        DaoUtils.getInstance().setOnSaveDepartmentMemberBeanListener(new OnSaveDepartmentMemberBeanListener() {
            @Override
            public void onSave(DepartmentMemberBean bean) {
                // When AppUtils.useImId() is true, a saved department member does not touch the
                // Rong cache.
                if (!AppUtils.useImId()) {
                    RongIM.getInstance().refreshUserInfoCache(UserInfoCreator.create(bean));
                }
            }
        });
    }


    @Override
    public void refreshUser(User user) {
        // A null user is ignored.
        if (user != null) {
            RongIM.getInstance().refreshUserInfoCache(UserInfoCreator.create(user));
            DBUtils.getInstance().saveModel(user);
            refreshContact(user);
        }
    }

    private void refreshContact(User user) {
        // Only an existing contact is updated; no contact record is created for a user that
        // DaoUtils does not know.
        DepartmentMemberBean bean = DaoUtils.getInstance().getUserById(user.getUserId());
        if (bean != null) {
            bean.syncFromIMUser(user.getUserId(), user.getUserName(), user.getEmpLivingPhoto(), user.getImid(), user.getPassword(), user.getRealName());
            List<DepartmentMemberBean> list = new ArrayList<>();
            list.add(bean);
            DaoUtils.getInstance().saveUserList(list);
        }
    }

    @Override
    public void refreshGroup(Group group) {
        if (group != null) {
            RongIM.getInstance().refreshGroupInfoCache(GroupCreator.create(group));
            DBUtils.getInstance().saveModel(group);
        }
    }
}
