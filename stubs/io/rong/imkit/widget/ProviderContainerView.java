// Stand-in for the RongCloud IM kit (io.rong.imkit.widget, not served by any registry): a frame that holds the view a
// provider creates, reusing it while the same provider draws into it.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.widget.provider.IContainerItemProvider;

public class ProviderContainerView extends FrameLayout {
    private final Map<Class<?>, View> views = new HashMap<>();

    public ProviderContainerView(Context context) {
        super(context);
    }

    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows and returns the provider's view (created once per provider class); null when the provider makes none. */
    public View inflate(IContainerItemProvider provider) {
        Class<?> key = provider.getClass();
        View view = views.get(key);
        if (view == null) {
            view = provider.newView(getContext(), this);
            if (view == null) {
                removeAllViews();
                return null;
            }
            views.put(key, view);
        }
        if (getChildCount() != 1 || getChildAt(0) != view) {
            removeAllViews();
            if (view.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
        return view;
    }
}
