package com.cydelix.tangmeeting.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.components.QsToast;

import java.util.LinkedList;

/**
 * Shows the meeting's alerts one at a time. A dialog asked for while another one is on screen
 * waits its turn and comes up when that one goes away. A duration above 0 closes the dialog by
 * itself after that many milliseconds; -1 leaves it until the user closes it.
 */
public class AlertManager {
    private static AlertManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Entry> queue = new LinkedList<>();
    private Dialog current;
    private Runnable dismissRunnable;

    private static class Entry {
        final Dialog dialog;
        final long duration;

        Entry(Dialog dialog, long duration) {
            this.dialog = dialog;
            this.duration = duration;
        }
    }

    private AlertManager() {
    }

    public static synchronized AlertManager getInstance() {
        if (instance == null) {
            instance = new AlertManager();
        }
        return instance;
    }

    /** Shows the dialog now, or after the dialog on screen. */
    public void showDialog(Dialog dialog, long duration) {
        if (dialog == null) {
            return;
        }
        queue.add(new Entry(dialog, duration));
        check();
    }

    /** Queues the dialog without showing anything; check() shows it. */
    public void addDialog(Dialog dialog, long duration) {
        if (dialog != null) {
            queue.add(new Entry(dialog, duration));
        }
    }

    /** Shows the next waiting dialog when none is on screen. */
    public void check() {
        if (current != null && current.isShowing()) {
            return;
        }
        current = null;
        while (!queue.isEmpty()) {
            Entry entry = queue.removeFirst();
            if (show(entry)) {
                return;
            }
        }
    }

    /** Closes the dialog on screen and drops the waiting ones. */
    public void clear() {
        queue.clear();
        if (dismissRunnable != null) {
            handler.removeCallbacks(dismissRunnable);
            dismissRunnable = null;
        }
        Dialog dialog = current;
        current = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is gone already
            }
        }
    }

    public void showToast(String message) {
        QsToast.show(TangSdkApp.getAppContext(), message);
    }

    private boolean show(Entry entry) {
        final Dialog dialog = entry.dialog;
        Activity activity = activityOf(dialog.getContext());
        if (activity != null && activity.isFinishing()) {
            return false;
        }
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            return false;
        }
        current = dialog;
        // When the dialog's window goes (however it was closed), the next one comes up.
        dialog.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                if (current == dialog) {
                    current = null;
                    if (dismissRunnable != null) {
                        handler.removeCallbacks(dismissRunnable);
                        dismissRunnable = null;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            check();
                        }
                    });
                }
            }
        });
        if (entry.duration > 0) {
            dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    dismissRunnable = null;
                    if (dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (IllegalArgumentException ignored) {
                            // its window is gone already
                        }
                    }
                }
            };
            handler.postDelayed(dismissRunnable, entry.duration);
        }
        return true;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
