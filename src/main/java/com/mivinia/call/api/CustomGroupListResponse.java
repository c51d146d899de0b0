package com.mivinia.call.api;

import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.model.CustomGroupInfo;

import java.util.ArrayList;

/**
 * Reply to the custom group list request.
 */
public class CustomGroupListResponse extends BaseResponse<ArrayList<CustomGroupInfo>> {
}
