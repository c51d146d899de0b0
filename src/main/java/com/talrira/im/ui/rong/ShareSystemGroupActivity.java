/*
 * Takes an image sent to the app with ACTION_SEND and hands it to GroupListActivity so the user
 * can forward it to a group. onCreate starts a login check. Without a login it shows a toast,
 * opens SplashActivity and closes. With a login it reads the Rong token and either goes straight
 * to selectShare or connects first and calls selectShare only on success. selectShare refuses a
 * file: URI that resolves into the app's own data directory, and checks both the incoming URI and
 * the one SchemeUtils.content2File returns.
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
import com.mivinia.call.util.SchemeUtils;

import java.io.File;
import java.io.IOException;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ShareSystemGroupActivity extends BaseActivity {
    /**
     * Used as the target id of the placeholder message built in selectShare.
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
        // A token equal to the literal "default" skips RongIM.connect and shares at once; any
        // other value must connect first.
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
                // A rejected token, like a connection error below, closes the activity without
                // sharing and without telling the user.
                finish();
            }

            @Override
            public void onSuccess(String s) {
                // This finish also closes the activity when selectShare returns without finishing
                // itself, which happens when the intent action is not ACTION_SEND.
                selectShare();
                finish();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                finish();
            }
        });
    }


    // Wraps the shared image in a placeholder message and lets the user pick the target group
    private void selectShare() {
        String action = getIntent().getAction();
        // Only ACTION_SEND is handled; any other action, or none, builds no message.
        if (action != null && action.equals(Intent.ACTION_SEND)) {
            Uri imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
            // isAppPrivateFile only judges file: URIs, so a content: URI passes here and is judged
            // again in the form content2File returns.
            if (isAppPrivateFile(imageUri)) {
                finish();
                return;
            }
            Uri fileuri = SchemeUtils.content2File(getApplicationContext(), imageUri);
            if (isAppPrivateFile(fileuri)) {
                finish();
                return;
            }
            // The same URI fills both URI arguments of the ImageMessage, with false as the last
            // flag; the PRIVATE type and SHARE_IMAGE_TARGETID fill the conversation fields of this
            // placeholder.
            Message originMessage = Message.obtain(SHARE_IMAGE_TARGETID, Conversation.ConversationType.PRIVATE, ImageMessage.obtain(fileuri, fileuri, false));
            GroupListActivity.startForwardMessage(ShareSystemGroupActivity.this, originMessage);
            finish();
        }
    }

    /**
     * Returns false for a null, non-file or path-less URI, so only file: URIs can be rejected.
     * Both paths are canonicalized, which resolves ".." segments and symbolic links before
     * comparing. With dataDir /data/user/0/app, /data/user/0/app/files/a.png gives true, while
     * /data/user/0/appx/a.png gives false because of the added separator. An IOException counts as
     * private, so the share is aborted.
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
     * Reads the "SHARE_TO" meta-data string declared for this activity in the manifest, and
     * returns null if the component cannot be found.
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
