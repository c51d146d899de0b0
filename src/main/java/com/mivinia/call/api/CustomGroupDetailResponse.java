/*
 * Response model for one custom group's details, carrying a CustomGroupInfo payload.
 */
package com.mivinia.call.api;

import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.model.CustomGroupInfo;

public class CustomGroupDetailResponse extends BaseResponse<CustomGroupInfo> {

}
