// Stand-in for Realm 2/3 (no registry serves it as a plain jar): a stored row; the in-memory store keeps objects, not rows.
package io.realm.internal;

public interface Row {
}
