/*
 * On construction this fills the activity's two control layouts and its left and close buttons
 * from the source view, and unbind clears them again.
 */
package com.talrira.im.webview;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talrira.im.R;

public class CommonWebViewActivity_ViewBinding<T extends CommonWebViewActivity> implements Unbinder {
  protected T target;

  public CommonWebViewActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Required lookups throw if an id is missing or, for the typed ones, if the view has the wrong
    // class.
    target.web_control_layout = finder.findRequiredViewAsType(source, R.id.web_control_layout, "field 'web_control_layout'", RelativeLayout.class);
    target.overlay_web_control_layout = finder.findRequiredViewAsType(source, R.id.overlay_web_control_layout, "field 'overlay_web_control_layout'", RelativeLayout.class);
    target.buttonLeft = finder.findRequiredView(source, R.id.web_left, "field 'buttonLeft'");
    target.buttonClose = finder.findRequiredView(source, R.id.web_close, "field 'buttonClose'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.web_control_layout = null;
    target.overlay_web_control_layout = null;
    target.buttonLeft = null;
    target.buttonClose = null;

    this.target = null;
  }
}
