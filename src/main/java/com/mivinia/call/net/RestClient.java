/*
 * Static request wrappers around one shared AsyncHttpClient that check connectivity first. When
 * offline, the request is not sent; the handler's onFailure and onFinish are called directly
 * instead.
 */
package com.mivinia.call.net;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mivinia.call.util.NetworkUtil;
import com.mivinia.call.util.ToastUtils;

import org.apache.http.HttpEntity;

/**
 * 网络请求
 */
public class RestClient {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, Context context,
			AsyncHttpResponseHandler responseHandler) {

		if (NetworkUtil.isNetworkValidate(context)) {
			try {
				client.get(url, null, responseHandler);
				// 100000 * 60 = 6,000,000 ms, i.e. 100 minutes. It is set on the shared client, so
				// it carries over to every later request.
				client.setTimeout(100000 * 60);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("ok", "getRequest" + url);
		} else {
			responseHandler.onFailure(-1, null, null, null);
			responseHandler.onFinish();
			ToastUtils.show(context, "请检查网络状态!");
		}
	}
	public static void get(String url, String did, Context context,
			AsyncHttpResponseHandler responseHandler) {

		if (NetworkUtil.isNetworkValidate(context)) {
			try {
				// The header is added to the shared client, so it stays on all later requests,
				// including those from the get overload without did.
				client.addHeader("did", did);
				client.get(url, null, responseHandler);
				client.setTimeout(100000 * 60);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.e("ok", "getRequest" + url);
		} else {
			responseHandler.onFailure(-1, null, null, null);
			responseHandler.onFinish();
			ToastUtils.show(context,"请检查网络状态!");
		}
	}

	public static void post(String url, RequestParams params, Context context,
			AsyncHttpResponseHandler responseHandler) {
		if (NetworkUtil.isNetworkValidate(context)) {
			Log.e("ok", "getRequest" + url + params.toString());
			client.post(url, params, responseHandler);
		} else {
			// Offline form posts report code 404 with an empty Throwable and show no toast of
			// their own.
			responseHandler.onFailure(404, null, null, new Throwable());
			responseHandler.onFinish();
		}
	}
	public static void post(String url, HttpEntity entity, Context context,
							AsyncHttpResponseHandler responseHandler) {
		if (NetworkUtil.isNetworkValidate(context)) {
			// The entity is sent with content type application/json.
			client.post(context, url, entity,"application/json", responseHandler);
		} else {
			ToastUtils.show(context, "请检查网络状态!");
			responseHandler.onFailure(-1, null, null, null);
			responseHandler.onFinish();
		}
	}


}
