/*
 * Builds a Bundle for a user group with the keys id, name, portraitUri, creatorId and memberCount,
 * and inherits the other creators of the base BundleCreator.
 */
package com.talrira.im.rn.utils;

import android.os.Bundle;

import com.talrira.im.api.model.ResponseUserGroupsDataItem;

public class BundleCreator extends com.mivinia.call.bridge.BundleCreator {
    public static Bundle createUserGroupBundle(ResponseUserGroupsDataItem model) {
        Bundle bundle = new Bundle();
        // A null model yields an empty Bundle rather than null.
        if (model != null) {
            bundle.putString("id", model.getId());
            bundle.putString("name", model.getName());
            bundle.putString("portraitUri", model.getPortraitUri());
            bundle.putString("creatorId", model.getCreatorId());
            bundle.putInt("memberCount", model.getMemberCount());
        }
        return bundle;
    }
}
