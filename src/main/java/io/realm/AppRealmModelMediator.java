/*
 * Routes Realm's per-class persistence operations for three model types (Emoticon, MassSendModel
 * and DownloadHistory) to the matching static methods of their proxy classes. Each method picks
 * its target by comparing the model class with equals against the three in turn, and throws
 * getMissingProxyClassException for anything else. Methods given a Class call checkClass first.
 * Methods given an object work out the model class from the instance instead. Collection inserts
 * use the first element's class to route every element, and they share one cache across the batch.
 */
package io.realm;

import android.util.JsonReader;

import com.talrira.contactmasssend.MassSendModel;
import com.talrira.im.model.DownloadHistory;
import com.talrira.im.model.Emoticon;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@RealmModule
class AppRealmModelMediator extends RealmProxyMediator {

    /**
     * The fixed set of model classes this module covers. It is wrapped as unmodifiable, and
     * getModelClasses hands out this same instance on each call, so callers cannot change it.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(Emoticon.class);
        modelClasses.add(MassSendModel.class);
        modelClasses.add(DownloadHistory.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    @SuppressWarnings("unchecked")
    @Override
    public RealmObjectSchema createRealmObjectSchema(Class<? extends RealmModel> clazz, RealmSchema realmSchema) {
        // Validates the class argument before any comparison. A class that passes but is not one
        // of the three still ends in the missing-proxy exception below.
        checkClass(clazz);

        // The three classes are distinct, so the order of these checks does not change the result.
        // Adding a model needs a branch here and in every other dispatching method, plus an entry
        // in MODEL_CLASSES.
        if (clazz.equals(Emoticon.class)) {
            return EmoticonRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(MassSendModel.class)) {
            return MassSendModelRealmProxy.createRealmObjectSchema(realmSchema);
        } else if (clazz.equals(DownloadHistory.class)) {
            return DownloadHistoryRealmProxy.createRealmObjectSchema(realmSchema);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Delegates the check of the stored table for this class to its proxy, passing
     * allowExtraColumns through unchanged and returning the proxy's ColumnInfo.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, SharedRealm sharedRealm, boolean allowExtraColumns) {
        checkClass(clazz);

        if (clazz.equals(Emoticon.class)) {
            return EmoticonRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(MassSendModel.class)) {
            return MassSendModelRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else if (clazz.equals(DownloadHistory.class)) {
            return DownloadHistoryRealmProxy.validateTable(sharedRealm, allowExtraColumns);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the proxy's field-name list for the class as is.
     */
    @Override
    public List<String> getFieldNames(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(Emoticon.class)) {
            return EmoticonRealmProxy.getFieldNames();
        } else if (clazz.equals(MassSendModel.class)) {
            return MassSendModelRealmProxy.getFieldNames();
        } else if (clazz.equals(DownloadHistory.class)) {
            return DownloadHistoryRealmProxy.getFieldNames();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the table name the proxy reports for the class.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(Emoticon.class)) {
            return EmoticonRealmProxy.getTableName();
        } else if (clazz.equals(MassSendModel.class)) {
            return MassSendModelRealmProxy.getTableName();
        } else if (clazz.equals(DownloadHistory.class)) {
            return DownloadHistoryRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The proxy constructors take no arguments, so the realm, row, column info, default-value
        // flag and excluded fields are handed over through the object context fetched here. It is
        // filled before any proxy is constructed.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives as Object and is cast here, so a non-BaseRealm argument fails with
            // ClassCastException before the context is set. The finally block still runs.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(Emoticon.class)) {
                return clazz.cast(new EmoticonRealmProxy());
            } else if (clazz.equals(MassSendModel.class)) {
                return clazz.cast(new MassSendModelRealmProxy());
            } else if (clazz.equals(DownloadHistory.class)) {
                return clazz.cast(new DownloadHistoryRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clears the context on every exit: a normal return, a failed checkClass, or the
            // missing-proxy throw. This leaves no values behind for the next construction.
            objectContext.clear();
        }
    }

    /**
     * Unlike the Class-taking methods, this one skips checkClass and derives the class from obj.
     * For a RealmObjectProxy it uses the superclass, so an EmoticonRealmProxy instance routes to
     * Emoticon; for any other object it uses the object's own class. update and cache pass through
     * to the proxy.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (obj instanceof RealmObjectProxy) ? (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        if (clazz.equals(Emoticon.class)) {
            return clazz.cast(EmoticonRealmProxy.copyOrUpdate(realm, (Emoticon) obj, update, cache));
        } else if (clazz.equals(MassSendModel.class)) {
            return clazz.cast(MassSendModelRealmProxy.copyOrUpdate(realm, (MassSendModel) obj, update, cache));
        } else if (clazz.equals(DownloadHistory.class)) {
            return clazz.cast(DownloadHistoryRealmProxy.copyOrUpdate(realm, (DownloadHistory) obj, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Derives the class the same way as copyOrUpdate, then passes the object and the caller's
     * cache to that proxy's single-object insert.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        if (clazz.equals(Emoticon.class)) {
            EmoticonRealmProxy.insert(realm, (Emoticon) object, cache);
        } else if (clazz.equals(MassSendModel.class)) {
            MassSendModelRealmProxy.insert(realm, (MassSendModel) object, cache);
        } else if (clazz.equals(DownloadHistory.class)) {
            DownloadHistoryRealmProxy.insert(realm, (DownloadHistory) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The map's initial capacity is the collection size. It is shared by the first element's
        // insert and the iterator-based insert of the rest.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection does nothing: no class is derived and no proxy is called.
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            // Only the first element is inserted on its own, and its class decides the routing of
            // the whole batch.
            if (clazz.equals(Emoticon.class)) {
                EmoticonRealmProxy.insert(realm, (Emoticon) object, cache);
            } else if (clazz.equals(MassSendModel.class)) {
                MassSendModelRealmProxy.insert(realm, (MassSendModel) object, cache);
            } else if (clazz.equals(DownloadHistory.class)) {
                DownloadHistoryRealmProxy.insert(realm, (DownloadHistory) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // The same iterator, already past the first element, goes to the proxy, which takes
            // the remaining elements. For three Emoticons, the first goes through insert(realm,
            // object, cache) and the other two through insert(realm, iterator, cache). Later
            // elements are not re-checked for their own class.
            if (iterator.hasNext()) {
                // insert remaining items
                if (clazz.equals(Emoticon.class)) {
                    EmoticonRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(MassSendModel.class)) {
                    MassSendModelRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(DownloadHistory.class)) {
                    DownloadHistoryRealmProxy.insert(realm, iterator, cache);
                } else {
                    // Uses the same clazz as the first dispatch, so it matches the branch already
                    // taken for the first element.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same class derivation as the single insert, but calls each proxy's insertOrUpdate so the
     * proxy decides between adding and updating.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (obj instanceof RealmObjectProxy) ? (Class<RealmModel>) obj.getClass().getSuperclass() : (Class<RealmModel>) obj.getClass();

        if (clazz.equals(Emoticon.class)) {
            EmoticonRealmProxy.insertOrUpdate(realm, (Emoticon) obj, cache);
        } else if (clazz.equals(MassSendModel.class)) {
            MassSendModelRealmProxy.insertOrUpdate(realm, (MassSendModel) obj, cache);
        } else if (clazz.equals(DownloadHistory.class)) {
            DownloadHistoryRealmProxy.insertOrUpdate(realm, (DownloadHistory) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // Mirrors the collection insert above: one shared cache, the first element dispatched
        // alone, and the rest handed to the same proxy through the iterator. An empty collection
        // is a no-op.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (object instanceof RealmObjectProxy) ? (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            if (clazz.equals(Emoticon.class)) {
                EmoticonRealmProxy.insertOrUpdate(realm, (Emoticon) object, cache);
            } else if (clazz.equals(MassSendModel.class)) {
                MassSendModelRealmProxy.insertOrUpdate(realm, (MassSendModel) object, cache);
            } else if (clazz.equals(DownloadHistory.class)) {
                DownloadHistoryRealmProxy.insertOrUpdate(realm, (DownloadHistory) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            if (iterator.hasNext()) {
                // insert remaining items
                if (clazz.equals(Emoticon.class)) {
                    EmoticonRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(MassSendModel.class)) {
                    MassSendModelRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(DownloadHistory.class)) {
                    DownloadHistoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * update is passed through to the proxy. A JSONException raised while the proxy reads json
     * propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(Emoticon.class)) {
            return clazz.cast(EmoticonRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(MassSendModel.class)) {
            return clazz.cast(MassSendModelRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(DownloadHistory.class)) {
            return clazz.cast(DownloadHistoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * The proxy reads one object from the reader. An IOException from the stream propagates to the
     * caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(Emoticon.class)) {
            return clazz.cast(EmoticonRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(MassSendModel.class)) {
            return clazz.cast(MassSendModelRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(DownloadHistory.class)) {
            return clazz.cast(DownloadHistoryRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always takes the superclass without testing for RealmObjectProxy, so it expects a proxy
     * instance whose superclass is the model class. Each proxy starts at current depth 0, with
     * maxDepth and the cache passed through.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(Emoticon.class)) {
            return clazz.cast(EmoticonRealmProxy.createDetachedCopy((Emoticon) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(MassSendModel.class)) {
            return clazz.cast(MassSendModelRealmProxy.createDetachedCopy((MassSendModel) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(DownloadHistory.class)) {
            return clazz.cast(DownloadHistoryRealmProxy.createDetachedCopy((DownloadHistory) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        // A constant answer: no condition is checked.
        return true;
    }

}
