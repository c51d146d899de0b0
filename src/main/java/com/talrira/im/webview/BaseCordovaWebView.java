/*
 * Extends the Cordova web view so that the clients set on it are remembered and handed back when
 * Cordova asks to make its own. It also makes the hardware back key walk the page history before
 * it closes the hosting activity. A back key press first asks an optional BeforeGoBackListener for
 * permission. handlerOnBackPressed then either goes back one page and notifies an optional
 * OnGoBackListener, or finishes the activity.
 */
package com.talrira.im.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.talrira.im.utils.LogUtils;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class BaseCordovaWebView extends CordovaWebView {

	protected CordovaChromeClient mWebChromeClient;
	protected CordovaWebViewClient mWebViewClient;
	
	public BaseCordovaWebView(Context context) {
		super(context);
		init();
	}

	public BaseCordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseCordovaWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BaseCordovaWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		init();
	}

	private void init() {
		
	}
	
	/**
	 * The client must be a CordovaChromeClient or the cast throws; it is kept so
	 * makeWebChromeClient returns it instead of building a default.
	 */
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		super.setWebChromeClient(client);
		mWebChromeClient = (CordovaChromeClient) client;
	}
	
	@Override
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
		mWebViewClient = (CordovaWebViewClient) client;
	}
	
	@Override
	public CordovaChromeClient makeWebChromeClient(CordovaInterface cordova) {
		// Cordova's default client is built only while no chrome client has been set, or null was
		// set.
		return (mWebChromeClient != null) ? mWebChromeClient : super.makeWebChromeClient(cordova);
	}
	
	@Override
	public CordovaWebViewClient makeWebViewClient(CordovaInterface cordova) {
		return (mWebViewClient != null) ? mWebViewClient : super.makeWebViewClient(cordova);
	}
	
	private BeforeGoBackListener mBeforeGoBackListener;
	
	public interface BeforeGoBackListener{
		public boolean beforeGoBackCallback();
	}
	
	private OnGoBackListener mOnGoBackListener;
	
	public interface OnGoBackListener{
		public void onGoBackCallback();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed on key-down, even when the listener returns false and nothing
		// happens; all other keys go to the superclass.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(mBeforeGoBackListener != null){
					if(mBeforeGoBackListener.beforeGoBackCallback()){
						handlerOnBackPressed();
					}
				}else{
					handlerOnBackPressed();
				}
				
				return true;

			default:
				break;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 控制网页的后退事件
	 */
	public void handlerOnBackPressed(){
		// Example: history [A, B, C] at index 2 looks at B. If B is the fixed main page, the
		// activity finishes instead of going back; otherwise goBack moves to B and the go-back
		// listener fires. With no history the activity finishes, and both casts need the view's
		// context to be an Activity.
		if(canGoBack()){
			
			WebBackForwardList mWebBackForwardList = copyBackForwardList();
			int index = mWebBackForwardList.getCurrentIndex();
			
			if(index > 0){
				String curUrl = mWebBackForwardList.getItemAtIndex(index - 1).getUrl();
				LogUtils.i(String.format("index=%s, curUrl=%s", (index - 1), curUrl));
				
				// going back to this page closes the activity instead
				if("http://mail.example/coremail/xphone/main.jsp".equals(curUrl)){
					((Activity)getContext()).finish();
					return;
				}
			}
			
			goBack();
			if(mOnGoBackListener != null){
				mOnGoBackListener.onGoBackCallback();
			}
		}else{
			((Activity)getContext()).finish();
		}
	}
	
	public void setOnGoBackListener(OnGoBackListener onBackPressListener){
		mOnGoBackListener = onBackPressListener;
	}
	
	public void setBeforeGoBackListener(BeforeGoBackListener beforeBackPressListener){
		mBeforeGoBackListener = beforeBackPressListener;
	}
}
