/*
 * Looks up the splash image view and the skip countdown view by id and assigns them to the
 * activity's fields; findRequiredViewAsType fails if a view is missing or has another type.
 */
package com.talrira.im.ui;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talrira.im.R;
import com.talrira.im.view.CountDownProgressView;

public class LoadingActivity_ViewBinding<T extends LoadingActivity> implements Unbinder {
  protected T target;

  public LoadingActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.imageView = finder.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView'", ImageView.class);
    target.countDownProgressView = finder.findRequiredViewAsType(source, R.id.button_skip, "field 'countDownProgressView'", CountDownProgressView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imageView = null;
    target.countDownProgressView = null;

    this.target = null;
  }
}
