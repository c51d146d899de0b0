/*
 * Butter Knife's entry point for AddGroupActivity: bind passes the target and its view source to
 * AddGroupActivity_ViewBinding and returns it as the Unbinder.
 */
package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class AddGroupActivity_ViewBinder implements ViewBinder<AddGroupActivity> {
  @Override public Unbinder bind(final Finder finder, final AddGroupActivity target, Object source
  ) {
    return new AddGroupActivity_ViewBinding<>(target, finder, source);
  }
}
