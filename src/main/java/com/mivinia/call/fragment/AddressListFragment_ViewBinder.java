/*
 * ButterKnife entry point for AddressListFragment: bind builds an AddressListFragment_ViewBinding
 * from the target, finder and source and returns it as the Unbinder.
 */
package com.mivinia.call.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddressListFragment_ViewBinder implements ViewBinder<AddressListFragment> {
  @Override
  public Unbinder bind(Finder finder, AddressListFragment target, Object source) {
    return new AddressListFragment_ViewBinding<>(target, finder, source);
  }
}
