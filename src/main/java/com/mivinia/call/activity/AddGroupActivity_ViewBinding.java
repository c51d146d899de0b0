/*
 * Resolves the five @BindView fields of AddGroupActivity by view id at construction and sets them
 * back to null on unbind. Every lookup is required, so a layout that lacks one of these ids, or
 * holds a view of another type there, makes binding throw.
 */
package com.mivinia.call.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mivinia.call.R;
import com.mivinia.call.widget.HorizontalListView;

// Generated code from Butter Knife. Do not modify!
public class AddGroupActivity_ViewBinding<T extends AddGroupActivity> implements Unbinder {
  protected T target;

  public AddGroupActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each description string names the field in the exception thrown when its view cannot be
    // bound.
    target.mTopRecyclerView = finder.findRequiredViewAsType(source, R.id.top_search, "field 'mTopRecyclerView'", RecyclerView.class);
    target.mTopMenuListView = finder.findRequiredViewAsType(source, R.id.top_menu, "field 'mTopMenuListView'", HorizontalListView.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.searchLl = finder.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLl'", LinearLayout.class);
    target.mSearchView = finder.findRequiredViewAsType(source, R.id.search_keyword, "field 'mSearchView'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTopRecyclerView = null;
    target.mTopMenuListView = null;
    target.mRecyclerView = null;
    target.searchLl = null;
    target.mSearchView = null;

    this.target = null;
  }
}
