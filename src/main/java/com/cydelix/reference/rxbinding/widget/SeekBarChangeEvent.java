/*
 * Abstract base for SeekBar events that carries the bar through ViewEvent; its package-private
 * constructor keeps subclasses inside this package.
 */
package com.cydelix.reference.rxbinding.widget;

import android.support.annotation.NonNull;
import android.widget.SeekBar;

import com.cydelix.reference.rxbinding.view.ViewEvent;

/** Base class for events on {@link android.widget.SeekBar}. */
public abstract class SeekBarChangeEvent extends ViewEvent<SeekBar> {
    SeekBarChangeEvent(@NonNull SeekBar view) {
        super(view);
    }
}
