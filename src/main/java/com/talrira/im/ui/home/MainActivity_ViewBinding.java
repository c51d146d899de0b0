package com.talrira.im.ui.home;

import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import com.talrira.im.R;
import java.lang.IllegalStateException;
import java.lang.Object;
import java.lang.Override;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTabBar = finder.findRequiredViewAsType(source, R.id.main_tab_bar, "field 'mTabBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabBar = null;

    this.target = null;
  }
}
