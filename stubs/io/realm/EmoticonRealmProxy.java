// Stand-in for the Realm annotation processor's generated proxy of Emoticon: a stored Emoticon of the in-memory Realm, with the per-class steps the mediator calls.
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.talrira.im.model.Emoticon;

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

class EmoticonRealmProxy extends Emoticon implements RealmObjectProxy {
    private static final String CLASS_NAME = "Emoticon";
    private static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList(
            "id", "imageUri", "lastModifiedDate", "status", "thumbImageUri", "path", "thumbPath"));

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
                .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                .addField("imageUri", String.class)
                .addField("lastModifiedDate", long.class)
                .addField("status", String.class)
                .addField("thumbImageUri", String.class)
                .addField("path", String.class)
                .addField("thumbPath", String.class);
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

    static Emoticon copyOrUpdate(Realm realm, Emoticon object, boolean update,
                                 Map<RealmModel, RealmObjectProxy> cache) {
        if (realm.isManaged(object)) {
            return object;
        }
        RealmObjectProxy cached = cache.get(object);
        if (cached != null) {
            return (Emoticon) cached;
        }
        Emoticon stored = realm.managedFor(Emoticon.class, object.realmGet$id(), update);
        copy(object, stored);
        cache.put(object, (RealmObjectProxy) stored);
        return stored;
    }

    static void insert(Realm realm, Emoticon object, Map<RealmModel, Long> cache) {
        put(realm, object, false, cache);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            put(realm, (Emoticon) objects.next(), false, cache);
        }
    }

    static void insertOrUpdate(Realm realm, Emoticon object, Map<RealmModel, Long> cache) {
        put(realm, object, true, cache);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            put(realm, (Emoticon) objects.next(), true, cache);
        }
    }

    /** Stores the JSON object's fields; on update only the fields present change. */
    static Emoticon createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        if (!json.has("id")) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        Emoticon stored = realm.managedFor(Emoticon.class, json.isNull("id") ? null : json.getString("id"), update);
        stored.realmSet$id(json.isNull("id") ? null : json.getString("id"));
        if (json.has("imageUri")) {
            stored.realmSet$imageUri(json.isNull("imageUri") ? null : json.getString("imageUri"));
        }
        if (json.has("lastModifiedDate")) {
            if (json.isNull("lastModifiedDate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastModifiedDate' to null.");
            }
            stored.realmSet$lastModifiedDate(json.getLong("lastModifiedDate"));
        }
        if (json.has("status")) {
            stored.realmSet$status(json.isNull("status") ? null : json.getString("status"));
        }
        if (json.has("thumbImageUri")) {
            stored.realmSet$thumbImageUri(json.isNull("thumbImageUri") ? null : json.getString("thumbImageUri"));
        }
        if (json.has("path")) {
            stored.realmSet$path(json.isNull("path") ? null : json.getString("path"));
        }
        if (json.has("thumbPath")) {
            stored.realmSet$thumbPath(json.isNull("thumbPath") ? null : json.getString("thumbPath"));
        }
        return stored;
    }

    static Emoticon createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        Emoticon object = new Emoticon();
        boolean hasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            boolean isNull = reader.peek() == JsonToken.NULL;
            if (isNull) {
                reader.nextNull();
            }
            if ("id".equals(name)) {
                object.realmSet$id(isNull ? null : reader.nextString());
                hasPrimaryKey = true;
            } else if ("imageUri".equals(name)) {
                object.realmSet$imageUri(isNull ? null : reader.nextString());
            } else if ("lastModifiedDate".equals(name)) {
                if (isNull) {
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lastModifiedDate' to null.");
                }
                object.realmSet$lastModifiedDate(reader.nextLong());
            } else if ("status".equals(name)) {
                object.realmSet$status(isNull ? null : reader.nextString());
            } else if ("thumbImageUri".equals(name)) {
                object.realmSet$thumbImageUri(isNull ? null : reader.nextString());
            } else if ("path".equals(name)) {
                object.realmSet$path(isNull ? null : reader.nextString());
            } else if ("thumbPath".equals(name)) {
                object.realmSet$thumbPath(isNull ? null : reader.nextString());
            } else if (!isNull) {
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!hasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        return copyOrUpdate(realm, object, false, new HashMap<RealmModel, RealmObjectProxy>());
    }

    static Emoticon createDetachedCopy(Emoticon realmObject, int currentDepth, int maxDepth,
                                       Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cached = cache.get(realmObject);
        if (cached != null) {
            return (Emoticon) cached.object;
        }
        Emoticon copy = new Emoticon();
        cache.put(realmObject, new CacheData<RealmModel>(currentDepth, copy));
        copy(realmObject, copy);
        return copy;
    }

    private static void put(Realm realm, Emoticon object, boolean update, Map<RealmModel, Long> cache) {
        if (!cache.containsKey(object)) {
            Emoticon stored = copyOrUpdate(realm, object, update, new HashMap<RealmModel, RealmObjectProxy>());
            cache.put(object, realm.rowIndexOf(stored));
        }
    }

    private static void copy(EmoticonRealmProxyInterface from, EmoticonRealmProxyInterface to) {
        to.realmSet$id(from.realmGet$id());
        to.realmSet$imageUri(from.realmGet$imageUri());
        to.realmSet$lastModifiedDate(from.realmGet$lastModifiedDate());
        to.realmSet$status(from.realmGet$status());
        to.realmSet$thumbImageUri(from.realmGet$thumbImageUri());
        to.realmSet$path(from.realmGet$path());
        to.realmSet$thumbPath(from.realmGet$thumbPath());
    }
}
