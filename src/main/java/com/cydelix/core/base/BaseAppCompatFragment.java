package com.cydelix.core.base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.tangmeeting.components.QsDialog;
import com.cydelix.tangmeeting.components.QsToast;

/**
 * Base of the SDK fragments with a layout: the view of getContentViewLayout() is rootView, and
 * initViewsAndEvents() runs once it exists. When getLoadingTargetView() gives a view,
 * viewHelperController can show a loading or empty view in its place. With isBindEventBusHere()
 * the fragment receives EventBus events while its view exists. getMode() says when the presenter
 * of getPresenter() is started and stopped (0 never, 1 created/destroyed, 2 resumed/paused,
 * 3 started/stopped).
 */
public abstract class BaseAppCompatFragment extends Fragment {
    protected LayoutInflater mInflater;
    protected View rootView;
    protected VaryViewHelperController viewHelperController;
    private QsDialog mDialog;

    protected abstract int getContentViewLayout();

    protected abstract View getLoadingTargetView();

    protected abstract void initViewsAndEvents();

    protected abstract boolean isBindEventBusHere();

    protected abstract int getMode();

    protected abstract IPresenter getPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        rootView = inflater.inflate(getContentViewLayout(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View target = getLoadingTargetView();
        if (target != null) {
            viewHelperController = new VaryViewHelperController(target);
        }
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        initViewsAndEvents();
    }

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
    public void onDestroyView() {
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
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

    protected void showToast(String message) {
        QsToast.show(getActivity(), message);
    }
}
