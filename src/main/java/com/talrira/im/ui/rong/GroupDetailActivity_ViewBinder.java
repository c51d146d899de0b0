/*
 * Lets ButterKnife create a GroupDetailActivity_ViewBinding that fills four group-setting view
 * fields for the given target and source.
 */
package com.talrira.im.ui.rong;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GroupDetailActivity_ViewBinder implements ViewBinder<GroupDetailActivity> {
  @Override public Unbinder bind(Finder finder, GroupDetailActivity target, Object source) {
    return new GroupDetailActivity_ViewBinding<>(target, finder, source);
  }
}
