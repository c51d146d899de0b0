/*
 * Receives an image shared from another app through ACTION_SEND and passes it to
 * ChooseContactActivity so the user can pick a contact to send it to. The flow starts with a login
 * check. A logged-out user gets a toast and is sent to SplashActivity, and this activity closes. A
 * logged-in user's Rong token decides whether selectShare runs directly or only after a successful
 * RongIM.connect. Before wrapping the image in a message, selectShare rejects file: URIs that land
 * inside the app's data directory, both before and after SchemeUtils.content2File.
 */
package com.talrira.im.ui.rong;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.talrira.im.base.BaseActivity;
import com.talrira.im.ui.SplashActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ToastUtils;
import com.mivinia.call.choosecontact.ChooseContactActivity;
import com.mivinia.call.util.SchemeUtils;

import java.io.File;
import java.io.IOException;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ShareSystemPrivateActivity extends BaseActivity {
    /**
     * Serves as the target id of the placeholder message created in selectShare.
     */
    public static final String SHARE_IMAGE_TARGETID = "Share";
    public static final String TYPE_PRIVATE = "PRIVATE";
    public static final String TYPE_GROUP = "GROUP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkIsLogin();
    }

    private void checkIsLogin() {
        if (AppUtils.isLogged()) {
            checkRongIMConnect();
        } else {
            ToastUtils.show("请先登录后，再分享图片");
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void checkRongIMConnect() {
        String token = AppUtils.getTokenInfo().getRongToken();
        // The literal token "default" bypasses the connection step; every other token is passed to
        // RongIM.connect before sharing.
        if (token.equals("default")) {
            selectShare();
        } else {
            reconnect(token);
        }
    }

    private void reconnect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                // An invalid token closes the activity silently, the same as the onError path
                // below.
                finish();
            }

            @Override
            public void onSuccess(String s) {
                // Closing here also covers the case where selectShare does nothing because the
                // intent action is not ACTION_SEND.
                selectShare();
                finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                finish();
            }
        });
    }


    // Wraps the shared image in a placeholder message and lets the user pick the target contact
    private void selectShare() {
        String action = getIntent().getAction();
        // Any action other than ACTION_SEND, including a missing one, is ignored and no message is
        // built.
        if (action != null && action.equals(Intent.ACTION_SEND)) {
            Uri imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            // Only file: URIs can fail this test, so a content: URI is tested a second time after
            // content2File turns it into another URI.
            if (isAppPrivateFile(imageUri)) {
                finish();
                return;
            }
            Uri fileuri = SchemeUtils.content2File(getApplicationContext(), imageUri);
            if (isAppPrivateFile(fileuri)) {
                finish();
                return;
            }
            // One URI is given as both URI arguments of the ImageMessage, with false as the last
            // flag; the PRIVATE type and SHARE_IMAGE_TARGETID only fill the conversation fields of
            // this placeholder.
            Message originMessage = Message.obtain(SHARE_IMAGE_TARGETID, Conversation.ConversationType.PRIVATE, ImageMessage.obtain(fileuri, fileuri, false));
            ChooseContactActivity.startForwardMessage(ShareSystemPrivateActivity.this, originMessage);
            finish();
        }
    }

    /**
     * Null, non-file and path-less URIs give false. Canonical paths remove ".." parts and follow
     * symbolic links, so a path that only reaches the data directory through them is still caught.
     * With dataDir /data/user/0/app, /data/user/0/app/cache/b.jpg is private, while
     * /data/user/0/app2/b.jpg is not because of the separator check. An IOException is treated as
     * private, which ends the share.
     */
    private boolean isAppPrivateFile(Uri uri) {
        if (uri == null || !"file".equalsIgnoreCase(uri.getScheme()) || uri.getPath() == null) {
            return false;
        }
        try {
            String path = new File(uri.getPath()).getCanonicalPath();
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Returns the "SHARE_TO" meta-data value from this activity's manifest entry, or null when the
     * component is not found.
     */
    private String getMetaDate() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String source = null;
            source = info.metaData.getString("SHARE_TO");
            return source;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
