// Stand-in for Realm 2/3 (no registry serves it as a plain jar): the fields of one class of a Realm's schema.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final String className;
    private final Map<String, Class<?>> fields = new LinkedHashMap<String, Class<?>>();
    private String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public boolean hasField(String fieldName) {
        return fields.containsKey(fieldName);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        if (fieldName == null || fieldName.isEmpty()) {
            throw new IllegalArgumentException("Field name must not be null or empty");
        }
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
        for (FieldAttribute attribute : attributes) {
            if (attribute == FieldAttribute.PRIMARY_KEY) {
                if (primaryKey != null) {
                    throw new IllegalStateException("A primary key is already defined in " + className);
                }
                primaryKey = fieldName;
            }
        }
        fields.put(fieldName, fieldType);
        return this;
    }

    /** Declared type of a field, or null. */
    Class<?> fieldType(String fieldName) {
        return fields.get(fieldName);
    }

    /** Name of the primary-key field, or null. */
    String primaryKeyField() {
        return primaryKey;
    }
}
