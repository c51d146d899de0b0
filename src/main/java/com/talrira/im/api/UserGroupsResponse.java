package com.talrira.im.api;

import com.talrira.im.api.base.BaseResponse;
import com.talrira.im.api.model.ResponseUserGroupsDataItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data is a list in which each item wraps one group of the current user.
 */
public class UserGroupsResponse extends BaseResponse<ArrayList<UserGroupsResponse.UserGroupsData>> {

    public class UserGroupsData implements Serializable {

        private ResponseUserGroupsDataItem group;

        public ResponseUserGroupsDataItem getGroup() {
            return group;
        }

        public void setGroup(ResponseUserGroupsDataItem group) {
            this.group = group;
        }
    }

}
