/*
 * Extends JoinGroupData with a list of imids. getUserId is overridden only to mark it deprecated,
 * and it still returns the parent's value.
 */
package com.mivinia.call.api.model;

import java.util.List;

public class JoinGroupData20170222 extends JoinGroupData {
    private List<String> imids;

    public List<String> getImids() {
        return imids;
    }

    public void setImids(List<String> imids) {
        this.imids = imids;
    }

    @Deprecated
    @Override
    public String getUserId() {
        return super.getUserId();
    }
}
