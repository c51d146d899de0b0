/*
 * Activity lifecycle hook that opens LoginActivity whenever the hosting activity resumes while no
 * user is logged in; creation, destruction and events are ignored.
 */
package com.talrira.im.ui.login;

import android.app.Activity;
import android.os.Bundle;

import com.talrira.cycle.IActivityCycle;
import com.talrira.im.ui.LoginActivity;
import com.talrira.im.utils.AppUtils;

public class LoginActivityCycle implements IActivityCycle{

    @Override
    public void onCreate(Activity mainActivity, Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Activity mainActivity) {
        if(!AppUtils.isLogged()){
            LoginActivity.start(mainActivity);
        }
    }

    @Override
    public void onDestroy(Activity mainActivity) {

    }

    @Override
    public void onEvent(Object event) {

    }
}
