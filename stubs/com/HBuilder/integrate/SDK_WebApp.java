// Stand-in for the DCloud/HBuilder host's web-app screen (not served by any registry): a plain WebView activity.
package com.HBuilder.integrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the web app whose base is given in the "appBasePath" extra by loading its index.html
 * in a WebView built in code (a base that does not end with "/" is loaded as it is). The
 * "args" extra is not interpreted here.
 */
public class SDK_WebApp extends Activity {

    public static void start(Activity activity, String appBasePath, String args) {
        Intent intent = new Intent(activity, SDK_WebApp.class);
        intent.putExtra("appBasePath", appBasePath);
        intent.putExtra("args", args);
        activity.startActivity(intent);
    }

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appBase = getIntent().getStringExtra("appBasePath");
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (!TextUtils.isEmpty(appBase)) {
            String entry = appBase.endsWith("/") ? appBase + "index.html" : appBase;
            webView.loadUrl(entry);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
