/*
 * The view-binding library calls this to bind a CommonWebViewActivity; it only builds a
 * CommonWebViewActivity_ViewBinding for the target and source.
 */
package com.talrira.im.webview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommonWebViewActivity_ViewBinder implements ViewBinder<CommonWebViewActivity> {
  @Override public Unbinder bind(Finder finder, CommonWebViewActivity target, Object source) {
    return new CommonWebViewActivity_ViewBinding<>(target, finder, source);
  }
}
