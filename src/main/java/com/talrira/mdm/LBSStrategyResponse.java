package com.talrira.mdm;

import com.talrira.im.api.base.BaseResponse;

/**
 * LBS定位策略信息
 */

public class LBSStrategyResponse extends BaseResponse<LBSStrategy> {
}
