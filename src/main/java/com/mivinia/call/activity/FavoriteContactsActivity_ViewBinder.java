/*
 * Butter Knife binder: for a FavoriteContactsActivity target it builds a
 * FavoriteContactsActivity_ViewBinding from the given finder and source and returns it as the
 * Unbinder.
 */
package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FavoriteContactsActivity_ViewBinder implements ViewBinder<com.mivinia.call.activity.FavoriteContactsActivity> {
  @Override
  public Unbinder bind(Finder finder, com.mivinia.call.activity.FavoriteContactsActivity target,
      Object source) {
    return new com.mivinia.call.activity.FavoriteContactsActivity_ViewBinding<>(target, finder, source);
  }
}
