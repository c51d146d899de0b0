/*
 * Binds a FavoriteContactsActivity's indexable list and search widget to its fields by looking up
 * both required views in the given source, and clears both fields on unbind. The constructor does
 * the binding. Only one unbind is allowed, because a second call finds the target cleared and
 * throws.
 */
package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.mivinia.call.R;
import com.mivinia.call.widget.SearchView;

import me.yokeyword.indexablerv.IndexableLayout;

public class FavoriteContactsActivity_ViewBinding<T extends FavoriteContactsActivity> implements Unbinder {
  protected T target;

  public FavoriteContactsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIndexableLayout = finder.findRequiredViewAsType(source, R.id.indexable_layout, "field 'mIndexableLayout'", IndexableLayout.class);
    target.mSearchView = finder.findRequiredViewAsType(source, R.id.searchView, "field 'mSearchView'", SearchView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIndexableLayout = null;
    target.mSearchView = null;

    this.target = null;
  }
}
