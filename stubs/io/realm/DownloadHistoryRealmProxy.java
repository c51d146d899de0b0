// Stand-in for the Realm annotation processor's generated proxy of DownloadHistory: a stored DownloadHistory of the in-memory Realm, with the per-class steps the mediator calls.
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.talrira.im.model.DownloadHistory;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class DownloadHistoryRealmProxy extends DownloadHistory implements RealmObjectProxy {
    private static final String CLASS_NAME = "DownloadHistory";
    private static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList(
            "url", "path", "downloaded"));

    @Override
    public void realm$injectObjectContext() {
        BaseRealm realm = BaseRealm.objectContext.get().getRealm();
        if (realm != null) {
            realm.attach(this);
        }
    }

    static RealmObjectSchema createRealmObjectSchema(RealmSchema schema) {
        if (schema.contains(CLASS_NAME)) {
            return schema.get(CLASS_NAME);
        }
        return schema.create(CLASS_NAME)
                .addField("url", String.class, FieldAttribute.PRIMARY_KEY)
                .addField("path", String.class)
                .addField("downloaded", boolean.class);
    }

    static ColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        return new ColumnInfo();
    }

    static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    static String getTableName() {
        return "class_" + CLASS_NAME;
    }

    static DownloadHistory copyOrUpdate(Realm realm, DownloadHistory object, boolean update,
                                        Map<RealmModel, RealmObjectProxy> cache) {
        if (realm.isManaged(object)) {
            return object;
        }
        RealmObjectProxy cached = cache.get(object);
        if (cached != null) {
            return (DownloadHistory) cached;
        }
        DownloadHistory stored = realm.managedFor(DownloadHistory.class, object.realmGet$url(), update);
        copy(object, stored);
        cache.put(object, (RealmObjectProxy) stored);
        return stored;
    }

    static void insert(Realm realm, DownloadHistory object, Map<RealmModel, Long> cache) {
        put(realm, object, false, cache);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            put(realm, (DownloadHistory) objects.next(), false, cache);
        }
    }

    static void insertOrUpdate(Realm realm, DownloadHistory object, Map<RealmModel, Long> cache) {
        put(realm, object, true, cache);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            put(realm, (DownloadHistory) objects.next(), true, cache);
        }
    }

    /** Stores the JSON object's fields; on update only the fields present change. */
    static DownloadHistory createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        if (!json.has("url")) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'url'.");
        }
        String url = json.isNull("url") ? null : json.getString("url");
        DownloadHistory stored = realm.managedFor(DownloadHistory.class, url, update);
        stored.realmSet$url(url);
        if (json.has("path")) {
            stored.realmSet$path(json.isNull("path") ? null : json.getString("path"));
        }
        if (json.has("downloaded")) {
            if (json.isNull("downloaded")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'downloaded' to null.");
            }
            stored.realmSet$downloaded(json.getBoolean("downloaded"));
        }
        return stored;
    }

    static DownloadHistory createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        DownloadHistory object = new DownloadHistory();
        boolean hasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            boolean isNull = reader.peek() == JsonToken.NULL;
            if (isNull) {
                reader.nextNull();
            }
            if ("url".equals(name)) {
                object.realmSet$url(isNull ? null : reader.nextString());
                hasPrimaryKey = true;
            } else if ("path".equals(name)) {
                object.realmSet$path(isNull ? null : reader.nextString());
            } else if ("downloaded".equals(name)) {
                if (isNull) {
                    throw new IllegalArgumentException("Trying to set non-nullable field 'downloaded' to null.");
                }
                object.realmSet$downloaded(reader.nextBoolean());
            } else if (!isNull) {
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!hasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'url'.");
        }
        return copyOrUpdate(realm, object, false, new HashMap<RealmModel, RealmObjectProxy>());
    }

    static DownloadHistory createDetachedCopy(DownloadHistory realmObject, int currentDepth, int maxDepth,
                                              Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cached = cache.get(realmObject);
        if (cached != null) {
            return (DownloadHistory) cached.object;
        }
        DownloadHistory copy = new DownloadHistory();
        cache.put(realmObject, new CacheData<RealmModel>(currentDepth, copy));
        copy(realmObject, copy);
        return copy;
    }

    private static void put(Realm realm, DownloadHistory object, boolean update, Map<RealmModel, Long> cache) {
        if (!cache.containsKey(object)) {
            DownloadHistory stored = copyOrUpdate(realm, object, update, new HashMap<RealmModel, RealmObjectProxy>());
            cache.put(object, realm.rowIndexOf(stored));
        }
    }

    private static void copy(DownloadHistoryRealmProxyInterface from, DownloadHistoryRealmProxyInterface to) {
        to.realmSet$url(from.realmGet$url());
        to.realmSet$path(from.realmGet$path());
        to.realmSet$downloaded(from.realmGet$downloaded());
    }
}
