/*
 * A WebView set up with JavaScript, mixed content allowed on Lollipop and later, no zoom and a
 * single-column layout. Its link handling keeps http, https and file URLs inside the view and
 * sends every other scheme to an outside app. Every loadUrl call also attaches a device id header
 * and a fixed User-Agent header.
 */
package com.talrira.im.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseWebView extends WebView {
	/**
	 * Suffixes, with a leading dot, whose links go to an outside app even over http; each
	 * constructor sets it to an empty array.
	 */
	private String[] mNoHandledSuffix;

	public BaseWebView(Context context) {
		super(context);
		mNoHandledSuffix = new String[0];
		initViews();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNoHandledSuffix = new String[0];
		initViews();
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mNoHandledSuffix = new String[0];
		initViews();
	}

	private void initViews() {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			WebSettings webSettings = this.getSettings();
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		// Enable Javascript
		getSettings().setJavaScriptEnabled(true);

		getSettings().setSupportZoom(false);
		getSettings().setBuiltInZoomControls(false);
		
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		setWebViewClient(new MyWebViewClient());
		setWebChromeClient(new MyWebChromeClient());
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.d(url);
			
			if (isHandledUrl(url)) {
				return false; // 由WebView自己处理
			} else {
				// FLAG_ACTIVITY_NEW_TASK lets the intent start even when the view's context is not
				// an activity. true is returned whether or not an app was found, so the WebView
				// never loads the link itself.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					view.getContext().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// no app installed to handle this link
				}
				return true;
			}
		}
	}
	
	@Override
	public void loadUrl(String url) {
		// This calls the two-argument overload, which is not overridden here, so there is no
		// recursion.
		loadUrl(url, getCommonHttpHeaders());
	}
	
	protected Map<String, String> getCommonHttpHeaders(){
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("did", AppUtils.getTokenInfo().getDid());
		extraHeaders.put("User-Agent", "android");
		return extraHeaders;
	}

	/**
	 * 程序推荐处理 http | https | file
	 */
	private boolean isHandledUrl(String url) {

		boolean isHandledUrl = false;

		if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("file")) {
			isHandledUrl = true;
		}

		Uri uri = Uri.parse(url);
		String lastSegment = uri.getLastPathSegment();

		if (isHandledUrl && lastSegment != null) {
			int lastDot = lastSegment.lastIndexOf(".");
			String suffix = null;
			if (lastDot > 0) {
				suffix = lastSegment.substring(lastDot, lastSegment.length());
			} else {
				return isHandledUrl;
			}

			for (String exclue : mNoHandledSuffix) {
				if (exclue.equals(suffix)) {
					return false;
				}
			}
		}

		return isHandledUrl;
	}
}
