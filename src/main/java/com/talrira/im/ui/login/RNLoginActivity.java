/*
 * Hosts a React Native login screen in a fragment and, when EventBus delivers a login-success
 * event from it, stores the returned user and token data and sets up the call database, RongCloud,
 * Jiguang and calendar logins. Control flows from an onEvent handler into onRNLoginSuccess or
 * onRNLoginSuccessI3, then through requestRongToken (or straight to afterLogin when RongCloud is
 * disabled), and after a one-second delay into next, which opens gesture-password setup or the
 * main screen. The static gotoMain flag, set in onCreate, is read by the static helpers. TokenInfo
 * is shared state: each step reads it from AppUtils, changes it and saves it back. Logout and
 * kicked-offline events send the user back to LoginActivity.
 */
package com.talrira.im.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jiguang.bridge.JiguangContext;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.talrira.im.GnetTokenResponse;
import com.talrira.im.R;
import com.talrira.im.RongTokenResponse;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.LoginResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.api.i3.LoginResponseI3;
import com.talrira.im.api.i3.response.HosturlremoteResponse;
import com.talrira.im.api.model.UserInfo;
import com.talrira.im.base.ImmersiveBaseActivity;
import com.talrira.im.base.ReactFragment;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.model.User;
import com.talrira.im.rn.module.ReactToLocalManager;
import com.talrira.im.ui.LoginActivity;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.ui.lock.SetGesturePwdActivity;
import com.talrira.im.ui.rong.manager.RongManager;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.MD5;
import com.talrira.im.utils.UserPreferenceHelper;
import com.talrira.im.view.LoadDialog;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.UCCalendarConfig;
import com.sellelor.calendarsdk.UCCalendarError;
import com.sellelor.calendarsdk.UCCalendarLoginCallback;
import com.sellelor.calendarsdk.common.MyApplication;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.util.UserPreferenceUtil;

import io.rong.imkit.RongIM;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RNLoginActivity extends ImmersiveBaseActivity {
	/**
	 * Static so the static login helpers can read it; onCreate sets it from the "gotoMain" intent
	 * extra, defaulting to true, so the last created instance decides for all.
	 */
	protected static boolean gotoMain = true;
	
	private ReactFragment fragment;
	public static final String TAG = "RNLoginActivity";
	SharedPreferences preferences;
	Handler handler;

	/**
	 * OnLoginSucceed is posted before any navigation; MainActivity is started only when gotoMain
	 * is true, and the activity is finished in either case.
	 */
	private static void gotoMainActivity(Activity activity, Context mContext) {
		EventBus.getDefault().post(new EventManager.OnLoginSucceed());
		if(gotoMain) {
			MainActivity.start(mContext);
		}
		activity.finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key is consumed on release, so the base class never sees it.
		if (keyCode == KeyEvent.KEYCODE_MENU ){
			return true;
		}
		getReactNativeHost().hasInstance();
		return super.onKeyUp(keyCode, event);
	}

	public ReactNativeHost getReactNativeHost() {
		return ((ReactApplication) getApplication()).getReactNativeHost();
	}

	private long mExitTime;

	@Override
	public void onBackPressed() {
		// The React fragment gets the first chance at back; only when it does not handle it is
		// OnLoginCancled posted and the screen closed.
		boolean handled = fragment.onBackPressed();
		LogUtils.d("handled=" + handled);

		if (!handled) {

			EventBus.getDefault().post(new EventManager.OnLoginCancled());
			finish();
		}
	}

	/**
	 * Converts the React Native login result into the stored User, TokenInfo and gesture password,
	 * then starts RongCloud token retrieval or goes straight to afterLogin, and finally sets the
	 * Jiguang alias and requests remote server addresses when those features are enabled.
	 */
	public static void onRNLoginSuccess(Activity activity, Context mContext, EventManager.OnRNLoginSuccess event) {
		// 保存用户信息,并登录
		ReactToLocalManager.RNLoginSuccessResult loginResponse = event.getResult();

		// The login result holds the password and user token, so it is not dumped here
		Log.v(TAG, "OnRNLoginSuccess");
		final LoginResponse.LoginData data = loginResponse.getData();

		UserInfo dataUserInfo = data.getUserInfo();

		// 用户数据发生变化后
		AppUtils.changedLoginUserEvent(AppUtils.getUser().getUserId(), dataUserInfo.getId());
		AppUtils.saveCurrentUserInfo(dataUserInfo);

		final User user = new User();
		user.setUserId(dataUserInfo.getId());
		user.setUserName(dataUserInfo.getUsername());
		user.setRealName(dataUserInfo.getName());
		user.setPassword(dataUserInfo.getPassword());
		user.setEmpLivingPhoto(dataUserInfo.getUserIcon());
		user.setImid(dataUserInfo.getImid());
		user.setQsid(dataUserInfo.getQsid());
		AppUtils.saveUser(user);
		if (AppUtils.usePuyuan()) {
			AppUtils.saveUserForPM(mContext);
		}

		String gesturePassword = dataUserInfo.getGesturePassword();
		try {
			// A failure here is logged and swallowed so login continues; afterLogin reads this key
			// back to choose the next screen.
			UserPreferenceHelper.putString("gesture_pwd", gesturePassword);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}

		// The call database is opened for this user id; the OnRNLogout handler disposes it.
		CallBridgeManager.getInstance().initDB(activity,  user.getUserId());

		if(!AppUtils.RONGCLOUDE_DISABLED()) {
			if ( !TextUtils.isEmpty(AppUtils.RONG_NAV)) {
				// Server info is set only when a navigation address is configured; the user's zone
				// picks the image server address.
				RongIM.setServerInfo(AppUtils.RONG_NAV, AppUtils.getRONG_IMAGE(dataUserInfo.getZone()));
			}
		}
		TokenInfo tokenInfo = AppUtils.getTokenInfo();
		tokenInfo.setDid(loginResponse.getInfo().getDid());
		tokenInfo.setUid(user.getUserId());
		String dataUserToken = data.getUserToken();
		// TextUtils.isEmpty covers both null and "", so either case falls back to the token inside
		// the user info.
		if (TextUtils.isEmpty(dataUserToken)) {
			dataUserToken = dataUserInfo.getUsertoken();
		}
		tokenInfo.setUserToken(dataUserToken);
		// Must be saved before requestRongToken, which reads the stored TokenInfo back and saves
		// it again.
		AppUtils.saveTokenInfo(tokenInfo);

		if(!AppUtils.RONGCLOUDE_DISABLED()) {
			// The previous Rong session is logged out before a new token is fetched; when
			// RongCloud is disabled the dialog is dismissed here and afterLogin runs directly.
			RongIM.getInstance().logout();
			requestRongToken(activity, mContext);
		} else {
			LoadDialog.dismiss(mContext);
			afterLogin(activity, mContext);
		}
		if(AppUtils.useJiguang()){
			// The alias is the MD5 of the device id just saved into TokenInfo.
			JiguangContext.setAlias(mContext, 0 , MD5.encrypt(AppUtils.getTokenInfo().getDid(), true));
			LogUtils.d(AppUtils.getTokenInfo().getDid() + "=========" + MD5.encrypt(AppUtils.getTokenInfo().getDid()));
		}
		// The lookup is asynchronous, so its server addresses can replace the ones set above after
		// login has moved on.
		if (AppUtils.ishosturlremote()){
			getfileSever();
		}
	}


	private static void getfileSever(){

		// On success the navigation and file server addresses from the response are passed to
		// RongIM when RongCloud is enabled; the remaining overrides only delegate to the base
		// callback.
		I3APIUtils.getInstance().gethosturlremote(new BaseModelCallbacki3<HosturlremoteResponse>(HosturlremoteResponse.class){
			@Override
			public void onSuccess(HosturlremoteResponse baseResponsei3, Call call, Response response) {
				super.onSuccess(baseResponsei3, call, response);
				baseResponsei3.getResult().getResult().getApiServer();
				String fileserver=baseResponsei3.getResult().getResult().getFileServer();
				String navserver=	baseResponsei3.getResult().getResult().getNaviServer();
				if(!AppUtils.RONGCLOUDE_DISABLED()) {
					RongIM.setServerInfo(navserver, fileserver);
				}
			}

			@Override
			public HosturlremoteResponse convertSuccess(Response response) throws Exception {
				return super.convertSuccess(response);
			}

			@Override
			protected boolean autoCache() {
				return super.autoCache();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
			}
		});

	}
	/**
	 * Same sequence as onRNLoginSuccess for the I3 response shape, except that an additional user,
	 * when present, supplies the saved login user and the gesture password, and no remote host
	 * lookup is made.
	 */
	public static void onRNLoginSuccessI3(Activity activity, Context mContext, EventManager.OnRNLoginSuccessI3 event) {
		// 保存用户信息,并登录
		ReactToLocalManager.RNLoginSuccessResultI3 loginResponse = event.getResult();

		// The login result holds the password and user token, so it is not dumped here
		Log.v(TAG, "OnRNLoginSuccess");
		final LoginResponseI3.LoginData data = loginResponse.getResult();

		UserInfo dataUserInfo = data.getUserInfo();

		// 用户数据发生变化后
		AppUtils.changedLoginUserEvent(AppUtils.getUser().getUserId(), dataUserInfo.getId());
		AppUtils.saveCurrentUserInfo(dataUserInfo);

		final User user = new User();
		user.setUserId(dataUserInfo.getId());
		user.setUserName(dataUserInfo.getUsername());
		user.setRealName(dataUserInfo.getName());
		user.setPassword(dataUserInfo.getPassword());
		user.setEmpLivingPhoto(dataUserInfo.getUserIcon());
		user.setImid(dataUserInfo.getImid());
		user.setQsid(dataUserInfo.getQsid());
		AppUtils.saveUser(user);
		if (AppUtils.usePuyuan()) {
			AppUtils.saveUserForPM(mContext);
		}

		UserInfo loginUserInfo = dataUserInfo;

		// Example: a response with additional.user set saves that user as the login user; with
		// additional or its user null, the main user info is used.
		if (data.getAdditional() != null && data.getAdditional().getUser() != null) {
			loginUserInfo = data.getAdditional().getUser();
		}
		AppUtils.saveLoginUser(loginUserInfo);

		String gesturePassword = loginUserInfo.getGesturePassword();
		try {
			UserPreferenceHelper.putString("gesture_pwd", gesturePassword);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage(), e);
		}

		CallBridgeManager.getInstance().initDB(activity,  user.getUserId());

		if(!AppUtils.RONGCLOUDE_DISABLED()) {
			if ( !TextUtils.isEmpty(AppUtils.RONG_NAV)) {
				RongIM.setServerInfo(AppUtils.RONG_NAV, AppUtils.getRONG_IMAGE(dataUserInfo.getZone()));
			}
		}
		TokenInfo tokenInfo = AppUtils.getTokenInfo();
		tokenInfo.setDid(loginResponse.getResult().getDid());
		tokenInfo.setUid(user.getUserId());
		String dataUserToken = data.getUsertoken();
		if (TextUtils.isEmpty(dataUserToken)) {
			dataUserToken = dataUserInfo.getUsertoken();
		}
		tokenInfo.setUserToken(dataUserToken);
		AppUtils.saveTokenInfo(tokenInfo);

		if(!AppUtils.RONGCLOUDE_DISABLED()) {
			RongIM.getInstance().logout();
			requestRongToken(activity, mContext);
		} else {
			LoadDialog.dismiss(mContext);
			afterLogin(activity, mContext);
		}
		if(AppUtils.useJiguang()){
			JiguangContext.setAlias(mContext, 0 , MD5.encrypt(AppUtils.getTokenInfo().getDid(), true));
			LogUtils.d(AppUtils.getTokenInfo().getDid() + "=========" + MD5.encrypt(AppUtils.getTokenInfo().getDid()));
		}
	}

	/**
	 * Clears the stored Rong token before the request, so a failed request leaves no token from an
	 * earlier session; a new token is stored only when showApiSucceedErrorToast reports no error.
	 */
	private static void  requestRongToken(final Activity  activity, final Context mContext){

		TokenInfo tokenInfo = AppUtils.getTokenInfo();
		tokenInfo.setRongToken(null);
		AppUtils.saveTokenInfo(tokenInfo);


		LogUtils.d("");
		APIUtils.getInstance().getRongToken(null, new BaseModelCallback<RongTokenResponse>(RongTokenResponse.class){

			@Override
			public void onSuccess(RongTokenResponse rongTokenResponse, Call call, Response response) {
				super.onSuccess(rongTokenResponse, call, response);

				if(!AppUtils.showApiSucceedErrorToast(rongTokenResponse)){
					TokenInfo tokenInfo = AppUtils.getTokenInfo();
					tokenInfo.setRongToken(rongTokenResponse.getData().getToken());
					AppUtils.saveTokenInfo(tokenInfo);
				}

			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				AppUtils.showApiErrorToast();
				// The dialog is dismissed here because afterLogin, reached through onAfter,
				// dismisses it only after its delay.
				LoadDialog.dismiss(mContext);
			}


			@Override
			public void onAfter(RongTokenResponse rongTokenResponse, Exception e) {
				super.onAfter(rongTokenResponse, e);
				// Login continues through afterLogin from onAfter, so the flow goes on even when
				// no Rong token was stored.
				afterLogin(activity, mContext);
			}
		});

	}

	/**
	 * Starts the Rong connection, then after 1000 ms dismisses the dialog, reads the saved gesture
	 * password and routes through next.
	 */
	private static void afterLogin(final Activity activity,
                                   final Context mContext) {
		RongManager.INSTANCE.connect();

		// The no-argument Handler binds to the calling thread's Looper, so this must be called
		// from a thread that has one.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				LoadDialog.dismiss(mContext);
				String gesturePassword = null;
				try {
					gesturePassword = UserPreferenceHelper.getString("gesture_pwd", null);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage(), e);
				}
				next(gesturePassword, mContext, activity);
			}

		}, 1000);
	}

	/**
	 * Opens gesture setup when needed, otherwise goes to the main screen; the activity is finished
	 * in both cases.
	 */
	private static void next(String gesturePassword, Context mContext, Activity activity) {
		if (needToSetGesturePwd(gesturePassword)) {
			SetGesturePwdActivity.start(mContext);
		} else {
			gotoMainActivity(activity, mContext);
		}
		activity.finish();

	}

	private static boolean needToSetGesturePwd(String gesturePassword) {

		boolean hasSkip = false;
		try {
			hasSkip = UserPreferenceUtil.getBoolean("skiped_set_gesture_password", false);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: an empty or null password with the skip flag false gives true (setup screen);
		// any non-empty password, or a true skip flag, gives false. If reading the flag throws, it
		// stays false.
		return TextUtils.isEmpty(gesturePassword) && !hasSkip;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_rnlogin);
		gotoMain = getIntent().getBooleanExtra("gotoMain", true);
		supportActionBar(false);
		// The "demo" preferences receive the calendar id, token and phone in loginGnet.
		preferences = getSharedPreferences("demo", MODE_PRIVATE);
		handler = new Handler();
		// After recreation the fragment manager already holds the fragment, so a new one is added
		// only when none is found.
		fragment = (ReactFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
		if (fragment == null) {
			fragment = new RNLoginFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.main_content, fragment).commit();
		}

		AppUtils.checkAppUpdate(mContext);
		initStatusBarViews();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventManager.OnRNLoginSuccess event) {
		onRNLoginSuccess(this, mContext, event);
		// The calendar token is requested after the local login sequence has started, whichever
		// response shape arrived.
		requestGnetToken();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventManager.OnRNLoginSuccessI3 event) {
		onRNLoginSuccessI3(this, mContext, event);
		requestGnetToken();
	}

	private void requestGnetToken(){

		// Runs only when the calendar feature is enabled; a success without a result is ignored,
		// and an error only dismisses the dialog.
		if(AppUtils.useGnet()){

			APIUtils.getInstance().getGnetToken(null, new BaseModelCallbacki3<GnetTokenResponse>(GnetTokenResponse.class) {
				@Override
				public void onSuccess(GnetTokenResponse gnetTokenResponse, Call call, Response response) {
					super.onSuccess(gnetTokenResponse, call, response);
					if(gnetTokenResponse != null && gnetTokenResponse.getResult() != null){
						loginGnet(gnetTokenResponse.getResult().getUserId(),gnetTokenResponse.getResult().getToken());
					}

				}

				@Override
				public void onError(Call call, Response response, Exception e) {
					super.onError(call, response, e);
					LoadDialog.dismiss(mContext);
				}

			});

		}
	}


	/**
	 * On success the id, token and, when a phone number and calendar config both exist, the phone
	 * are written with commit, which writes synchronously, and the calendar login flag is set
	 * true; on error the flag is set false and a toast shown through the main-thread handler made
	 * in onCreate.
	 */
	private void loginGnet(final String userId, final String token){
		// 调用UCCalendarClient的login接口进行登录
		UCCalendarClient.login(userId, token, new UCCalendarLoginCallback() {

			@Override
			public void onSuccess() {
				SharedPreferences.Editor editor = preferences.edit();

				editor.putString("id", userId);
				editor.putString("token", token);
				AppUtils.saveIsGnetLogin(true);
				String phone = AppUtils.getCurrentUserInfo().getCellPhone();
				if(!TextUtils.isEmpty(phone)) {
					UCCalendarConfig config = MyApplication.getInstance().getCalendarConfig();
					if(config != null){
						config.setPhoneNumber(phone);
						editor.putString("phone", phone);
					}
				}
				editor.commit();
				handler.post(new Runnable() {

					@Override
					public void run() {
					}
				});

			}

			@Override
			public void onError(UCCalendarError err) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						AppUtils.saveIsGnetLogin(false);
						Toast.makeText(RNLoginActivity.this, "login fail", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventManager.OnRNkickedOfflineByOtherClient event) {
		LogUtils.i(TAG, "EventManager.OnRNkickedOfflineByOtherClient");
		LoginActivity.start(mContext);
		finish();

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventManager.OnRNLogout event) {
		// The call database opened at login is disposed before the app-wide logout.
		CallBridgeManager.getInstance().disposeDB();

		AppUtils.logout();
		// In this mode the process exits instead of showing the login screen again.
		if (AppUtils.isBeijingjiaoguan()) {
			this.finish();
			System.exit(0);

		} else {
			LoginActivity.start(mContext, event.isForceFirstLogin());
			finish();
		}

	}




	@Override
	protected boolean needImmersive() {
		return true;
	}
}
