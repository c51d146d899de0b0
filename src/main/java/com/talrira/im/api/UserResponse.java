package com.talrira.im.api;

import com.talrira.im.api.base.BaseResponse;
import com.talrira.im.api.model.UserResponseData;

/**
 * Reply to the user detail request, with UserResponseData as data.
 */
public class UserResponse extends BaseResponse<UserResponseData> {
}
