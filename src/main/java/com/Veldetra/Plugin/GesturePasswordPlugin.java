/*
 * Lets the web side request the gesture-password screen. A "show" call posts an event on the
 * default EventBus only when the gesture password is enabled. It reports success either way, so
 * the script cannot tell whether the screen appeared.
 */
package com.Veldetra.Plugin;

import android.util.Log;

import com.talrira.im.event.EventManager;
import com.talrira.im.ui.lock.LockManager;
import com.google.gson.Gson;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class GesturePasswordPlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.v("GesturePasswordPlugin", "execute:action=" + action + ",args=" + new Gson().toJson(args));

        if (action.equals("show")) {
            return this.show(callbackContext);
        }
        // Other actions are handed to the base class.
        return super.execute(action, args, callbackContext);
    }

    private boolean show(CallbackContext callbackContext) {
        if(LockManager.getGesturePasswordEnable()){
            EventBus.getDefault().post(new EventManager.OnRNShowGesturePassword());
        }
        callbackContext.success();
        return true;
    }
}
