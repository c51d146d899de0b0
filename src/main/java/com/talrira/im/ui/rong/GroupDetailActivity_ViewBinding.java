/*
 * Connects four GroupDetailActivity fields, the favorite and lord-manage-only rows with their
 * switches, to views found in source, and sets them back to null on unbind.
 */
package com.talrira.im.ui.rong;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.talrira.im.R;
import com.mivinia.call.widget.switchbutton.SwitchButton;

public class GroupDetailActivity_ViewBinding<T extends GroupDetailActivity> implements Unbinder {
  protected T target;

  public GroupDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when the id is missing or the view
    // has another type, so the layout must contain all four views.
    target.mGroupFavoriteLayout = finder.findRequiredViewAsType(source, R.id.ll_group_favorite, "field 'mGroupFavoriteLayout'", LinearLayout.class);
    target.mGroupFavoriteSwitch = finder.findRequiredViewAsType(source, R.id.sw_group_favorite, "field 'mGroupFavoriteSwitch'", SwitchButton.class);
    target.mGroupLordManageOnlyLayout = finder.findRequiredViewAsType(source, R.id.ll_group_lord_manage_only, "field 'mGroupLordManageOnlyLayout'", LinearLayout.class);
    target.mGroupLordManageOnlySwitch = finder.findRequiredViewAsType(source, R.id.sw_group_lord_manage_only, "field 'mGroupLordManageOnlySwitch'", SwitchButton.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGroupFavoriteLayout = null;
    target.mGroupFavoriteSwitch = null;
    target.mGroupLordManageOnlyLayout = null;
    target.mGroupLordManageOnlySwitch = null;

    this.target = null;
  }
}
