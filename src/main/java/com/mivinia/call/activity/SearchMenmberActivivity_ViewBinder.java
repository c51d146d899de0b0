/*
 * ButterKnife's ViewBinder for SearchMenmberActivivity: bind passes the finder, target and source
 * to a new SearchMenmberActivivity_ViewBinding, which does all the work.
 */
package com.mivinia.call.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchMenmberActivivity_ViewBinder implements ViewBinder<SearchMenmberActivivity> {
  @Override
  public Unbinder bind(Finder finder, SearchMenmberActivivity target, Object source) {
    return new SearchMenmberActivivity_ViewBinding<>(target, finder, source);
  }
}
