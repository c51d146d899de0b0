/*
 * Opens the phone dialer with a number from the web side filled in, without placing the call.
 */
package com.Veldetra.Plugin;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拨打电话
 */
public class CallPlugin extends CordovaPlugin {

    private CallbackContext callbackContext = null;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean isOk = false;
        this.callbackContext = callbackContext;
        // The action name is matched as spelled, "dail"; {"phone":"123"} becomes tel:123. Only
        // true is returned, with no success sent.
        if (action.equals("dail")) {
            JSONObject jsonData = args.getJSONObject(0);
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jsonData.getString("phone")));
            cordova.getActivity().startActivity(intent);
            isOk = true;
        }
        return isOk;
    }
}
