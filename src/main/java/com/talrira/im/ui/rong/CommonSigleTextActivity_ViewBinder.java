/*
 * Gives ButterKnife a CommonSigleTextActivity_ViewBinding for the given target, finder and source;
 * the returned Unbinder later releases those bindings.
 */
package com.talrira.im.ui.rong;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommonSigleTextActivity_ViewBinder implements ViewBinder<CommonSigleTextActivity> {
  @Override public Unbinder bind(Finder finder, CommonSigleTextActivity target, Object source) {
    return new CommonSigleTextActivity_ViewBinding<>(target, finder, source);
  }
}
