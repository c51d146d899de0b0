package com.talrira.im.api;

import com.talrira.im.api.base.BaseResponse;

import java.io.Serializable;

/**
 * Reply to group name or memo edits; its data has no fields.
 */
public class UpdateGroupInfoResponse extends BaseResponse<UpdateGroupInfoResponse.UpdateGroupInfoData> {
    public class UpdateGroupInfoData implements Serializable{
    }
}
