// Stand-in for Realm 2/3 (no registry serves it as a plain jar): the objects a query found, as a list.
package io.realm;

import io.realm.internal.SharedRealm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends ArrayList<E> {
    private final transient Realm realm;
    private final Class<E> clazz;

    RealmResults(Realm realm, Class<E> clazz, Collection<E> objects) {
        super(objects);
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Deletes these objects from the Realm and empties the list; false when it was empty. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        if (isEmpty()) {
            return false;
        }
        for (E object : this) {
            realm.remove(object);
        }
        clear();
        return true;
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /** A sorted copy; null values come first in ascending order. */
    public RealmResults<E> sort(final String fieldName, final Sort sortOrder) {
        realm.fieldType(clazz, fieldName);
        List<E> sorted = new ArrayList<E>(this);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E a, E b) {
                Comparable x = (Comparable) SharedRealm.getField(clazz, a, fieldName);
                Comparable y = (Comparable) SharedRealm.getField(clazz, b, fieldName);
                int order = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                return sortOrder == Sort.DESCENDING ? -order : order;
            }
        });
        return new RealmResults<E>(realm, clazz, sorted);
    }
}
