/*
 * Butter Knife entry point that binds a LoadingActivity by creating its
 * LoadingActivity_ViewBinding, which also serves as the returned Unbinder.
 */
package com.talrira.im.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LoadingActivity_ViewBinder implements ViewBinder<LoadingActivity> {
  @Override
  public Unbinder bind(Finder finder, LoadingActivity target, Object source) {
    return new LoadingActivity_ViewBinding<>(target, finder, source);
  }
}
