package com.talrira.im.api;

import com.talrira.im.api.base.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply to the group favorite list: one entry per favorite group.
 */
public class GroupFavoriteQueryResponse extends BaseResponse<ArrayList<GroupFavoriteQueryResponse.Data>> {

    public static class Data implements Serializable {
        /** 群组 id */
        private String id;

        public String getId() {
            return id;
        }
    }
}
