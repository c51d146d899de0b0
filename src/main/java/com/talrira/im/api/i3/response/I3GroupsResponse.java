package com.talrira.im.api.i3.response;

import com.talrira.im.api.base.BaseResponsei3;
import com.talrira.im.api.model.ResponseUserGroupsDataItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to the i3 user groups request: each entry wraps one group of the user.
 */
public class I3GroupsResponse extends BaseResponsei3<ArrayList<I3GroupsResponse.Data>> {

    public static class Data implements Serializable {
        private ResponseUserGroupsDataItem group;

        public ResponseUserGroupsDataItem getGroup() {
            return group;
        }
    }
}
