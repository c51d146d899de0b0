/*
 * Response model for the group join call, carrying a JoinGroupData payload.
 */
package com.mivinia.call.api;

import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.api.model.JoinGroupData;

public class JoinGroupResponse extends BaseResponse<JoinGroupData>{

}
