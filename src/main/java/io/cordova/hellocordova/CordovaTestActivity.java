/*
 * Shows a layout, then on its first onResume only opens CommonWebViewActivity at an HTML page
 * bundled in the app's assets.
 */
package io.cordova.hellocordova;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talrira.im.webview.CommonWebViewActivity;

public class CordovaTestActivity extends AppCompatActivity {

    /**
     * False until the first onResume has launched the web view.
     */
    private boolean webViewStarted;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before launching, so coming back to this screen from the web view
        // resumes it without opening another one.
        if (!webViewStarted) {
            webViewStarted = true;
            CommonWebViewActivity.start(this,"file:///android_asset/cordovaJsDemo/html/index.html","test");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talrira.im.R.layout.activity_cordova_test);
    }

    /**
     * Starts this activity from any Context with an explicit Intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context,CordovaTestActivity.class);
        context.startActivity(intent);
    }
}
