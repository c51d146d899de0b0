package com.cydelix.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.sdk.TangCallback;
import com.cydelix.tangmeeting.components.QsDialog;
import com.cydelix.tangmeeting.components.QsToast;

import java.util.Map;

/**
 * Base of the SDK screens with a title bar layout: onCreate sets the layout of
 * getContentLayoutID() and then calls initViewsAndEvents(). When getLoadingTargetView() gives a
 * view, viewHelperController can show a loading or empty view in its place. With
 * isBindEventBusHere() the screen receives EventBus events while it exists. getMode() says when
 * the presenter of getPresenter() is started and stopped (0 never, 1 created/destroyed,
 * 2 resumed/paused, 3 started/stopped).
 */
public abstract class BaseToolbarActivity extends Activity implements IPermissionGrantResults {
    protected IPresenter mPresenter;
    protected VaryViewHelperController viewHelperController;
    private QsDialog mDialog;
    private TangCallback<Map<String, Integer>> mGrantedCallback;

    protected abstract int getContentLayoutID();

    protected abstract void initViewsAndEvents();

    protected int getMode() {
        return PresenterMode.NONE;
    }

    protected IPresenter getPresenter() {
        return mPresenter;
    }

    protected View getLoadingTargetView() {
        return null;
    }

    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayoutID());
        View target = getLoadingTargetView();
        if (target != null) {
            viewHelperController = new VaryViewHelperController(target);
        }
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        initViewsAndEvents();
        PresenterMode.start(getMode(), PresenterMode.CREATED, getPresenter());
    }

    @Override
    protected void onStart() {
        super.onStart();
        PresenterMode.start(getMode(), PresenterMode.STARTED, getPresenter());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PresenterMode.start(getMode(), PresenterMode.RESUMED, getPresenter());
    }

    @Override
    protected void onPause() {
        PresenterMode.stop(getMode(), PresenterMode.RESUMED, getPresenter());
        super.onPause();
    }

    @Override
    protected void onStop() {
        PresenterMode.stop(getMode(), PresenterMode.STARTED, getPresenter());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        PresenterMode.stop(getMode(), PresenterMode.CREATED, getPresenter());
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows the loading dialog; it cannot be dismissed by a touch outside it.
     */
    protected void showDialog() {
        if (mDialog == null) {
            mDialog = new QsDialog(this);
            mDialog.init();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    protected void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.cancel();
        }
    }

    protected void showToast(String message) {
        QsToast.show(this, message);
    }

    /**
     * Hides the soft keyboard of the focused view.
     */
    public void hideInputMethodPanel() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void setGrantedCallback(TangCallback<Map<String, Integer>> callback) {
        mGrantedCallback = callback;
    }

    @Override
    public TangCallback<Map<String, Integer>> getGrantedCallback() {
        return mGrantedCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IPermissionGrantResults.deliver(this, permissions, grantResults);
    }
}
