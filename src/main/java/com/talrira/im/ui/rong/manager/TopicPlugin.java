/*
 * Adds a topic entry to the conversation input plugins, and tapping it opens the H5 topic page for
 * the current group in the in-app web view.
 */
package com.talrira.im.ui.rong.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.talrira.im.MyApplication;
import com.talrira.im.R;
import com.talrira.im.ui.rong.ConversationActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.webview.CommonWebViewActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class TopicPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.topic_plugin);
    }

    @Override
    public String obtainTitle(Context context) {
        return "话题";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        // The hosting activity must be a ConversationActivity or this cast throws; its mTargetId
        // supplies the groupid value.
        ConversationActivity activity = (ConversationActivity) currentFragment.getActivity();
        // Builds BASE_H5_URL + 'topic/index.html#/?usertoken=<token>&groupid=<target id>' and
        // starts it from the application context.
        CommonWebViewActivity.start(MyApplication.getAppContext(), AppUtils.BASE_H5_URL + "topic/index.html#/?usertoken=" + AppUtils.getTokenInfo().getUserToken() + "&groupid=" + activity.mTargetId, "", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
