package com.talrira.im.api;

import com.talrira.im.api.base.BaseResponse;
import com.talrira.im.model.Group;

/**
 * Reply to the group detail request, with a Group as data.
 */
public class GroupResponse extends BaseResponse<Group> {
}
