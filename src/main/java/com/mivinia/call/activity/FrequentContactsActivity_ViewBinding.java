package com.mivinia.call.activity;

import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mivinia.call.R;

public class FrequentContactsActivity_ViewBinding<T extends FrequentContactsActivity> implements Unbinder {
  protected T target;

  public FrequentContactsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required: a missing id or a view of another type throws at bind time.
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerview = null;

    this.target = null;
  }
}
