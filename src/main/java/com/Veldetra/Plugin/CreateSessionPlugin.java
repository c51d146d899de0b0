/*
 * Opens a chat screen from a web-side "createSession" call. The first argument's "type" chooses a
 * group chat when it is "3" and a private chat for any other value. The callback succeeds as soon
 * as the chat has been started.
 */
package com.Veldetra.Plugin;

import android.util.Log;

import com.talrira.im.utils.AppUtils;
import com.google.gson.Gson;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateSessionPlugin extends CordovaPlugin {
    public static final String TAG = "CreateSessionPlugin";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.v(TAG, "execute:action=" + action + ",args=" + new Gson().toJson(args));
        if ("createSession".equals(action)) {
            final JSONObject jo = args.getJSONObject(0);
            String type = "";
            // A missing "type" becomes "", which leads to the private-chat branch. In either
            // branch, a missing id, groupId or name throws JSONException out of execute.
            if (jo.has("type"))
                type = jo.getString("type");
            Log.v(TAG, "execute:type=" + type);
            if ("3".equals(type)) {//群组
                String groupId = jo.getString("groupId");
                String name = jo.getString("name");
                Log.v(TAG, "createGroupSession:groupId=" + groupId + ",name=" + name);
                return createGroupSession(groupId, name, callbackContext);
            } else {
                String id = jo.getString("id");
                String title = jo.getString("name");
                Log.v(TAG, "createSession:id=" + id + ",name=" + title + ",type=" + type);
                return createSession(id, title, callbackContext);
            }

        }
        // Any action other than "createSession" is handed to the base class.
        return super.execute(action, args, callbackContext);
    }

    private boolean createGroupSession(String groupId, String name, CallbackContext callbackContext) {
        Log.v(TAG, "createGroupSession:groupId=" + groupId + ",name=" + name);
        AppUtils.startGroupChat(groupId, name);
        callbackContext.success();
        return true;
    }

    private boolean createSession(String id, String title, CallbackContext callbackContext) {
        Log.v(TAG, "createSession:id=" + id + ",title=" + title);
        AppUtils.startPrivateChat(id, title, false);
        callbackContext.success();
        return true;
    }
}
