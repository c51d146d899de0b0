// Stand-in for the DCloud/HBuilder host's single-page web screen (not served by any registry): a plain WebView activity.
package com.HBuilder.integrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the "url" extra in a WebView built in code. The "appid" extra is
 * used as the screen title when it is not empty.
 */
public class SDK_WebView extends Activity {

    public static void start(Activity activity, String appid, String url) {
        Intent intent = new Intent(activity, SDK_WebView.class);
        intent.putExtra("appid", appid);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appid = getIntent().getStringExtra("appid");
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(appid)) {
            setTitle(appid);
        }
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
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
