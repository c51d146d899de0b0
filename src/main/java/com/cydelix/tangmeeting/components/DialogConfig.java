package com.cydelix.tangmeeting.components;

import android.content.DialogInterface;

/**
 * What a meeting alert dialog shows: title, message, the two buttons and their listeners, whether
 * it can be cancelled, and whether it waits its turn in AlertManager's queue.
 */
public class DialogConfig {
    private String title;
    private String message;
    private String positiveText;
    private String negtiveText;
    private DialogInterface.OnClickListener onPositiveClickListener;
    private DialogInterface.OnClickListener onNegtiveClickListener;
    private boolean cancelable = true;
    private boolean showInQueue = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public String getNegtiveText() {
        return negtiveText;
    }

    public void setNegtiveText(String negtiveText) {
        this.negtiveText = negtiveText;
    }

    public DialogInterface.OnClickListener getOnPositiveClickListener() {
        return onPositiveClickListener;
    }

    public void setOnPositiveClickListener(DialogInterface.OnClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public DialogInterface.OnClickListener getOnNegtiveClickListener() {
        return onNegtiveClickListener;
    }

    public void setOnNegtiveClickListener(DialogInterface.OnClickListener onNegtiveClickListener) {
        this.onNegtiveClickListener = onNegtiveClickListener;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isShowInQueue() {
        return showInQueue;
    }

    public void setShowInQueue(boolean showInQueue) {
        this.showInQueue = showInQueue;
    }
}
