// Stand-in for the Realm annotation processor's generated proxy of MassSendModel: a stored MassSendModel of the in-memory Realm, with the per-class steps the mediator calls.
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.talrira.contactmasssend.MassSendModel;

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

/** MassSendModel has no generated accessor interface, so its fields go through its getters and setters. */
class MassSendModelRealmProxy extends MassSendModel implements RealmObjectProxy {
    private static final String CLASS_NAME = "MassSendModel";
    private static final List<String> FIELD_NAMES = Collections.unmodifiableList(Arrays.asList(
            "id", "mUids", "mUnames", "contentText", "contentImageUrl", "contentImageThumbUrl",
            "contentAudioUrl", "contentAudioDuration", "sendTimeStamp", "filePath"));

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
                .addField("mUids", String.class)
                .addField("mUnames", String.class)
                .addField("contentText", String.class)
                .addField("contentImageUrl", String.class)
                .addField("contentImageThumbUrl", String.class)
                .addField("contentAudioUrl", String.class)
                .addField("contentAudioDuration", long.class)
                .addField("sendTimeStamp", long.class)
                .addField("filePath", String.class);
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

    static MassSendModel copyOrUpdate(Realm realm, MassSendModel object, boolean update,
                                      Map<RealmModel, RealmObjectProxy> cache) {
        if (realm.isManaged(object)) {
            return object;
        }
        RealmObjectProxy cached = cache.get(object);
        if (cached != null) {
            return (MassSendModel) cached;
        }
        MassSendModel stored = realm.managedFor(MassSendModel.class, object.getId(), update);
        copy(object, stored);
        cache.put(object, (RealmObjectProxy) stored);
        return stored;
    }

    static void insert(Realm realm, MassSendModel object, Map<RealmModel, Long> cache) {
        put(realm, object, false, cache);
    }

    static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            put(realm, (MassSendModel) objects.next(), false, cache);
        }
    }

    static void insertOrUpdate(Realm realm, MassSendModel object, Map<RealmModel, Long> cache) {
        put(realm, object, true, cache);
    }

    static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        while (objects.hasNext()) {
            put(realm, (MassSendModel) objects.next(), true, cache);
        }
    }

    /** Stores the JSON object's fields; on update only the fields present change. */
    static MassSendModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        if (!json.has("id")) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'id'.");
        }
        String id = json.isNull("id") ? null : json.getString("id");
        MassSendModel stored = realm.managedFor(MassSendModel.class, id, update);
        stored.setId(id);
        if (json.has("mUids")) {
            stored.setUids(json.isNull("mUids") ? null : json.getString("mUids"));
        }
        if (json.has("mUnames")) {
            stored.setUnames(json.isNull("mUnames") ? null : json.getString("mUnames"));
        }
        if (json.has("contentText")) {
            stored.setContentText(json.isNull("contentText") ? null : json.getString("contentText"));
        }
        if (json.has("contentImageUrl")) {
            stored.setContentImageUrl(json.isNull("contentImageUrl") ? null : json.getString("contentImageUrl"));
        }
        if (json.has("contentImageThumbUrl")) {
            stored.setContentImageThumbUrl(json.isNull("contentImageThumbUrl")
                    ? null : json.getString("contentImageThumbUrl"));
        }
        if (json.has("contentAudioUrl")) {
            stored.setContentAudioUrl(json.isNull("contentAudioUrl") ? null : json.getString("contentAudioUrl"));
        }
        if (json.has("contentAudioDuration")) {
            stored.setContentAudioDuration(requiredLong(json, "contentAudioDuration"));
        }
        if (json.has("sendTimeStamp")) {
            stored.setSendTimeStamp(requiredLong(json, "sendTimeStamp"));
        }
        if (json.has("filePath")) {
            stored.setFilePath(json.isNull("filePath") ? null : json.getString("filePath"));
        }
        return stored;
    }

    static MassSendModel createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        MassSendModel object = new MassSendModel();
        boolean hasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            boolean isNull = reader.peek() == JsonToken.NULL;
            if (isNull) {
                reader.nextNull();
            }
            if ("id".equals(name)) {
                object.setId(isNull ? null : reader.nextString());
                hasPrimaryKey = true;
            } else if ("mUids".equals(name)) {
                object.setUids(isNull ? null : reader.nextString());
            } else if ("mUnames".equals(name)) {
                object.setUnames(isNull ? null : reader.nextString());
            } else if ("contentText".equals(name)) {
                object.setContentText(isNull ? null : reader.nextString());
            } else if ("contentImageUrl".equals(name)) {
                object.setContentImageUrl(isNull ? null : reader.nextString());
            } else if ("contentImageThumbUrl".equals(name)) {
                object.setContentImageThumbUrl(isNull ? null : reader.nextString());
            } else if ("contentAudioUrl".equals(name)) {
                object.setContentAudioUrl(isNull ? null : reader.nextString());
            } else if ("contentAudioDuration".equals(name)) {
                object.setContentAudioDuration(requiredLong(reader, isNull, name));
            } else if ("sendTimeStamp".equals(name)) {
                object.setSendTimeStamp(requiredLong(reader, isNull, name));
            } else if ("filePath".equals(name)) {
                object.setFilePath(isNull ? null : reader.nextString());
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

    static MassSendModel createDetachedCopy(MassSendModel realmObject, int currentDepth, int maxDepth,
                                            Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cached = cache.get(realmObject);
        if (cached != null) {
            return (MassSendModel) cached.object;
        }
        MassSendModel copy = new MassSendModel();
        cache.put(realmObject, new CacheData<RealmModel>(currentDepth, copy));
        copy(realmObject, copy);
        return copy;
    }

    private static void put(Realm realm, MassSendModel object, boolean update, Map<RealmModel, Long> cache) {
        if (!cache.containsKey(object)) {
            MassSendModel stored = copyOrUpdate(realm, object, update, new HashMap<RealmModel, RealmObjectProxy>());
            cache.put(object, realm.rowIndexOf(stored));
        }
    }

    private static long requiredLong(JSONObject json, String name) throws JSONException {
        if (json.isNull(name)) {
            throw new IllegalArgumentException("Trying to set non-nullable field '" + name + "' to null.");
        }
        return json.getLong(name);
    }

    private static long requiredLong(JsonReader reader, boolean isNull, String name) throws IOException {
        if (isNull) {
            throw new IllegalArgumentException("Trying to set non-nullable field '" + name + "' to null.");
        }
        return reader.nextLong();
    }

    private static void copy(MassSendModel from, MassSendModel to) {
        to.setId(from.getId());
        to.setUids(from.getUids());
        to.setUnames(from.getUnames());
        to.setContentText(from.getContentText());
        to.setContentImageUrl(from.getContentImageUrl());
        to.setContentImageThumbUrl(from.getContentImageThumbUrl());
        to.setContentAudioUrl(from.getContentAudioUrl());
        to.setContentAudioDuration(from.getContentAudioDuration());
        to.setSendTimeStamp(from.getSendTimeStamp());
        to.setFilePath(from.getFilePath());
    }
}
