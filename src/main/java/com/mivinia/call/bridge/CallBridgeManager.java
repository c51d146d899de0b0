/*
 * Eagerly created singleton that implements ICallBridge by forwarding calls to the bridge given to
 * init. It also sets up and tears down the ActiveAndroid database. init must be called before any
 * forwarded method; until then mBridge is null and those calls throw NullPointerException.
 */
package com.mivinia.call.bridge;

import android.app.Activity;
import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.util.UserPreferenceUtil;

public class CallBridgeManager implements ICallBridge {

    private static CallBridgeManager ourInstance = new CallBridgeManager();

    public static CallBridgeManager getInstance() {
        return ourInstance;
    }

    private CallBridgeManager() {
    }

    private ICallBridge mBridge;

    public void init(ICallBridge bridge) {
        mBridge = bridge;
    }

    @Override
    public void startPrivateChat(String uid, String userName) {
        mBridge.startPrivateChat(uid, userName);
    }

    @Override
    public boolean isZoomlionDemo() {
        return mBridge.isZoomlionDemo();
    }

    @Override
    public void showLoadingDialog(Context context) {
        mBridge.showLoadingDialog(context);
    }

    @Override
    public void dismissLoadingDialog(Context context) {
        mBridge.dismissLoadingDialog(context);
    }

    @Override
    public void startWebView(Context context, String api, String view) {
        mBridge.startWebView(context, api, view);
    }

    @Override
    public void startGroupListActivity(Activity activity) {
        mBridge.startGroupListActivity(activity);
    }


    /**
     * 初始化数据库
     */
    public void initDB(Context context, String userId) {
        Configuration dbConfiguration;
        // The database name is fixed, and String.format with no format specifiers returns it
        // unchanged.
        dbConfiguration = new Configuration.Builder(context)
                .setDatabaseName(String.format("shougangcalel.db"))
                .create();
        ActiveAndroid.initialize(dbConfiguration);
    }

    public static void disposeDB() {
        try {
            // Any exception from dispose is caught and ignored, so calling this before the
            // database was initialized does not throw an Exception.
            ActiveAndroid.dispose();
        } catch (Exception e) {

        }

    }

    @Override
    public void onLogout() {
    }

    private void cleanDB(){
        // A failure while removing either preference is only printed, and DaoUtils cleanData still
        // runs afterwards.
        try{
            UserPreferenceUtil.removeString("time");
            UserPreferenceUtil.removeString("rangeMD5Str");
        }catch (Exception e){
            e.printStackTrace();
        }

        DaoUtils.getInstance().cleanData();
    }
}
