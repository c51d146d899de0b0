// Stand-in for Realm 2/3 (no registry serves it as a plain jar): conditions on the fields of the stored objects of one class.
package io.realm;

import io.realm.internal.SharedRealm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<String>();
    private final List<Collection<?>> allowedValues = new ArrayList<Collection<?>>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, Collections.singletonList(value));
    }

    /** Field value is one of the given values. */
    public RealmQuery<E> in(String fieldName, String[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        return condition(fieldName, Arrays.asList(values));
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        List<E> matches = new ArrayList<E>();
        for (E object : realm.objects(clazz)) {
            if (matches(object)) {
                matches.add(object);
            }
        }
        return new RealmResults<E>(realm, clazz, matches);
    }

    /** The first match, or null. */
    public E findFirst() {
        realm.checkOpen();
        for (E object : realm.objects(clazz)) {
            if (matches(object)) {
                return object;
            }
        }
        return null;
    }

    private RealmQuery<E> condition(String fieldName, Collection<?> values) {
        Class<?> type = realm.fieldType(clazz, fieldName);
        if (type != String.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was STRING, expected "
                    + type.getSimpleName() + ".");
        }
        fieldNames.add(fieldName);
        allowedValues.add(values);
        return this;
    }

    private boolean matches(E object) {
        for (int i = 0; i < fieldNames.size(); i++) {
            if (!allowedValues.get(i).contains(SharedRealm.getField(clazz, object, fieldNames.get(i)))) {
                return false;
            }
        }
        return true;
    }
}
