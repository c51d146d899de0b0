/*
 * Hosts web pages inside a Cordova-style web view, or hands some URLs to the DCloud SDK screens
 * instead, and gives the page a toolbar with a title, back and close buttons and a share sheet.
 * The static start methods build the launch intent; onCreate reads the URL, adds session
 * parameters for own hosts, then initView wires the web view clients, JavaScript bridges and title
 * stack before loading. After each page finishes, the page HTML is sent back through the local_obj
 * bridge, where title, image and description are scraped into fields. The share and collection
 * actions then use those fields together with currentUrl.
 */
package com.talrira.im.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.midaza.h5calllibpalmap.JavaScriptCall;

import com.Veldetra.CDVCore;
import com.HBuilder.integrate.SDK_WebApp;
import com.HBuilder.integrate.SDK_WebView;
import com.talrira.im.R;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.base.BaseResponsei3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.download.DownloadHelper;
import com.talrira.im.event.EventManager;
import com.talrira.im.ui.lock.LockManager;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.FileUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.DownUpPopupWindow;
import com.talrira.ui.StatusBar;
import com.talrira.util.UrlUtil;
import com.github.alinz.reactnativewebviewbridge.JavascriptBridge;
import com.mivinia.call.choosecontact.ChooseContactActivity;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.IceCreamCordovaWebViewClient;
import org.apache.cordova.LOG;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as the CordovaInterface for its own web view, so Cordova plugins start activities, get the
 * thread pool and post messages through this activity.
 */
public class CommonWebViewActivity extends BaseActivity implements CordovaInterface {
    public static final String TAG = "CommonWebViewActivity";
    private String mUrl;
    private TextView mTitleView;
    private BaseCordovaWebView mWebView;
    private ProgressBar mProgressBar;
    private String title;
    private String discribe;
    private String imgUrl;
    private String currentUrl;
    /**
     * Set true by onPageFinished and when progress reaches 100, and back to false while progress
     * is below 100; the share and collect actions refuse to run while it is false.
     */
    private Boolean isFinished = false;
    private DownUpPopupWindow popupWindow;

    /**
     * Stack of page titles in the order onReceivedTitle reported them; back navigation pops it so
     * the toolbar shows the previous page's title.
     */
    private List<String> mTitleList = new ArrayList<String>();
    /**
     * Boxed flag that is filled from the intent in onCreate and unboxed in onConfigurationChanged
     * and initView.
     */
    private Boolean mIsFullScreen;
    private Unbinder unbinder;
    @BindView(R.id.web_left)
    View buttonLeft;
    @BindView(R.id.web_close)
    View buttonClose;
    @BindView(R.id.overlay_web_control_layout)
    RelativeLayout overlay_web_control_layout;
    @BindView(R.id.web_control_layout)
    RelativeLayout web_control_layout;

    /**
     * Created at the end of initView; onDestroy stops its BLE and gyro/accelerometer work when it
     * exists.
     */
    private JavaScriptCall mIpalmapWebCall = null;

    /**
     * The mask drops the alpha byte, so a resource colour 0xFF3366CC becomes the string "#3366CC",
     * which onCreate later parses back with Color.parseColor.
     */
    public static void start(Context context, String url, String title) {
        int color = context.getResources().getColor(R.color.layout_top_background);
        String strColor = String.format("#%06X", 0xFFFFFF & color);
        start(context, url, title, false, strColor);
    }

    public static void start(Context context, String url, String title, boolean isFullScreen) {
        int color = context.getResources().getColor(R.color.layout_top_background);
        String strColor = String.format("#%06X", 0xFFFFFF & color);
        start(context, url, title, isFullScreen, strColor);
    }

    /**
     * Picks one of three screens: the DCloud app runner for non-http URLs, the DCloud web view for
     * http(s) URLs, both only when DCloud is enabled and the URL's app_type says so; otherwise
     * this activity.
     */
    public static void start(Context context, String url, String title, boolean isFullScreen, String titleColor) {
        if (AppUtils.useDCloud() && isDCloudWebOrApp(url)) {
            String appBase = url;
            if (!TextUtils.isEmpty(url) && url.endsWith("index.html")) {
                appBase = url.substring(0, url.length() - "index.html".length());
            }
            // Fixed argument string passed to the DCloud app runner for every launch.
            String args = "{url:'http://www.baidu.com'}";
            LogUtils.i(TAG, "dcloud-webview:" + url + ",appBase:" + appBase);
            // With an Activity context the SDK helpers start the screen directly; any other
            // context needs FLAG_ACTIVITY_NEW_TASK because Android only lets an Activity start
            // another activity without a new task.
            if (context instanceof Activity) {
                if (isApp(url)) {
                    SDK_WebApp.start((Activity) context, appBase, args);
                } else {
                    SDK_WebView.start((Activity) context, "", url);
                }
            } else {
                if (isApp(url)) {
                    Intent intent = new Intent(context, SDK_WebApp.class);
                    intent.putExtra("appBasePath", appBase);
                    intent.putExtra("args", args);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, SDK_WebView.class);
                    // The title argument is passed to the DCloud web view as its appid extra.
                    intent.putExtra("appid", title);
                    intent.putExtra("url", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        } else {
            Intent intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("isFullScreen", isFullScreen);
            intent.putExtra("titleColor", titleColor);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void startCordovaDemo(Context context) {
        String demoUrl = "file:///android_asset/cordovaJsDemo/html/index.html";
        start(context, demoUrl, "test");
    }

    /**
     * Case-insensitive match on the app_type query parameter, e.g. "...?app_type=dcol" returns
     * true; an empty URL or a missing parameter returns false.
     */
    private static boolean isDCloudWebOrApp(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String app_type = uri.getQueryParameter("app_type");
            if (app_type != null) {
                String app_type_uppercase = app_type.toUpperCase();
                if (app_type_uppercase.equals("DCOL") || app_type_uppercase.equals("DCOFL")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isApp(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toolbar stays hidden in landscape, and in full-screen mode in any orientation.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        web_control_layout.setVisibility((mIsFullScreen || isLandscape) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate; the bound views must not be used
        // after this.
        unbinder.unbind();

        if (mIpalmapWebCall != null) {
            mIpalmapWebCall.nativeBLEStop();
            mIpalmapWebCall.nativeGyroAndAcceStop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Raises the priority of the thread running onCreate, which is the main thread.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        unbinder = ButterKnife.bind(this);
        supportActionBar(false);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        mIsFullScreen = intent.getBooleanExtra("isFullScreen", false);
        String titleColorString = intent.getStringExtra("titleColor");
        // A colour string that Color.parseColor cannot read is only logged; the page still loads
        // with the layout's default colours.
        if (!TextUtils.isEmpty(titleColorString)) {
            try {
                int titleColor = Color.parseColor(titleColorString);
                if (web_control_layout == null) {
                    Log.w("CommonWebView", "web_control_layout == null");
                } else {
                    web_control_layout.setBackgroundColor(titleColor);
                    StatusBar.setColor(titleColor, this);
                    // 设置状态栏颜色
                    setStatusBarColor(titleColor);
                }
            } catch (Exception ex) {
                Log.e("CommonWebView", ex.getMessage(), ex);
            }
        }
        // Falls back to the intent's data URI, so the screen can also be opened by a view intent
        // that carries no url extra.
        if (TextUtils.isEmpty(mUrl) && intent.getData() != null) {
            mUrl = intent.getData().toString();
        }
        // With no URL the activity toasts an error and closes before initView, so the web view,
        // popup and JavaScript call object are never set up.
        if (TextUtils.isEmpty(mUrl)) {
            ToastUtils.show("url不能为空");
            finish();
            return;
        }
        // Must run before initView, because initView loads mUrl, and that URL must already carry
        // the session parameters.
        solveUrlToken();
        LogUtils.i("url=" + mUrl);
        initView();
        // Created after initView; onMessage and the signature branch of onActivityResult both
        // dereference it.
        cdvCore = new CDVCore(this, null);
    }

    private void solveUrlToken() {
        // The session goes only to local pages and the portal's own servers, not to a site that a link or a code names
        String host = Uri.parse(mUrl).getHost();
        if (mUrl.startsWith("http") && !TextUtils.equals(host, Uri.parse(AppUtils.BASE_API_URL).getHost())
                && !TextUtils.equals(host, Uri.parse(AppUtils.BASE_H5_URL).getHost())) {
            return;
        }
        if (!mUrl.contains("usertoken=")) {
            // Starts the query with "?" when none exists yet, otherwise appends with "&".
            String separator = mUrl.contains("?") ? "&" : "?";
            mUrl += (separator + "usertoken=" + AppUtils.getTokenInfo().getUserToken());
        }
        if (!mUrl.contains("uid=")) {
            String separator = mUrl.contains("?") ? "&" : "?";
            mUrl += (separator + "uid=" + AppUtils.getTokenInfo().getUid());
        }
    }

    private void initView() {
        mTitleView = (TextView) findViewById(R.id.web_title);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        findViewById(R.id.web_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        findViewById(R.id.web_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // popupWindow is built by initPopupWindow a few lines below, before any click can arrive.
        findViewById(R.id.web_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.show();
            }
        });

        initPopupWindow();
        mWebView = (BaseCordovaWebView) findViewById(R.id.webView);
        // Cordova 3.7.2: loadUrl(url, headers) skips Cordova's own set-up, so the web view is set up here
        Config.init(this);
        // The Cordova client objects passed here are replaced by the setWebViewClient and
        // setWebChromeClient calls further down.
        mWebView.init(this, mWebView.makeWebViewClient(this), mWebView.makeWebChromeClient(this), Config.getPluginEntries(),
                Config.getWhitelist(), Config.getExternalWhitelist(), Config.getPreferences());
        if (Build.VERSION.SDK_INT >= 21) {
            // 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so an https page may load http
            // sub-resources; the setting only exists from API 21.
            mWebView.getSettings().setMixedContentMode(0);
        }
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Pinch zoom is on without on-screen zoom buttons, and pages are laid out to the viewport
        // width in a single column.
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // The name local_obj must match the bridge object that the script injected in
        // onPageFinished calls.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.setWebViewClient(new IceCreamCordovaWebViewClient(this, mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = super.shouldOverrideUrlLoading(view, url);
                LogUtils.i("result=" + result + ", url=" + url);
                return result;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Any request whose URL contains "cordova.js" is answered from the bundled asset,
                // so pages get the Android bridge script without fetching it; if the asset cannot
                // be opened, the request goes to the default handling.
                if (url.contains("cordova.js")) {
                    try {
                        return new WebResourceResponse("application/x-javascript", "UTF-8",
                                getBaseContext().getAssets().open("cordovaJsDemo/cordovaSdk/android/cordova.js"));
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtils.e(e.getMessage());
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // On API 21 and later this overload is used and matches only the path, so a query
                // string such as "?v=cordova.js" does not trigger the asset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String path = request.getUrl().getPath();
                    if (!TextUtils.isEmpty(path) && path.contains("cordova.js")) {
                        try {
                            return new WebResourceResponse("application/x-javascript", "UTF-8",
                                    getBaseContext().getAssets().open("cordovaJsDemo/cordovaSdk/android/cordova.js"));
                        } catch (IOException e) {
                            e.printStackTrace();
                            LogUtils.e(e.getMessage());
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                LogUtils.i();
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The order matters: the page source goes to the scraper first, then the jsapi
                // script is injected, and finally the toolbar is refreshed because canGoBack may
                // have changed.
                super.onPageFinished(view, url);
                isFinished = true;
                currentUrl = url;
                // 加载js实现在view中获取html
                view.loadUrl("javascript:window.local_obj.showSource('<html>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                // The injected script carries an id guard, so calling this on every finished page
                // does not add the script twice.
                injectJavascriptFile("jsapi/index");
                refreshTopToolBar();
            }
        });

        mWebView.setWebChromeClient(new CordovaChromeClient(this, mWebView) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtils.i("onReceivedTitle title=" + title);
                // Every title is pushed, including repeats from reloads, so the stack can hold
                // duplicates.
                mTitleList.add(title);
                renderTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                isFinished = newProgress >= 100;
                // 进度在60到90之间时显示为90
                newProgress = (newProgress >= 60 && newProgress <= 90) ? 90 : newProgress;
                mProgressBar.setProgress(newProgress);
            }
        });

        mWebView.addJavascriptInterface(new JavascriptBridge(mWebView), "WebViewBridge");
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtils.i(String.format("onDownloadStart url=%s, userAgent=%s, contentDisposition=%s, mimetype=%s, contentLength=%s", url, userAgent, contentDisposition, mimetype, contentLength));
                // The file name is guessed from the URL, Content-Disposition and MIME type, and
                // the user confirms the save in a dialog.
                String fileName = FileUtils.guessFileName(url, contentDisposition, mimetype);
                DownloadHelper.saveFileDialog((Activity) mContext, url, contentLength, fileName);
            }
        });


        // The intent title is shown until the page reports its own through onReceivedTitle.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "";
        }

        renderTitle(title);

        // Sends the device id and a fixed User-Agent header with the first request only; later
        // navigations do not carry these headers.
        mWebView.loadUrl(mUrl, getCommonHttpHeaders());
        mWebView.setOnGoBackListener(new BaseCordovaWebView.OnGoBackListener() {
            @Override
            public void onGoBackCallback() {
                // Keeps at least one entry, so going back from the first page leaves its title in
                // place.
                if (mTitleList.size() > 1) {
                    mTitleList.remove(mTitleList.size() - 1);
                    renderTitle(mTitleList.get(mTitleList.size() - 1));
                }
            }
        });

        mWebView.setBeforeGoBackListener(new BaseCordovaWebView.BeforeGoBackListener() {
            @Override
            public boolean beforeGoBackCallback() {
                boolean shouldContinue = true;
                // Returning false consumes the back action: an open share sheet is closed instead
                // of the page navigating back.
                if (null != popupWindow && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    shouldContinue = false;
                }
                return shouldContinue;
            }
        });

        web_control_layout.setVisibility(mIsFullScreen ? View.GONE : View.VISIBLE);

        // Ipalmap
        mIpalmapWebCall = new JavaScriptCall(this, mWebView, 1);
    }

    /**
     * Gives the title equal start and end margins so it stays centred, at least 60 px. For
     * example, a close button whose right edge is 144 px gives 144 px on both sides; a back button
     * ending at 40 px gives 60 px.
     */
    private void refreshTopToolBar() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        int margin = 0;
        if (mWebView.canGoBack()) {
            if (buttonClose != null) {
                buttonClose.setVisibility(View.VISIBLE);
            }

            int buttonCloseRight = 0;
            try {
                // getRight is 0 before layout, in which case the 60 px floor applies.
                buttonCloseRight = buttonClose.getRight();
            } catch (Exception ex) {
            }
            margin = Math.max(buttonCloseRight, 60);
        } else {
            // Returns with the margins unchanged while the bound buttons are missing.
            if (buttonClose == null || buttonLeft == null) {
                return;
            }
            buttonClose.setVisibility(View.GONE);
            margin = Math.max(buttonLeft.getRight(), 60);
        }
        // Relative start/end margins need API 17; older devices get plain left and right margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(margin);
            layoutParams.setMarginEnd(margin);
        } else {
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
        }

        mTitleView.setLayoutParams(layoutParams);
    }

    /**
     * Reads the asset named scriptFile plus ".js" and inserts it as a script tag whose id is
     * "file_" plus the name. For example "jsapi/index" reads "jsapi/index.js" and uses the id
     * "file_jsapi/index"; a page that already has that id is left alone.
     */
    public void injectJavascriptFile(String scriptFile) {
        Log.d("cvapp", "injecting " + scriptFile + ".js");
        Context context = getActivity().getApplicationContext();
        try {
            InputStream input = context.getAssets().open(scriptFile + ".js");
            // The buffer is sized from available() and filled with a single read call.
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
            // Base64 keeps quotes and newlines in the script from breaking the single-quoted
            // JavaScript literal; window.atob turns it back into source in the page.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);

            Log.d("cvapp", encoded);

            this.javascript("(function() {"
                    + "if (document.getElementById('file_" + scriptFile + "') == null) {"
                    + "var parent = document.getElementsByTagName('head').item(0);"
                    + "var script = document.createElement('script');"
                    + "script.id = 'file_" + scriptFile + "';"
                    + "script.type = 'text/javascript';"
                    + "script.innerHTML = window.atob('" + encoded + "');"
                    + "parent.appendChild(script);"
                    + "}" + "})()");
        } catch (IOException e) {
            Log.e("cvapp", "Error injectJavascriptFile", e);
        }
    }


    /**
     * Runs script by loading a javascript: URL in the main web view.
     */
    private boolean javascript(String script) {
        Log.d("cvapp", "Executing javascript:" + script);
        return loadUrlInMainView("javascript:" + script);
    }

    /**
     * loadUrl is posted to the UI thread so callers on other threads can use it; the result is
     * always true, whether or not the script ran.
     */
    private boolean loadUrlInMainView(final String url) {
        Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                mWebView.loadUrl(url);
            }
        });
        return true;
    }

    /**
     * Header values come from the stored token info at call time.
     */
    protected Map<String, String> getCommonHttpHeaders() {
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("did", AppUtils.getTokenInfo().getDid());
        extraHeaders.put("User-Agent", "android");
        return extraHeaders;
    }


    /**
     * Refreshes the toolbar margins before setting the text, so the close button state matches the
     * current history.
     */
    private void renderTitle(String title) {
        refreshTopToolBar();
        mTitleView.setText(title);
    }

    private void onBackClicked() {
        mWebView.handlerOnBackPressed();
    }

    /********************************************
     * cordova
     */
    private CordovaPlugin mCordovaPlugin;
    private CDVCore cdvCore;

    /**
     * The plugin is remembered only when the start call does not throw, so onActivityResult
     * forwards results to the last plugin that launched something.
     */
    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        setActivityResultCallback(command);
        LogUtils.i("");
        try {
            startActivityForResult(intent, requestCode);
            mCordovaPlugin = command;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setActivityResultCallback(CordovaPlugin plugin) {
        LogUtils.i("");
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Object onMessage(String id, Object data) {
        cdvCore.onMessage(id, data);
        return null;
    }

    /**
     * Cached pool given to plugins through getThreadPool for background work.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    @Override
    public ExecutorService getThreadPool() {
        return threadPool;
    }

    /**
     * Reports every permission as granted, and the two request methods below do nothing.
     */
    public boolean hasPermission(String permission) {
        return true;
    }

    public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
    }

    public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.d(TAG, "Incoming Result. Request code = " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the signature result: on success the returned uuid goes to the pending
        // CDVCore callback, which is then cleared; a cancelled result leaves that callback set.
        if (requestCode == 1) {
        	/* 电子签名，回调 */
            if (resultCode == RESULT_OK) {
                String uuid = data.getStringExtra("uuid");
                Log.i("签名文件", uuid);
                if (cdvCore.callbackContext != null) {
                    cdvCore.callbackContext.success(uuid);
                }
                cdvCore.callbackContext = null;
            }
        } else if (requestCode == 5173 && mCordovaPlugin != null) {
            mCordovaPlugin.onActivityResult(requestCode, resultCode, data);
        } else if (mCordovaPlugin != null) {
            mCordovaPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*********************************************
     * event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNcloseGesturePasswordView event) {
        // Closes this page on that event only while the gesture password is enabled.
        if (LockManager.getGesturePasswordEnable()) {
            finish();
        }
    }

    protected void initPopupWindow() {

        // 找到布局文件
        View contentView = getLayoutInflater().inflate(R.layout.down_up_popupwindow, null);
        // Full-screen, non-focusable sheet that slides up from the bottom; the actions below set
        // its buttons in order.
        popupWindow = new DownUpPopupWindow(this, contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, false);

        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setAction1("复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the URL the web view currently reports, not the cleaned currentUrl that
                // sharing uses.
                ClipData mClipData = ClipData.newPlainText("Label", mWebView.getUrl());
                clipboardManager.setPrimaryClip(mClipData);
                ToastUtils.show("链接已复制到剪切板");
                //关闭popupWindow
                popupWindow.dismiss();
            }
        }).setAction2("刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
                popupWindow.dismiss();
            }
        }).setAction3("发送给好友", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share needs the fields scraped after the page finished, so it is refused
                // while loading; the sheet closes either way.
                if (!isFinished) {
                    ToastUtils.show("页面还在加载，请稍后");
                } else {
                    sendShareMessage();
                }
                popupWindow.dismiss();
            }
        }).setNothing("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // The collect action appears only when the app allows collection.
        if (AppUtils.isallowcollection()) {
            popupWindow.setAction4("收藏", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isFinished) {
                        ToastUtils.show("页面还在加载，请稍后");
                    } else {
                        sendCollection();
                    }
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Builds a rich message from the scraped title, description, image and cleaned URL, with an
     * empty target id; the recipient is picked in the contact chooser.
     */
    private void sendShareMessage() {
        checkShareMessage();
        Message shareMessage = Message.obtain("", Conversation.ConversationType.PRIVATE, RichContentMessage.obtain(title, discribe, imgUrl, currentUrl));
        ChooseContactActivity.startForwardMessage(this, shareMessage);
    }

    private void sendCollection() {
        checkShareMessage();
        // Posts the title and cleaned URL with type 1; the result is only shown as a success or
        // failure toast.
        I3APIUtils.getInstance().CollectionNews(1, title, currentUrl, new BaseModelCallbacki3<BaseResponsei3>(BaseResponsei3.class) {
            @Override
            public void onSuccess(BaseResponsei3 baseResponsei3, Call call, Response response) {
                super.onSuccess(baseResponsei3, call, response);
                ToastUtils.show("收藏成功");
            }

            @Override
            public BaseResponsei3 convertSuccess(Response response) throws Exception {
                return super.convertSuccess(response);
            }

            @Override
            protected boolean autoCache() {
                return super.autoCache();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtils.show("收藏失败");
            }
        });
    }

    /**
     * Fills gaps before sharing: the toolbar text when no title was scraped, a fixed description
     * when none was found, then removes the session parameters from currentUrl.
     */
    private void checkShareMessage() {
        if (TextUtils.isEmpty(title)) {
            title = mTitleView.getText().toString();
        }
        if (TextUtils.isEmpty(discribe)) {
            discribe = "新闻分享";
        }
        FormatShareUrl();
    }

    /**
     * Reads the query parameters of currentUrl, drops usertoken and uid, and writes the URL back,
     * so the session added by solveUrlToken does not travel in shared links.
     */
    private void FormatShareUrl() {
        Map<String, String> params = UrlUtil.getParams(currentUrl);
        params.remove("usertoken");
        params.remove("uid");
        currentUrl = UrlUtil.putParams(currentUrl, params);
    }


    /**
     * Called from the page script in onPageFinished. As a JavascriptInterface, showSource runs on
     * a web view thread, not the UI thread, and fills the title, imgUrl and discribe fields that
     * the share actions later read.
     */
    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            Document document = Jsoup.parse(html);
            // The title is taken only from the first h1 inside the first
            // div.webapp-infomation-article; otherwise it stays null until the default below.
            Element divTitle = document.select("div.webapp-infomation-article").first();
            Element h1 = divTitle == null ? null : divTitle.getElementsByTag("h1").first();
            title = h1 == null ? null : h1.text();
            Elements imgUrls = document.select("img[src]");
            // Both branches end up with the src of the last image that has one, or null when the
            // page has none.
            if (imgUrls.size() > 1) {
                imgUrl = imgUrls.get(imgUrls.size() - 1).attr("src");
            } else {
                imgUrl = imgUrls.isEmpty() ? null : imgUrls.last().attr("src");
            }
            // A src with no scheme is treated as relative: its first character is dropped and the
            // rest is appended to BASE_H5_URL, e.g. "/img/a.png" becomes BASE_H5_URL +
            // "img/a.png".
            if (!TextUtils.isEmpty(imgUrl) && Uri.parse(imgUrl).getScheme() == null) {
                imgUrl = AppUtils.BASE_H5_URL + imgUrl.substring(1);
            }
            Elements paragraphs = document.getElementsByTag("p");
            // Takes the first paragraph longer than 20 characters; if none is found, discribe
            // keeps whatever an earlier page set.
            for (Element p : paragraphs) {
                if (p.text().length() > 20) {
                    discribe = p.text();
                    break;
                }
            }
            // Falls back to a fixed default title when the article heading is missing or empty.
            if (TextUtils.isEmpty(title)) {
                title = "新闻分享";
            }
        }

    }
}
