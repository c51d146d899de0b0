/*
 * No-op implementation of IActivityCycle: each lifecycle hook and onEvent has an empty body, so a
 * subclass can override only the callbacks it needs and ignore the rest.
 */
package com.talrira.cycle;

import android.app.Activity;
import android.os.Bundle;

public class ActivityCycle implements IActivityCycle {

    @Override
    public void onCreate(Activity mainActivity, Bundle savedInstanceState) {

    }

    @Override
    public void onResume(Activity mainActivity) {

    }

    @Override
    public void onDestroy(Activity mainActivity) {

    }

    /**
     * &#x4E13;&#x95E8;&#x7528;&#x4E8E;&#x63A5;&#x6536;&#x5404;&#x4E2A;&#x6A21;&#x5757;&#x7684;&#x4E8B;&#x4EF6;&#xFF0C;&#x4F46;&#x662F;&#x4F7F;&#x7528;EventBus&#x53EF;&#x4EE5;&#x4E0D;&#x628A;&#x903B;&#x8F91;&#x90FD;&#x5199;&#x8FDB;&#x6B64;&#x5904;
     * @param event
     */
    @Override
    public void onEvent(Object event) {

    }
}
