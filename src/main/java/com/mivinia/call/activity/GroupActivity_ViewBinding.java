/*
 * Binds a GroupActivity's breadcrumb menu, recycler list and search field to its fields by looking
 * up each required view in the given source, and sets all three fields to null on unbind. The
 * constructor does the binding. Only one unbind is allowed, because a second call finds the target
 * cleared and throws IllegalStateException.
 */
package com.mivinia.call.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mivinia.call.R;
import com.mivinia.call.widget.HorizontalListView;

public class GroupActivity_ViewBinding<T extends GroupActivity> implements Unbinder {
  protected T target;

  public GroupActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTopMenuListView = finder.findRequiredViewAsType(source, R.id.top_menu, "field 'mTopMenuListView'", HorizontalListView.class);
    target.mRecyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerview'", RecyclerView.class);
    target.mSearchView = finder.findRequiredViewAsType(source, R.id.search_keyword, "field 'mSearchView'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopMenuListView = null;
    target.mRecyclerview = null;
    target.mSearchView = null;

    this.target = null;
  }
}
