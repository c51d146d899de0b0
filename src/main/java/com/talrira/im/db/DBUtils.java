/*
 * Reads and writes BaseModel objects through two layers: the DBCacheUtils map first, then the
 * greenDAO session from DBManager. saveModel writes to both layers, but skips a User whose id,
 * user name, real name and password match the cached copy. getModel checks the cache first and, on
 * a miss, queries the database by UserId or GroupId. Any model found is stored back into the
 * cache. For any other model class, the cache is the only source.
 */
package com.talrira.im.db;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talrira.im.model.BaseModel;
import com.talrira.im.model.Group;
import com.talrira.im.model.GroupDao;
import com.talrira.im.model.User;
import com.talrira.im.model.UserDao;
import com.talrira.im.utils.LogUtils;

import org.greenrobot.greendao.DaoException;

public class DBUtils implements IDBInterface {
    private static DBUtils mInstance = new DBUtils();

    private DBUtils() {
    }

    public static DBUtils getInstance() {
        return mInstance;
    }

    @Override
    public <T extends BaseModel> void saveModel(@NonNull T model) {
        if (null != model) {
            //防止用户账号密码等信息重复存储
            if (model instanceof User) {
                User cacheUser = DBCacheUtils.getInstance().getModel(User.class, ((User) model).getUserId());
                User modelUser = ((User) model);
                // Only these four fields are compared, so a User that differs only in other fields
                // is not written again.
                if (cacheUser != null
                        && TextUtils.equals(cacheUser.getUserId(), modelUser.getUserId())
                        && TextUtils.equals(cacheUser.getUserName(), modelUser.getUserName())
                        && TextUtils.equals(cacheUser.getRealName(), modelUser.getRealName())
                        && TextUtils.equals(cacheUser.getPassword(), modelUser.getPassword())
                        ) {
                    return;
                }

            }
            DBCacheUtils.getInstance().saveModel(model);
            // The cache is updated before the database write, so the cache already holds the new
            // model if insertOrReplace throws.
            DBManager.getInstance(null).getDaoSession().insertOrReplace(model);
        }
    }

    @Override
    public <T extends BaseModel> T getModel(@NonNull Class<T> modelClass, @NonNull String primaryKey) {
        T model = null;
        if (null != modelClass && !TextUtils.isEmpty(primaryKey)) {
            model = DBCacheUtils.getInstance().getModel(modelClass, primaryKey);
            if (null == model) {
                try {
                    // Classes are matched by simple name, and any class other than User or Group
                    // leaves model null here.
                    if (modelClass.getSimpleName().equals(User.class.getSimpleName())) {
                        // uniqueOrThrow throws DaoException when no row matches. The catch below
                        // logs it and the method returns null.
                        model = (T) DBManager.getInstance(null).getDaoSession().queryBuilder(modelClass).where(UserDao.Properties.UserId.eq(primaryKey)).uniqueOrThrow();
                    } else if (modelClass.getSimpleName().equals(Group.class.getSimpleName())) {
                        model = (T) DBManager.getInstance(null).getDaoSession().queryBuilder(modelClass).where(GroupDao.Properties.GroupId.eq(primaryKey)).uniqueOrThrow();
                    }
                } catch (DaoException e) {
                    LogUtils.v(String.format("modelClass=%s, primaryKey=%s, errorMsg=%s", modelClass, primaryKey, e.getMessage()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (model != null) {
                if (model instanceof User) {
                    LogUtils.v(String.format("getModel======modelClass=%s, userId=%s, userName=%s, getEmpLivingPhoto=%s",
                            model.getClass().getName(), ((User) model).getUserId(), ((User) model).getUserName(), ((User) model).getEmpLivingPhoto()));
                }
                // Every found model is put into the cache again, including cache hits, so later
                // lookups skip the database.
                DBCacheUtils.getInstance().saveModel(model);
            }
        }
        return model;
    }
}
