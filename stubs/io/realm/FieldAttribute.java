// Stand-in for Realm 2/3 (no registry serves it as a plain jar): attributes of a schema field.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
