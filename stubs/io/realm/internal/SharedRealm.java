// Stand-in for Realm 2/3 (no registry serves it as a plain jar): the in-memory store of one Realm name: its objects per model class, schema, version and write lock.
package io.realm.internal;

import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.RealmSchema;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class SharedRealm {
    private static final Map<String, SharedRealm> STORES = new HashMap<String, SharedRealm>();
    private static final Map<Class<?>, Map<String, Field>> FIELDS = new HashMap<Class<?>, Map<String, Field>>();

    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<Class<?>, List<RealmModel>>();
    private RealmSchema schema;
    private long schemaVersion = -1;

    /** State before the open write transaction: the table contents and every object's field values. */
    private Map<Class<?>, List<RealmModel>> tablesBefore;
    private Map<RealmModel, Object[]> valuesBefore;

    private SharedRealm() {
    }

    /** The store of the given Realm name, made empty on first use. */
    public static SharedRealm getInstance(String name) {
        synchronized (STORES) {
            SharedRealm store = STORES.get(name);
            if (store == null) {
                store = new SharedRealm();
                STORES.put(name, store);
            }
            return store;
        }
    }

    /** -1 until the store has been given a schema. */
    public synchronized long getSchemaVersion() {
        return schemaVersion;
    }

    public synchronized RealmSchema getSchema() {
        return schema;
    }

    public synchronized void setSchema(RealmSchema schema, long version) {
        this.schema = schema;
        this.schemaVersion = version;
    }

    public void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        writeLock.lock();
        synchronized (this) {
            tablesBefore = new HashMap<Class<?>, List<RealmModel>>();
            valuesBefore = new IdentityHashMap<RealmModel, Object[]>();
            for (Map.Entry<Class<?>, List<RealmModel>> table : tables.entrySet()) {
                tablesBefore.put(table.getKey(), new ArrayList<RealmModel>(table.getValue()));
                for (RealmModel object : table.getValue()) {
                    valuesBefore.put(object, readAll(table.getKey(), object));
                }
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        synchronized (this) {
            tablesBefore = null;
            valuesBefore = null;
        }
        writeLock.unlock();
    }

    /** Puts back the objects and field values the store had when the transaction began. */
    public void cancelTransaction() {
        checkInTransaction();
        synchronized (this) {
            tables.clear();
            for (Map.Entry<Class<?>, List<RealmModel>> table : tablesBefore.entrySet()) {
                tables.put(table.getKey(), table.getValue());
                for (RealmModel object : table.getValue()) {
                    writeAll(table.getKey(), object, valuesBefore.get(object));
                }
            }
            tablesBefore = null;
            valuesBefore = null;
        }
        writeLock.unlock();
    }

    /** True while the calling thread holds this store's write transaction. */
    public boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    public void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** A copy of the objects of a model class, in insertion order. */
    public synchronized List<RealmModel> objects(Class<?> modelClass) {
        List<RealmModel> table = tables.get(modelClass);
        return table == null ? new ArrayList<RealmModel>() : new ArrayList<RealmModel>(table);
    }

    public synchronized void add(Class<?> modelClass, RealmModel object) {
        List<RealmModel> table = tables.get(modelClass);
        if (table == null) {
            table = new ArrayList<RealmModel>();
            tables.put(modelClass, table);
        }
        table.add(object);
    }

    /** Position of the object in its table, or -1. */
    public synchronized long indexOf(Class<?> modelClass, RealmModel object) {
        List<RealmModel> table = tables.get(modelClass);
        for (int i = 0; table != null && i < table.size(); i++) {
            if (table.get(i) == object) {
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean remove(Class<?> modelClass, RealmModel object) {
        long index = indexOf(modelClass, object);
        if (index < 0) {
            return false;
        }
        tables.get(modelClass).remove((int) index);
        return true;
    }

    /** The value of a model field, read by its name. */
    public static Object getField(Class<?> modelClass, RealmModel object, String fieldName) {
        Field field = fields(modelClass).get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' not found in " + modelClass.getSimpleName());
        }
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setField(Class<?> modelClass, RealmModel object, String fieldName, Object value) {
        Field field = fields(modelClass).get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' not found in " + modelClass.getSimpleName());
        }
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object[] readAll(Class<?> modelClass, RealmModel object) {
        List<Field> list = new ArrayList<Field>(fields(modelClass).values());
        Object[] values = new Object[list.size()];
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = list.get(i).get(object);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void writeAll(Class<?> modelClass, RealmModel object, Object[] values) {
        List<Field> list = new ArrayList<Field>(fields(modelClass).values());
        try {
            for (int i = 0; i < values.length; i++) {
                list.get(i).set(object, values[i]);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The instance fields of a model class (and its superclasses below RealmObject), by name. */
    private static Map<String, Field> fields(Class<?> modelClass) {
        synchronized (FIELDS) {
            Map<String, Field> map = FIELDS.get(modelClass);
            if (map == null) {
                map = new LinkedHashMap<String, Field>();
                for (Class<?> c = modelClass; c != null && c != RealmObject.class && c != Object.class;
                     c = c.getSuperclass()) {
                    for (Field field : c.getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                                && !field.isSynthetic() && !map.containsKey(field.getName())) {
                            field.setAccessible(true);
                            map.put(field.getName(), field);
                        }
                    }
                }
                FIELDS.put(modelClass, map);
            }
            return map;
        }
    }
}
