package com.talrira.dao;

import io.realm.Realm;
import io.realm.RealmModel;

import java.util.List;

/**
 * Realm based IDataDao. Each call opens the app Realm, works in one transaction where it writes,
 * and closes it again; queryAll hands back unmanaged copies. Subclasses say how one item is
 * deleted (by which key field).
 */
public abstract class CommonDaoImpl<T extends RealmModel> implements IDataDao<T> {

    /**
     * Opens the app Realm. A caller that keeps results of a query on it must not close it before
     * it is done with them.
     */
    public Realm getRealm() {
        return AppRealmManager.getInstance().getDefaultInstance();
    }

    @Override
    public void saveOrUpdate(final T item) {
        Realm realm = getRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(item);
                }
            });
        } finally {
            realm.close();
        }
    }

    @Override
    public void saveOrUpdate(final List<T> list) {
        Realm realm = getRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(list);
                }
            });
        } finally {
            realm.close();
        }
    }

    @Override
    public List<T> queryAll(Class<T> clazz) {
        Realm realm = getRealm();
        try {
            return realm.copyFromRealm(realm.where(clazz).findAll());
        } finally {
            realm.close();
        }
    }

    @Override
    public void delete(final Class<T> clazz, final String fieldName, final String value) {
        Realm realm = getRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.where(clazz).equalTo(fieldName, value).findAll().deleteAllFromRealm();
                }
            });
        } finally {
            realm.close();
        }
    }

    @Override
    public void deleteAll(final Class<T> clazz) {
        Realm realm = getRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.delete(clazz);
                }
            });
        } finally {
            realm.close();
        }
    }
}
