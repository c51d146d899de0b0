/*
 * Turns an Adapter's data-set change notifications into an Observable stream that emits the
 * adapter itself. Subscribing must happen on the UI thread. It registers a DataSetObserver and
 * ties its removal to the subscriber's unsubscription. It then emits the adapter once at once, so
 * subscribers see the current state before any change.
 */
package com.cydelix.reference.rxbinding.widget;

import android.database.DataSetObserver;
import android.widget.Adapter;

import com.cydelix.reference.rx.Observable;
import com.cydelix.reference.rx.Subscriber;
import com.cydelix.reference.rxbinding.internal.MainThreadSubscription;
import com.cydelix.reference.rxbinding.internal.Preconditions;

final class AdapterDataChangeOnSubscribe<T extends Adapter> implements
    Observable.OnSubscribe<T> {
  private final T adapter;

  public AdapterDataChangeOnSubscribe(T adapter) {
    super();
    this.adapter = adapter;
  }

  @Override public void call(final Subscriber<? super T> subscriber) {
    Preconditions.checkUiThread();

    final DataSetObserver observer = new DataSetObserver() {
      @Override public void onChanged() {
        if (!subscriber.isUnsubscribed()) {
          subscriber.onNext(adapter);
        }
      }
    };

    adapter.registerDataSetObserver(observer);

    // Unregistering on unsubscribe drops the adapter's reference to the observer, which in turn
    // holds the subscriber.
    subscriber.add(new MainThreadSubscription() {
      @Override protected void onUnsubscribe() {
        adapter.unregisterDataSetObserver(observer);
      }
    });

    // Emit initial value.
    subscriber.onNext(adapter);
  }
}
