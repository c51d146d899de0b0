package com.mivinia.call.activity;

import android.app.Activity;

import com.mivinia.call.adapter.UserIndexAdapter;

/**
 * Indexed member list of a custom group. Rows are the same as UserIndexAdapter's; no select list is
 * set, so in select mode each checkbox follows the member's own checked flag, which
 * CustomerGroupEditActivity sets from SelectContactManager before refreshing.
 */
public class CustomerGroupEditAdapter extends UserIndexAdapter {

    public CustomerGroupEditAdapter(Activity context) {
        super(context);
    }
}
