/*
 * Adds a chat extension button that opens a local HTML page from the app's files directory in a
 * web view. The page path is the files directory plus the first "#"-separated part of a configured
 * string. The URL carries the user token and conversation ids as query parameters. If no file
 * exists at that path, the button shows a toast instead.
 */
package com.talrira.im.ui.rong.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.talrira.im.MyApplication;
import com.talrira.im.R;
import com.talrira.im.ui.rong.ConversationActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.webview.CommonWebViewActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.io.File;

public class CoordinationPlugin implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.mipmap.coordination);
    }

    @Override
    public String obtainTitle(Context context) {
        return "协作交流";
    }

    @Override
    public void onClick(final Fragment currentFragment, RongExtension extension) {
        // The cast runs before the try block, so a host activity that is not a
        // ConversationActivity makes onClick throw.
        ConversationActivity activity = (ConversationActivity) currentFragment.getActivity();
        try {
            Environment.getExternalStorageDirectory();
            String tmp = "";
            String[] temp = tmp.split("#");
            File file = new File(currentFragment.getContext().getFilesDir() + temp[0]);
            if (file.isFile()) {
                String param = null;
                // Private chats pass the peer as imid. Group chats pass the group id and the
                // current user's imid. Any other conversation type leaves param unassigned.
                if (extension.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    param = "&imid=" + activity.mTargetId;
                } else if (extension.getConversationType() == Conversation.ConversationType.GROUP) {
                    param = "&groupid=" + activity.mTargetId + "&imid=" + AppUtils.getCurrentUserInfo().getImid();
                }
                CommonWebViewActivity.start(MyApplication.getAppContext(), "file://" + currentFragment.getContext().getFilesDir() + temp[0] + "?usertoken=" + AppUtils.getTokenInfo().getUserToken() + param, "", true);
            } else {
                // Shown when no page file is there (none is set, or it is missing), and nothing is opened.
                ToastUtils.show("该程序未安装！");
            }
        } catch (Exception e) {
            // Any failure here, such as missing token or user info, is only printed, and the click
            // has no visible effect.
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
