// Stand-in for Realm 2/3 (no registry serves it as a plain jar): implemented by the managed (proxy) subclasses of the model classes.
package io.realm.internal;

import io.realm.RealmModel;

public interface RealmObjectProxy {

    /** Called from the model constructors: binds the new object to the Realm that is creating it. */
    void realm$injectObjectContext();

    /** A detached copy made for an object, by depth. */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
