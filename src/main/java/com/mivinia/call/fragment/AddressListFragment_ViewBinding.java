package com.mivinia.call.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.mivinia.call.R;

/**
 * Binds the header shortcuts of AddressListFragment and sends their clicks to target.onClick.
 * The source is the header view given to ButterKnife.bind.
 */
public class AddressListFragment_ViewBinding<T extends AddressListFragment> implements Unbinder {
  protected T target;

  private View groupView;

  private View groupChatView;

  private View phoneContactView;

  private View frequentContactView;

  private View customerGroupLayoutView;

  private View favoriteContactView;

  private View appAssistView;

  public AddressListFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.group, "field 'group' and method 'onClick'");
    target.group = finder.castView(view, R.id.group, "field 'group'", LinearLayout.class);
    groupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.phone_contact_layout, "field 'phoneContact' and method 'onClick'");
    target.phoneContact = finder.castView(view, R.id.phone_contact_layout, "field 'phoneContact'", LinearLayout.class);
    phoneContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_chat, "field 'groupChat' and method 'onClick'");
    target.groupChat = finder.castView(view, R.id.group_chat, "field 'groupChat'", LinearLayout.class);
    groupChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.groupChatLine = finder.findRequiredView(source, R.id.group_chat_line, "field 'groupChatLine'");
    view = finder.findRequiredView(source, R.id.frequent_contact_layout, "field 'frequentContact' and method 'onClick'");
    target.frequentContact = finder.castView(view, R.id.frequent_contact_layout, "field 'frequentContact'", LinearLayout.class);
    frequentContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three rows are bound only for the click handler; the fragment keeps no field for them.
    view = finder.findRequiredView(source, R.id.customer_group_layout, "method 'onClick'");
    customerGroupLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.favorite_contact, "method 'onClick'");
    favoriteContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.app_assist, "method 'onClick'");
    appAssistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.group = null;
    target.phoneContact = null;
    target.groupChat = null;
    target.groupChatLine = null;
    target.frequentContact = null;

    // The listeners hold the fragment, so they are removed with the views.
    groupView.setOnClickListener(null);
    groupView = null;
    phoneContactView.setOnClickListener(null);
    phoneContactView = null;
    groupChatView.setOnClickListener(null);
    groupChatView = null;
    frequentContactView.setOnClickListener(null);
    frequentContactView = null;
    customerGroupLayoutView.setOnClickListener(null);
    customerGroupLayoutView = null;
    favoriteContactView.setOnClickListener(null);
    favoriteContactView = null;
    appAssistView.setOnClickListener(null);
    appAssistView = null;

    this.target = null;
  }
}
