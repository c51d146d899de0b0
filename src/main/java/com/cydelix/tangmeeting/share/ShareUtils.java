package com.cydelix.tangmeeting.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares a meeting invitation as text (title, message and link) with the app of its share type,
 * through the system's send action; without that app, with one the user chooses.
 */
public class ShareUtils {
    private static ShareUtils instance;

    private ShareUtils() {
    }

    public static synchronized ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    public void shared(Activity activity, ShareModel model) {
        if (activity == null || model == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(model.getTitle())) {
            text.append(model.getTitle());
        }
        if (!TextUtils.isEmpty(model.getMessage())) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(model.getMessage());
        }
        if (!TextUtils.isEmpty(model.getUrl())) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(model.getUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (model.getType() != null) {
            intent.setPackage(model.getType().getPackageName());
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The app is not installed: the user picks another one.
            intent.setPackage(null);
            activity.startActivity(Intent.createChooser(intent, model.getTitle()));
        }
    }
}
