/*
 * Tracks whether an address book sync is running through one eagerly created instance and posts
 * each state change on the default EventBus. Callers invoke start and then either succeed or
 * failed, which set and clear isSyncing. Screens can call checkAndShowSyncingDialog to hold off an
 * action while a sync is running.
 */
package com.mivinia.call;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.mivinia.call.bean.EventFilter;

import org.greenrobot.eventbus.EventBus;

public class AddressBookSyncManager {
    public static final int ADDRESS_BOOK_SYNC_STARTED = 1;
    public static final int ADDRESS_BOOK_SYNC_SUCCEED = 2;
    public static final int ADDRESS_BOOK_SYNC_FAILED = 3;

    /**
     * Every event carries this tag together with the state code, so subscribers can match on it.
     */
    public static final String TAG = "MainActivity";

    public static AddressBookSyncManager instance() {
        return instance;
    }

    public boolean isSyncing() {
        return isSyncing;
    }


    public void start(){
        isSyncing = true;
        EventBus.getDefault().post(new EventFilter(TAG,ADDRESS_BOOK_SYNC_STARTED));
    }

    public void failed() {
        isSyncing = false;
        EventBus.getDefault().post(new EventFilter(TAG,ADDRESS_BOOK_SYNC_FAILED));
    }

    public void succeed() {
        isSyncing = false;
        EventBus.getDefault().post(new EventFilter(TAG,ADDRESS_BOOK_SYNC_SUCCEED));
    }

    /**
     * Returns true and shows a wait notice with an OK button only while a sync is running.
     * Otherwise it returns false and shows no dialog.
     */
    public boolean checkAndShowSyncingDialog(Activity activity) {
        boolean isSyncing = false;
        if (this.isSyncing()) {
            this.showSyncingDialog(activity);
            isSyncing = true;
        }
        return isSyncing;
    }

    public void showSyncingDialog(Activity activity) {
        AlertDialog syncingDialog = new AlertDialog.Builder(activity)
                .setMessage("员工信息同步中请稍候！").setPositiveButton("确定", null).create();
        syncingDialog.show();
    }

    private AddressBookSyncManager() {
    }

    private static final AddressBookSyncManager instance = new AddressBookSyncManager();
    private boolean isSyncing = false;
}
