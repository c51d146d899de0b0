package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class CollectionContactsActivity_ViewBinder implements ViewBinder<CollectionContactsActivity> {
  @Override public Unbinder bind(final Finder finder, final CollectionContactsActivity target,
      Object source) {
    return new CollectionContactsActivity_ViewBinding<>(target, finder, source);
  }
}
