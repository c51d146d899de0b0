// Stand-in for React Native 0.40 (no UI manager here): a view manager for views without children.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
