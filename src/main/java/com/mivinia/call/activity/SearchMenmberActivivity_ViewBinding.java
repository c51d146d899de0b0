/*
 * Binds the search screen's views into SearchMenmberActivivity's fields and clears them again. The
 * constructor looks up five required views by id and stores them on target. It wires back_tv,
 * delete and cancle to target.onClick through debouncing click listeners, keeping its own
 * references to those three views so unbind can remove the listeners later. unbind works once: it
 * nulls the target's fields and the three listeners, then drops target, so a second call throws
 * IllegalStateException.
 */
package com.mivinia.call.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mivinia.call.R;

public class SearchMenmberActivivity_ViewBinding<T extends SearchMenmberActivivity> implements Unbinder {
  protected T target;

  private View backTvView;

  private View deleteView;

  private View cancleView;

  public SearchMenmberActivivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming both the field and the method when the id is
    // missing from the inflated layout.
    view = finder.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = finder.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
    target.delete = finder.castView(view, R.id.delete, "field 'delete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancle, "field 'cancle' and method 'onClick'");
    target.cancle = finder.castView(view, R.id.cancle, "field 'cancle'", TextView.class);
    cancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These two views get no click handling, so no separate view reference is kept for unbind.
    target.edit_et = finder.findRequiredViewAsType(source, R.id.search_keyword, "field 'edit_et'", EditText.class);
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backTv = null;
    target.delete = null;
    target.cancle = null;
    target.edit_et = null;
    target.recyclerview = null;

    backTvView.setOnClickListener(null);
    backTvView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    cancleView.setOnClickListener(null);
    cancleView = null;

    this.target = null;
  }
}
