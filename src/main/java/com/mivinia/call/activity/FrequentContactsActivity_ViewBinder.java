/*
 * Passes a FrequentContactsActivity and its view source to FrequentContactsActivity_ViewBinding
 * and returns that object as the Unbinder.
 */
package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FrequentContactsActivity_ViewBinder implements ViewBinder<FrequentContactsActivity> {
  @Override
  public Unbinder bind(Finder finder, FrequentContactsActivity target, Object source) {
    return new FrequentContactsActivity_ViewBinding<>(target, finder, source);
  }
}
