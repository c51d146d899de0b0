// Stand-in for Realm 2/3 (no registry serves it as a plain jar): marker of the classes a Realm stores.
package io.realm;

public interface RealmModel {
}
