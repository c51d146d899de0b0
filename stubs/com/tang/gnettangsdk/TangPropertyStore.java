// Stand-in for the native Tang conferencing engine (not served by any registry): named property values.
package com.tang.gnettangsdk;

import java.util.LinkedHashMap;
import java.util.Map;

/** Named CGNetTangVariant values of a conference, user or session; values are kept as copies. */
final class TangPropertyStore {
    private final Map<String, CGNetTangVariant> m_values = new LinkedHashMap<>();

    /** Copies the value into out; -1 when the name is unknown. */
    synchronized int get(String name, CGNetTangVariant out) {
        if (name == null || out == null) {
            return -1;
        }
        CGNetTangVariant v = m_values.get(name);
        if (v == null) {
            return -1;
        }
        out.copyFrom(v);
        return 0;
    }

    synchronized long getUint(String name) {
        CGNetTangVariant v = m_values.get(name);
        return v == null ? 0 : v.getUintVal();
    }

    /** Stores a copy; returns the previous value (EMPTY if there was none), or null when nothing changed. */
    synchronized CGNetTangVariant put(String name, CGNetTangVariant value) {
        CGNetTangVariant old = m_values.get(name);
        if (old != null && old.sameValue(value)) {
            return null;
        }
        m_values.put(name, value.copy());
        return old != null ? old : new CGNetTangVariant();
    }
}
