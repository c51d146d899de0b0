/*
 * Contract for Activity create, resume and destroy hooks, plus an event sink that accepts any
 * Object.
 */
package com.talrira.cycle;

import android.app.Activity;
import android.os.Bundle;

public interface IActivityCycle {
    void onCreate(Activity mainActivity, Bundle savedInstanceState);

    void onResume(Activity mainActivity);

    void onDestroy(Activity mainActivity);

    void onEvent(Object event);
}
