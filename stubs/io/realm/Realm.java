// Stand-in for Realm 2/3 (no registry serves it as a plain jar): a Realm kept in memory per configured name; objects go in and out through the generated mediator.
package io.realm;

import android.content.Context;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm extends BaseRealm {
    private static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    private Realm(RealmConfiguration configuration) {
        super(configuration);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("No default RealmConfiguration was found. "
                    + "Call setDefaultConfiguration() first");
        }
        return new Realm(configuration);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return new Realm(configuration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        schemaOf(clazz);
        return new RealmQuery<E>(this, clazz);
    }

    /** A new stored object of a class without primary key. */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        if (schemaOf(clazz).primaryKeyField() != null) {
            throw new IllegalArgumentException("'" + clazz.getSimpleName()
                    + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        }
        return managedFor(clazz, null, false);
    }

    /** A new stored object with the given primary key; a taken key is refused. */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        String keyField = schemaOf(clazz).primaryKeyField();
        if (keyField == null) {
            throw new IllegalStateException("'" + clazz.getSimpleName() + "' has no primary key defined");
        }
        E object = managedFor(clazz, primaryKeyValue, false);
        SharedRealm.setField(clazz, object, keyField, primaryKeyValue);
        return object;
    }

    /** Stores a copy of the object (a taken primary key is refused) and returns the stored one. */
    public <E extends RealmModel> E copyToRealm(E object) {
        return copy(object, false, new HashMap<RealmModel, RealmObjectProxy>());
    }

    public <E extends RealmModel> List<E> copyToRealm(Iterable<E> objects) {
        Map<RealmModel, RealmObjectProxy> cache = new HashMap<RealmModel, RealmObjectProxy>();
        List<E> stored = new ArrayList<E>();
        for (E object : objects) {
            stored.add(copy(object, false, cache));
        }
        return stored;
    }

    /** Stores a copy of the object, replacing the stored one with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkHasPrimaryKey(object);
        return copy(object, true, new HashMap<RealmModel, RealmObjectProxy>());
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        Map<RealmModel, RealmObjectProxy> cache = new HashMap<RealmModel, RealmObjectProxy>();
        List<E> stored = new ArrayList<E>();
        for (E object : objects) {
            checkHasPrimaryKey(object);
            stored.add(copy(object, true, cache));
        }
        return stored;
    }

    /** An unmanaged copy of a stored object. */
    public <E extends RealmModel> E copyFromRealm(E realmObject) {
        return detach(realmObject, new HashMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>());
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> realmObjects) {
        Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache =
                new HashMap<RealmModel, RealmObjectProxy.CacheData<RealmModel>>();
        List<E> copies = new ArrayList<E>();
        for (E realmObject : realmObjects) {
            copies.add(detach(realmObject, cache));
        }
        return copies;
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        schemaOf(clazz);
        for (RealmModel object : objects(clazz)) {
            remove(object);
        }
    }

    /** Runs the transaction and commits it; if it throws, the changes are cancelled and the error rethrown. */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (sharedRealm.isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    private <E extends RealmModel> E copy(E object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return configuration.getMediator(modelClassOf(object)).copyOrUpdate(this, object, update, cache);
    }

    private <E extends RealmModel> E detach(E realmObject,
                                           Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        checkOpen();
        if (realmObject == null || !isManaged(realmObject)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return configuration.getMediator(modelClassOf(realmObject)).createDetachedCopy(realmObject,
                Integer.MAX_VALUE, cache);
    }

    private void checkHasPrimaryKey(RealmModel object) {
        if (object != null && schemaOf(modelClassOf(object)).primaryKeyField() == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + modelClassOf(object));
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
