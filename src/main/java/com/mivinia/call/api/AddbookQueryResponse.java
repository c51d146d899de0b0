package com.mivinia.call.api;

import com.mivinia.call.api.base.BaseResponse;

import java.util.ArrayList;

/**
 * Reply to the address book favorite calls: the user ids of the current user's favorite contacts.
 */
public class AddbookQueryResponse extends BaseResponse<ArrayList<String>> {
}
