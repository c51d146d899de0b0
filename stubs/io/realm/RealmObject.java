// Stand-in for Realm 2/3 (no registry serves it as a plain jar): base of the model classes; a managed one belongs to an in-memory store.
package io.realm;

import io.realm.internal.SharedRealm;

public abstract class RealmObject implements RealmModel {
    /** The store holding this object once it is managed; null for an unmanaged object. */
    transient SharedRealm managedStore;

    /** Removes this managed object from its Realm; needs a write transaction. */
    public final void deleteFromRealm() {
        SharedRealm store = managedStore;
        if (store == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. "
                    + "Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        store.checkInTransaction();
        if (!store.remove(BaseRealm.modelClassOf(this), this)) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted?");
        }
    }
}
