package com.talrira.contactmasssend;

import com.talrira.dao.CommonDaoImpl;

import io.realm.Realm;

import java.util.List;

/**
 * 群发记录的本地存储(Realm MassSendModel表)。列表界面按发送时间从早到晚显示,新记录追加在末尾。
 */
public enum ContactMessageManagerImpl implements IContactMessageManager {
    INSTANCE;

    private final MassSendDao mDao = new MassSendDao();

    @Override
    public List<MassSendModel> queryMessageList() {
        Realm realm = mDao.getRealm();
        try {
            return realm.copyFromRealm(realm.where(MassSendModel.class).findAll().sort("sendTimeStamp"));
        } finally {
            realm.close();
        }
    }

    @Override
    public void saveMessage(MassSendModel model) {
        if (model != null) {
            mDao.saveOrUpdate(model);
        }
    }

    @Override
    public void deleteMessage(MassSendModel model) {
        if (model != null) {
            mDao.delete(model);
        }
    }

    @Override
    public void deleteAll() {
        mDao.deleteAll(MassSendModel.class);
    }

    /**
     * 切换登录用户时清掉上一个用户的群发记录
     */
    public void cleanAllData() {
        deleteAll();
    }

    private static class MassSendDao extends CommonDaoImpl<MassSendModel> {

        @Override
        public void delete(MassSendModel data) {
            delete(MassSendModel.class, "id", data.getId());
        }
    }
}
