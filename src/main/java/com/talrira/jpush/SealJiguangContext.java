/*
 * Bridges push-service callbacks to the app: opening a notification launches the common web view
 * activity, and alias calls pass straight through to JiguangContext. init registers a new instance
 * as the listener.
 */
package com.talrira.jpush;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.bridge.IJiguangBehaviorListener;
import cn.jiguang.bridge.JiguangContext;

import com.talrira.im.utils.AppUtils;
import com.talrira.im.webview.CommonWebViewActivity;

public class SealJiguangContext implements IJiguangBehaviorListener
{
    public static void init(Application application)
    {
        JiguangContext.init(application, new SealJiguangContext());
    }

    @Override
    public void openApp(Context context, String targetAction, String extra)
    {
        // Notification opens are dropped while no user is logged in, and also when targetAction is
        // null or empty.
        if(!AppUtils.isLogged()){
            return ;
        }
        if(!TextUtils.isEmpty(targetAction)){
            CommonWebViewActivity.start(context,targetAction,extra);
        }
    }

    @Override
    public void setAlias(Context context, int sequence, String alias)
    {
        // The sequence number is passed on unchanged so replies can be matched to the request.
        JiguangContext.setAlias(context, sequence, alias);
    }

    @Override
    public void deleteAlias(Context context, int sequence)
    {
        JiguangContext.deleteAlias(context, sequence);
    }

    @Override
    public void getAlias(Context context, int sequence)
    {
        JiguangContext.getAlias(context, sequence);
    }
}
