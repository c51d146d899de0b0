/*
 * Butter Knife binder: for a CustomerGroupListActivity target it builds a
 * CustomerGroupListActivity_ViewBinding from the given finder and source and returns it as the
 * Unbinder.
 */
package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CustomerGroupListActivity_ViewBinder implements ViewBinder<com.mivinia.call.activity.CustomerGroupListActivity> {
  @Override
  public Unbinder bind(Finder finder, com.mivinia.call.activity.CustomerGroupListActivity target,
      Object source) {
    return new com.mivinia.call.activity.CustomerGroupListActivity_ViewBinding<>(target, finder, source);
  }
}
