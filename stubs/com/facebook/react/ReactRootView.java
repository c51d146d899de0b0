// Stand-in for React Native 0.40 (no JS engine to render components): a root view naming the component it would run.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * startReactApplication creates the React context if the manager has none yet and shows one
 * TextView holding the component name.
 */
public class ReactRootView extends FrameLayout {

    private TextView mComponentView;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle launchOptions) {
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
        if (mComponentView == null) {
            mComponentView = new TextView(getContext());
            mComponentView.setGravity(Gravity.CENTER);
            addView(mComponentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mComponentView.setText(moduleName);
    }

    public void unmountReactApplication() {
        if (mComponentView != null) {
            removeView(mComponentView);
            mComponentView = null;
        }
    }
}
