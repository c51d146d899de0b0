// Stand-in for Realm 2/3 (no registry serves it as a plain jar): the order of a sorted result.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
