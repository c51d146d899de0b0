/*
 * Base handler for async HTTP responses that decodes the body into the subclass's type argument T.
 * The constructor captures T by reflection. onSuccess decodes the body as UTF-8 and routes errcode
 * or info.status ERROR bodies to failed; otherwise it returns String bodies raw or parses them
 * with fastjson. Bodies over 100K characters are streamed on a worker thread instead, and the
 * result is posted back to the main thread. Every failure ends in onFailure, which shows a toast.
 */
package com.mivinia.call.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONReader;
import com.google.gson.internal.$Gson$Types;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mivinia.call.bean.DataBean;
import com.mivinia.call.util.ToastUtils;

import java.io.StringReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 网络请求返回的处理
 * @param <T>
 */
public abstract class ResponseListener<T> extends AsyncHttpResponseHandler {

	public Type mType;
	private Context context;

	public ResponseListener(Context mContext) {
		this.context = mContext;
		// getClass() is the concrete subclass, so its generic superclass carries the actual T; a
		// subclass without a type argument throws here.
		mType = getSuperclassTypeParameter(getClass());
	}

	public ResponseListener(Context context, String ShowDialog) {
		this.context = context;
		mType = getSuperclassTypeParameter(getClass());
	}

	@Override
	public void onStart() {
	}

	private boolean mShowLoading = true;

	protected abstract void success(T response);

	/**
	 * This shows the given message, then calls onFailure with code -1 and no body, which shows the
	 * generic network message too.
	 */
	public void failed(String str) {
		ToastUtils.show(context, str);
		onFailure(-1, null, null, null);
	}

	public void failed(int responseCode, Header[] header, Exception e) {
		ToastUtils.show(context, e.getMessage());
		onFailure(responseCode, header, null, null);
	}

	private static final String TAG = "user/sync";

	@Override
	public void onFinish() {
		super.onFinish();
	}

	@Override
	public void onFailure(int arg0, Header[] arg1, byte[] responseBody,
			Throwable arg3) {

		Log.i(TAG,
				String.format("onFailure arg0=%s, arg1=%s, arg2=%s, arg3=%s",
						arg0, arg1, (responseBody != null ? new String(
								responseBody) : null),
						(arg3 != null ? arg3.getMessage() : null)));
		String msg = "网络连接异常,请稍后再试";
		// A non-empty server body replaces the generic message, so the server's own error text is
		// what the user sees.
		if (null != responseBody && responseBody.length > 0) {
			msg = new String(responseBody);
		}
		ToastUtils.show(context, msg);
	}

	static Type getSuperclassTypeParameter(Class<?> subclass) {
		Type superclass = subclass.getGenericSuperclass();
		// A Class here means the subclass extended ResponseListener raw, leaving no type argument
		// to read.
		if (superclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		ParameterizedType parameterized = (ParameterizedType) superclass;
		// The type is canonicalized so that mType == String.class later holds when T is String.
		return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
		try {
			// A null responseBody throws here and is caught below, ending in failed with that
			// exception.
			String result = new String(responseBody, "utf-8");
			Log.i(TAG, "result=" + result);
			if (TextUtils.isEmpty(result)) {
				failed(arg0, arg1, new Exception("网络错误，请检查网络设置"));
				return;
			}
			// large responses are streamed on a worker thread, keeping only the "result" field
			if(result.length() > 100*1024){
				new Thread(new Runnable() {
					@Override
					public void run() {
						final Handler mainHandler = new Handler(Looper.getMainLooper());
						try {
						long start = System.currentTimeMillis();
						DataBean.ResultBean resultBean = new DataBean.ResultBean();
						DataBean bean = null;
						JSONReader reader = new JSONReader(new StringReader(result));
						reader.startObject();
						// Values under keys other than "result" are read and discarded to advance
						// the reader. If "result" is absent, the empty ResultBean created above is
						// kept.
						while (reader.hasNext()){
							String key = reader.readString();
							if("result".equals(key)){
								resultBean = reader.readObject(DataBean.ResultBean.class);
							}else {
								reader.readObject();
							}
						}
						reader.endObject();
						reader.close();
						bean = new DataBean();
						bean.setResult(resultBean);
						long diff = System.currentTimeMillis()-start;
						// Integer division logs whole seconds, so 1500 ms prints "1s".
						Log.i("onSuccess",String.format("cost time : %ss",diff/1000));
						final DataBean parsed = bean;
						// Both outcomes are posted to the main looper, so success and failed can
						// touch views just as on the small-body path.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								success((T) parsed);
							}
						});
						} catch (final Exception e) {
							e.printStackTrace();
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									failed(arg0, arg1, e);
								}
							});
						}
					}
				}).start();
			}else {
				JSONObject json = new JSONObject(result);
				// The presence of errcode alone marks a failure; an empty errmsg falls back to a
				// generic format message.
				if (json.has("errcode")) {
					String err = json.optString("errmsg");
					if (TextUtils.isEmpty(err)) {
						err = "数据格式异常";
					}
					failed(arg0, arg1, new Exception(err));
				} else if (json.has("info") && "ERROR".equals(json.getJSONObject("info").optString("status"))) {
					failed(json.getJSONObject("info").optString("msg"));
				} else {
					if (mType == String.class) {
						success((T) result);
					} else {
						// T must be a BaseResultBean subtype; any other type throws
						// ClassCastException here, which the outer catch turns into failed.
						BaseResultBean resultBean = (BaseResultBean) com.alibaba.fastjson.JSONObject.parseObject(result, mType);
						success((T) resultBean);
					}
				}
			}
		} catch (Exception e) {
			failed(arg0, arg1, e);
			e.printStackTrace();
		}
	}

}
