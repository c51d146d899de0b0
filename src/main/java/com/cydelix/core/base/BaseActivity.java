package com.cydelix.core.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cydelix.sdk.TangCallback;

import java.util.Map;

/**
 * Base of the SDK screens that build themselves in onCreate: the subclass calls initData,
 * getViews, setViewsValue and setListeners in that order. getMode() says when the presenter of
 * getPresenter() is started and stopped (0 never, 1 created/destroyed, 2 resumed/paused,
 * 3 started/stopped).
 */
public abstract class BaseActivity extends Activity implements IPermissionGrantResults {
    private TangCallback<Map<String, Integer>> mGrantedCallback;

    protected abstract void initData();

    protected abstract void getViews();

    protected abstract void setViewsValue();

    protected abstract void setListeners();

    protected abstract int getMode();

    protected abstract IPresenter getPresenter();

    /**
     * Runs after the subclass's onCreate, so its presenter exists by then.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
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
        super.onDestroy();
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
