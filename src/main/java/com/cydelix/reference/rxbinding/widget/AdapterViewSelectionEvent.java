/*
 * Abstract base for AdapterView events that carries the view through ViewEvent; its
 * package-private constructor keeps subclasses inside this package.
 */
package com.cydelix.reference.rxbinding.widget;

import android.support.annotation.NonNull;
import android.widget.AdapterView;

import com.cydelix.reference.rxbinding.view.ViewEvent;

/** Base class for events on {@link AdapterView}. */
public abstract class AdapterViewSelectionEvent extends ViewEvent<AdapterView<?>> {
  AdapterViewSelectionEvent(@NonNull AdapterView<?> view) {
    super(view);
  }
}
