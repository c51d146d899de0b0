// Stand-in for Realm 2/3 (no registry serves it as a plain jar): an open handle on the in-memory store of a configured Realm, with its transactions.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRealm implements Closeable {
    private static final String TABLE_PREFIX = "class_";

    /** The Realm that the proxy constructed on this thread belongs to (set by the mediator's newInstance). */
    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>() {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    };

    final RealmConfiguration configuration;
    final SharedRealm sharedRealm;
    private final Map<Class<?>, ColumnInfo> columnInfos = new HashMap<Class<?>, ColumnInfo>();
    private boolean closed;
    private boolean beganTransaction;

    BaseRealm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.sharedRealm = SharedRealm.getInstance(configuration.getRealmFileName());
        openSchema();
    }

    /** Gives a new store its schema, or migrates the store's schema to the configured version. */
    private void openSchema() {
        synchronized (sharedRealm) {
            long version = sharedRealm.getSchemaVersion();
            long wanted = configuration.getSchemaVersion();
            RealmSchema schema = sharedRealm.getSchema();
            if (version >= 0 && wanted < version) {
                throw new IllegalArgumentException("Provided schema version " + wanted
                        + " is less than last set version " + version + ".");
            }
            if (version < 0) {
                schema = new RealmSchema();
            } else if (wanted > version) {
                RealmMigration migration = configuration.getMigration();
                if (migration == null) {
                    throw new IllegalStateException("Migration is required due to schema version change "
                            + version + " -> " + wanted + ", but no migration was configured.");
                }
                migration.migrate(new DynamicRealm(schema), version, wanted);
            }
            for (Class<? extends RealmModel> modelClass : configuration.getModelClasses()) {
                RealmProxyMediator mediator = configuration.getMediator(modelClass);
                mediator.createRealmObjectSchema(modelClass, schema);
                columnInfos.put(modelClass, mediator.validateTable(modelClass, sharedRealm, false));
            }
            sharedRealm.setSchema(schema, Math.max(wanted, version));
        }
    }

    public void beginTransaction() {
        checkOpen();
        sharedRealm.beginTransaction();
        beganTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        sharedRealm.commitTransaction();
        beganTransaction = false;
    }

    /** Drops the changes of the open transaction. */
    public void cancelTransaction() {
        checkOpen();
        sharedRealm.cancelTransaction();
        beganTransaction = false;
    }

    /** Closes this handle; a transaction it began and left open is cancelled. The stored objects stay. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        if (beganTransaction && sharedRealm.isInTransaction()) {
            sharedRealm.cancelTransaction();
        }
        beganTransaction = false;
        closed = true;
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkInTransaction() {
        checkOpen();
        sharedRealm.checkInTransaction();
    }

    static Class<? extends RealmModel> modelClassOf(RealmModel object) {
        @SuppressWarnings("unchecked") Class<? extends RealmModel> modelClass = object instanceof RealmObjectProxy
                ? (Class<? extends RealmModel>) object.getClass().getSuperclass()
                : object.getClass();
        return modelClass;
    }

    /** The schema of a model class (its name is the mediator's table name without the prefix). */
    RealmObjectSchema schemaOf(Class<?> modelClass) {
        @SuppressWarnings("unchecked") Class<? extends RealmModel> type = (Class<? extends RealmModel>) modelClass;
        String tableName = configuration.getMediator(type).getTableName(type);
        String className = tableName.startsWith(TABLE_PREFIX) ? tableName.substring(TABLE_PREFIX.length()) : tableName;
        RealmObjectSchema schema = sharedRealm.getSchema().get(className);
        if (schema == null) {
            throw new IllegalArgumentException(className + " is not part of the schema for this Realm");
        }
        return schema;
    }

    /** Checks the field exists; returns its declared type. */
    Class<?> fieldType(Class<?> modelClass, String fieldName) {
        Class<?> type = schemaOf(modelClass).fieldType(fieldName);
        if (type == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '"
                    + modelClass.getSimpleName() + "'.");
        }
        return type;
    }

    /** True for an object held by this Realm's store. */
    boolean isManaged(RealmModel object) {
        return object instanceof RealmObject && ((RealmObject) object).managedStore == sharedRealm
                && sharedRealm.indexOf(modelClassOf(object), object) >= 0;
    }

    void attach(RealmModel object) {
        if (object instanceof RealmObject) {
            ((RealmObject) object).managedStore = sharedRealm;
        }
    }

    /**
     * The managed object to fill for the given primary key: the stored one when update is set and it
     * exists, else a new one added to the store. A taken key without update is refused.
     */
    <E extends RealmModel> E managedFor(Class<E> modelClass, Object primaryKey, boolean update) {
        checkInTransaction();
        String keyField = schemaOf(modelClass).primaryKeyField();
        if (keyField != null) {
            for (E existing : objects(modelClass)) {
                Object key = SharedRealm.getField(modelClass, existing, keyField);
                if (key == null ? primaryKey == null : key.equals(primaryKey)) {
                    if (update) {
                        return existing;
                    }
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKey
                            + " ('" + modelClass.getSimpleName() + "')");
                }
            }
        }
        E object = configuration.getMediator(modelClass).newInstance(modelClass, this, (Row) null,
                columnInfos.get(modelClass), false, Collections.<String>emptyList());
        attach(object);
        sharedRealm.add(modelClass, object);
        return object;
    }

    long rowIndexOf(RealmModel object) {
        return sharedRealm.indexOf(modelClassOf(object), object);
    }

    <E extends RealmModel> List<E> objects(Class<E> modelClass) {
        List<E> result = new ArrayList<E>();
        for (RealmModel object : sharedRealm.objects(modelClass)) {
            result.add(modelClass.cast(object));
        }
        return result;
    }

    void remove(RealmModel object) {
        checkInTransaction();
        sharedRealm.remove(modelClassOf(object), object);
    }

    /** What the mediator's newInstance hands to the proxy being constructed. */
    static final class RealmObjectContext {
        private BaseRealm realm;

        public void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue,
                        List<String> excludeFields) {
            this.realm = realm;
        }

        BaseRealm getRealm() {
            return realm;
        }

        public void clear() {
            realm = null;
        }
    }
}
