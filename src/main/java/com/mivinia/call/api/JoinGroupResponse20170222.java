/*
 * Join response whose payload is JoinGroupData20170222, which adds the imids list.
 */
package com.mivinia.call.api;

import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.api.model.JoinGroupData20170222;

public class JoinGroupResponse20170222 extends BaseResponse<JoinGroupData20170222> {
}
