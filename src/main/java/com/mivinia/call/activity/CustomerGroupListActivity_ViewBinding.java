package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mivinia.call.R;
import com.mivinia.call.widget.SearchView;

public class CustomerGroupListActivity_ViewBinding<T extends CustomerGroupListActivity> implements Unbinder {
  protected T target;

  public CustomerGroupListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required: a missing id or a view of another type throws at bind time.
    target.mSearchView = finder.findRequiredViewAsType(source, R.id.search_view, "field 'mSearchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearchView = null;

    this.target = null;
  }
}
