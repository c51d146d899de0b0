package com.cydelix.core.base;

import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a loading or empty view in place of a screen's content view, and the content view again
 * on restore(). The replacing view takes the content view's place and layout parameters in its
 * parent.
 */
public class VaryViewHelperController {
    private final View mContentView;
    private View mCurrentView;

    public VaryViewHelperController(View contentView) {
        mContentView = contentView;
        mCurrentView = contentView;
    }

    public void showLoading(View loadingView) {
        showLayout(loadingView);
    }

    public void showEmpty(View emptyView) {
        showLayout(emptyView);
    }

    public void restore() {
        showLayout(mContentView);
    }

    private void showLayout(View view) {
        if (view == null || view == mCurrentView) {
            return;
        }
        ViewGroup parent = (ViewGroup) mCurrentView.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(mCurrentView);
        ViewGroup.LayoutParams params = mContentView.getLayoutParams();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        parent.removeViewAt(index);
        if (params != null) {
            parent.addView(view, index, params);
        } else {
            parent.addView(view, index);
        }
        mCurrentView = view;
    }
}
