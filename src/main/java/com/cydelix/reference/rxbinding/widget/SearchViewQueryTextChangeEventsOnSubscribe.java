/*
 * Bridges a SearchView's query text listener into an Observable of SearchViewQueryTextEvent. Each
 * text change emits the new text with the flag false, and a submit emits the view's current query
 * with the flag true. The listener replaces any other one set on the view and is set to null on
 * unsubscribe. The current query is emitted once right after subscribing, on the UI thread.
 */
package com.cydelix.reference.rxbinding.widget;

import android.widget.SearchView;

import com.cydelix.reference.rx.Observable;
import com.cydelix.reference.rx.Subscriber;
import com.cydelix.reference.rxbinding.internal.MainThreadSubscription;
import com.cydelix.reference.rxbinding.internal.Preconditions;

final class SearchViewQueryTextChangeEventsOnSubscribe
    implements Observable.OnSubscribe<SearchViewQueryTextEvent> {
  private final SearchView view;

  SearchViewQueryTextChangeEventsOnSubscribe(SearchView view) {
    this.view = view;
  }

  @Override public void call(final Subscriber<? super SearchViewQueryTextEvent> subscriber) {
    Preconditions.checkUiThread();

    final SearchView.OnQueryTextListener watcher = new SearchView.OnQueryTextListener() {
      @Override public boolean onQueryTextChange(String newText) {
        if (!subscriber.isUnsubscribed()) {
          subscriber.onNext(SearchViewQueryTextEvent.create(view, newText,
              false));
          return true;
        }
        // Returning false once unsubscribed lets the SearchView handle the event itself instead of
        // treating it as consumed.
        return false;
      }

      @Override public boolean onQueryTextSubmit(String query) {
        if (!subscriber.isUnsubscribed()) {
          subscriber.onNext(SearchViewQueryTextEvent.create(view, view.getQuery(), true));
          return true;
        }

        return false;
      }
    };
    view.setOnQueryTextListener(watcher);

    subscriber.add(new MainThreadSubscription() {
      @Override protected void onUnsubscribe() {
        view.setOnQueryTextListener(null);
      }
    });
    subscriber.onNext(SearchViewQueryTextEvent.create(view, view.getQuery(), false));
  }
}
