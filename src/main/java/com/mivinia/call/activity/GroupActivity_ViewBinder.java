/*
 * Passes a GroupActivity and its view source to GroupActivity_ViewBinding and returns that object
 * as the Unbinder.
 */
package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupActivity_ViewBinder implements ViewBinder<GroupActivity> {
  @Override
  public Unbinder bind(Finder finder, GroupActivity target, Object source) {
    return new GroupActivity_ViewBinding<>(target, finder, source);
  }
}
