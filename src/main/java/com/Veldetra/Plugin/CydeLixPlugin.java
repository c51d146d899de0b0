/*
 * Joins a calendar conference from a web "start" call: the "meetingId" string is parsed as a long
 * event id and passed with the current activity to the calendar client.
 */
package com.Veldetra.Plugin;

import android.util.Log;

import com.sellelor.calendarsdk.UCCalendarClient;
import com.google.gson.Gson;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CydeLixPlugin extends CordovaPlugin {
    public static final String TAG = "CydeLixPlugin";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.v(TAG, "execute:action=" + action + ",args=" + new Gson().toJson(args));
        if (action.equals("start")) {
            try {
                final JSONObject jo = args.getJSONObject(0);
                String meetingId = jo.getString("meetingId");
                long eventId = Long.parseLong(meetingId);
                UCCalendarClient.joinConf(this.cordova.getActivity(), eventId);
                callbackContext.success();
                return true;
            } catch (Exception e) {
                callbackContext.error(e.getMessage());
            }
        }
        return super.execute(action, args, callbackContext);
    }
}
