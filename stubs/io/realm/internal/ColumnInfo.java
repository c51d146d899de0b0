// Stand-in for Realm 2/3 (no registry serves it as a plain jar): per-class column data handed to new objects; the in-memory store needs none.
package io.realm.internal;

public class ColumnInfo {
}
