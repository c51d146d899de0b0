package com.cydelix.core.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.cydelix.tangmeeting.components.QsDialog;

/**
 * Base of the SDK fragments that build their own view in onCreateView with initData, getViews,
 * setViewsValue and setListeners. getMode() says when the presenter of getPresenter() is started
 * and stopped (0 never, 1 created/destroyed, 2 resumed/paused, 3 started/stopped).
 */
public abstract class BaseFragment extends Fragment {
    protected LayoutInflater mInflater;
    private QsDialog mDialog;

    protected abstract void initData();

    protected abstract void getViews();

    protected abstract void setViewsValue();

    protected abstract void setListeners();

    protected abstract int getMode();

    protected abstract IPresenter getPresenter();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PresenterMode.start(getMode(), PresenterMode.CREATED, getPresenter());
    }

    @Override
    public void onStart() {
        super.onStart();
        PresenterMode.start(getMode(), PresenterMode.STARTED, getPresenter());
    }

    @Override
    public void onResume() {
        super.onResume();
        PresenterMode.start(getMode(), PresenterMode.RESUMED, getPresenter());
    }

    @Override
    public void onPause() {
        PresenterMode.stop(getMode(), PresenterMode.RESUMED, getPresenter());
        super.onPause();
    }

    @Override
    public void onStop() {
        PresenterMode.stop(getMode(), PresenterMode.STARTED, getPresenter());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        PresenterMode.stop(getMode(), PresenterMode.CREATED, getPresenter());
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
            mDialog = new QsDialog(getActivity());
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
}
