/*
 * Base for tab fragments that send a tabFocus event on every resume. The event carries the
 * subclass's component name and goes to the current React Native context through
 * MainActivity.sendEvent.
 */
package com.talrira.im.ui.home;

import android.support.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.talrira.im.base.ReactFragment;

abstract class TabReactFragment extends ReactFragment {

    @Override
    public void onResume() {
        super.onResume();
        sendTabFocusEvent(this);
    }

    private void sendTabFocusEvent(ReactFragment fragment) {
        WritableMap params = Arguments.createMap();
        params.putString("componentName", fragment.getMainComponentName());
        sendEvent("tabFocus", params);
    }

    private void sendEvent(String eventName, @Nullable WritableMap params) {
        // The host activity must be a MainActivity, since its React host provides the context the
        // event is sent on.
        ReactContext reactContext = (((MainActivity)getActivity()).getReactNativeHost()).getReactInstanceManager().getCurrentReactContext();
        MainActivity.sendEvent(reactContext, eventName, params);
    }

}
