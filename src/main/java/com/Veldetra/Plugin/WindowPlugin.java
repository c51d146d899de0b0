/*
 * Closes the hosting activity when the web side calls "close" and then reports success; other
 * actions go to the base class.
 */
package com.Veldetra.Plugin;

import android.util.Log;

import com.google.gson.Gson;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class WindowPlugin extends CordovaPlugin {
    public static final String TAG = "WindowPlugin";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.v(TAG, "execute:action=" + action + ",args=" + new Gson().toJson(args));
        if (action.equals("close")) {
            // finish only schedules the activity to end, so the success call that follows still
            // runs.
            cordova.getActivity().finish();
            callbackContext.success();
            return true;
        }
        return super.execute(action, args, callbackContext);
    }
}
