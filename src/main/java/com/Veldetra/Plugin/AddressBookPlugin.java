/*
 * Bridges a web-side "show" call to a native contact picker and sends the picker's answer back to
 * the script callback. execute saves the callback in a field, and show holds that callback open
 * with NO_RESULT before it launches the chooser. The answer comes back either through EventBus
 * events, which are delivered on the main thread to the onEvent handlers, or through
 * onActivityResult. Both paths write to the one saved callbackContext, so a second "show" made
 * before the first answer arrives replaces the callback that the earlier answer would reach. The
 * plugin stays registered on EventBus from initialize until onDestroy.
 */
package com.Veldetra.Plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.mivinia.call.bridge.EventManager;
import com.talrira.im.utils.JSONUtils;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.gson.Gson;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.DutyBean;
import com.mivinia.call.dao.UserBean;
import com.mivinia.call.event.CallEventManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressBookPlugin extends CordovaPlugin {
    public static final String TAG = "CreateSessionPlugin";
    /**
     * Shared empty list used as the data of a cancelled selection or of a null member list; every
     * such SelectResult points at this one instance.
     */
    public static final ArrayList<SelectResultItem> EMPTY = new ArrayList<SelectResultItem>();
    private CallbackContext callbackContext;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Registration lets the @Subscribe handlers below receive picker results; onDestroy undoes
        // it so the bus keeps no reference to a destroyed plugin.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes the picked uids string to the script unchanged; callbackContext must already have
     * been set by execute before this event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EventManager.OnRNAddressBookSelectResult event) {
        String uids = event.uids;
        Log.v(TAG, "onEvent:event=" + uids);
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, uids));
        callbackContext.success();
    }

    /**
     * Turns the picked members into a SelectResult with state "1" and sends it as a JSON string; a
     * null member list gives an empty data list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CallEventManager.OnRNAddressBookSelectResult2 event) {
        List<DepartmentMemberBean> users = event.users;
        SelectResult result = new SelectResult("1", users);
        String str = JSONUtils.toJsonString(result);
        Log.v(TAG, "onEvent:CallEventManager.OnRNAddressBookSelectResult2:event=" + str);
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, str));
        callbackContext.success();
    }

    /**
     * Cancellation is reported as OK, not as an error: the script receives state "0" with an empty
     * data list and must check state to tell it apart from a selection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final CallEventManager.OnRNAddressBookSelectCancelResult2 event) {
        SelectResult result = new SelectResult();
        String str = JSONUtils.toJsonString(result);
        Log.v(TAG, "onEvent:CallEventManager.OnRNAddressBookSelectCancelResult2:event=" + str);
        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, str));
        callbackContext.success();
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.v(TAG, "execute:action=" + action + ",args=" + new Gson().toJson(args));
        if (action.equals("show")) {
            String[] imids = null;
            if (!args.isNull(0)) {
                JSONObject jo = args.getJSONObject(0);
                if (!jo.isNull("imids")) {
                    JSONArray imidsJArry = jo.getJSONArray("imids");
                    if (imidsJArry != null) {
                        imids = new String[imidsJArry.length()];
                        for (int i = 0; i < imidsJArry.length(); ++i) {
                            imids[i] = imidsJArry.getString(i);
                        }
                    }
                }
            }
            // Saved before show so that the event handlers and onActivityResult can answer this
            // call later.
            this.callbackContext = callbackContext;
            return this.show(imids, this.callbackContext);
        }
        return super.execute(action, args, callbackContext);
    }

    private boolean show(String[] imids, CallbackContext callbackContext) {
        // Directs activity results to this plugin so that onActivityResult receives them.
        cordova.setActivityResultCallback(this);
        // A NO_RESULT with keep-callback tells the bridge the real answer comes later and keeps
        // the callback open for it.
        PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
        result.setKeepCallback(true);
        callbackContext.sendPluginResult(result);
        ChooseContactActivity.startSelectUsers(this.cordova.getActivity(), imids, true);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.v(TAG, "onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            String[] uids = intent.getStringArrayExtra("uids");
            Result result = new Result();
            result.state = 1;
            result.data = uids;
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, new Gson().toJson(result)));
        } else if (requestCode == 0) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.NO_RESULT));
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Flattened JSON form of one picked member. Numeric ids and the timestamp become strings
     * through String.valueOf, and the member's im id is written under both imid and imId.
     */
    public class SelectResultItem {
        public String deptId;
        public String displayName;
        public DutyBean duty;
        public UserBean user;
        public String imid;
        public String imId;
        public String managerId;
        public String timestamp;
        public String userFirstSpell;
        public String userId;
        public String userLetter;
        public String userName;
        public String qsid;

        public SelectResultItem(DepartmentMemberBean bean) {
            this.deptId = String.valueOf(bean.deptId);
            this.displayName = bean.displayName;
            this.duty = bean.duty;
            this.user = bean.user;
            this.imid = bean.getImId();
            this.imId = bean.getImId();
            this.managerId = String.valueOf(bean.managerId);
            this.timestamp = String.valueOf(bean.timestamp);
            this.userFirstSpell = bean.getUserFirstSpell();
            this.userId = bean.userId;
            this.userLetter = bean.userLetter;
            this.userName = bean.getUserName();
        }
    }

    public class SelectResult {
        public String state;
        public List<SelectResultItem> data;

        public SelectResult(String state, List<DepartmentMemberBean> data) {
            this.state = state;
            if (data == null)
                this.data = EMPTY;
            else {
                // Collections2.transform returns a lazy view; copying it into an ArrayList runs
                // the conversion once, here, and leaves a plain list for the JSON serializer.
                Collection<SelectResultItem> items = Collections2.transform(data, new Function<DepartmentMemberBean, SelectResultItem>() {
                    @Nullable
                    @Override
                    public SelectResultItem apply(@Nullable DepartmentMemberBean input) {
                        return new SelectResultItem(input);
                    }
                });
                this.data = new ArrayList<SelectResultItem>(items);
            }

        }

        public SelectResult() {
            this.state = "0";
            this.data = EMPTY;
        }
    }


    /**
     * Payload of the onActivityResult path: state 1 plus the raw uids array.
     */
    public class Result {
        public int state;
        public String[] data;
    }
}
