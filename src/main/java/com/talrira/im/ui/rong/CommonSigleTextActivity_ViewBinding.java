package com.talrira.im.ui.rong;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talrira.im.R;

/**
 * Assigns CommonSigleTextActivity's bound text view and clears it on unbind.
 */
public class CommonSigleTextActivity_ViewBinding<T extends CommonSigleTextActivity> implements Unbinder {
  protected T target;

  public CommonSigleTextActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;

    this.target = null;
  }
}
