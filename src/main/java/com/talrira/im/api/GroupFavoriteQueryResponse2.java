package com.talrira.im.api;

import com.talrira.im.api.base.BaseResponse;
import com.talrira.im.api.model.ResponseUserGroupsDataItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to the user's group list when it is read as the favorite list: each entry wraps a group.
 */
public class GroupFavoriteQueryResponse2 extends BaseResponse<ArrayList<GroupFavoriteQueryResponse2.Data>> {

    public static class Data implements Serializable {
        private ResponseUserGroupsDataItem group;

        public ResponseUserGroupsDataItem getGroup() {
            return group;
        }
    }
}
