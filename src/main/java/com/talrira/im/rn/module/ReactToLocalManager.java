/*
 * Exposes the app's native features to React Native code as a bridge module named
 * "ReactToLocalManager". Many methods only post an EventBus event for other native components to
 * handle; others answer through a Promise or Callback with data read from preferences, the stored
 * user and token, the local contact database, device build fields or network APIs. Network calls
 * and the app-list query settle their Promise later, from their own callbacks. The in-module state
 * is the array kept between saveEntries and getEntries and the cache manager used by the cache
 * methods. Login payloads are turned from JSON into the nested result classes with Gson and posted
 * as events.
 */
package com.talrira.im.rn.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.internal.BundleJSONConverter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.talrira.cache.CacheManager;
import com.talrira.im.MyApplication;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.GroupResponse;
import com.talrira.im.api.LoginResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.i3.I3APIUtils;
import com.talrira.im.api.i3.LoginResponseI3;
import com.talrira.im.api.i3.response.I3GroupsResponse;
import com.talrira.im.api.model.ResponseUserGroupsDataItem;
import com.talrira.im.api.model.UserInfo;
import com.talrira.im.download.DownloadHelper;
import com.talrira.im.event.EventManager;
import com.talrira.im.model.Group;
import com.talrira.im.rn.utils.BundleCreator;
import com.talrira.im.ui.home.MainActivity;
import com.talrira.im.ui.lock.LockManager;
import com.talrira.im.ui.scanreader.CustomCaptureActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.AppVersionUtils;
import com.talrira.im.utils.ApplicationUtils;
import com.talrira.im.utils.CallbackUtil;
import com.talrira.im.utils.JSONUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.utils.UserPreferenceHelper;
import com.talrira.im.utils.fingerprints.FingerprintUtils;
import com.talrira.im.webview.CommonWebViewActivity;
import com.talrira.pm.PuyuanContext;
import com.talrira.util.ReadableMapUtil;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.primeton.emp.client.model.AppInfoModel;
import com.primeton.emp.client.sdk.AppListCallBack;
import com.mivinia.call.activity.GroupActivity;
import com.mivinia.call.activity.UserDetailActivity;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.DutyBean;
import com.mivinia.call.util.UserPreferenceUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ReactToLocalManager extends ReactContextBaseJavaModule {
  private final ReactApplicationContext mContext;
  public final static String TAG = "ReactToLocalManager";
  /**
   * Last array passed to saveEntries, kept in memory only; it is null until the first save and is
   * replaced on every save.
   */
  private ReadableArray mArray;
  /**
   * Field initializers run after the super constructor, so getReactApplicationContext already
   * returns the context passed in here.
   */
  private CacheManager cacheManager = new CacheManager(getReactApplicationContext());
  /**
   * Shared zero-length Bundle array, used to build an empty JS array when a group search gets an
   * error response.
   */
  public final static Bundle[] empty = new Bundle[0];
  /**
   * Serializes only fields marked with Expose; here it is used only to log search results. The
   * login parsers create a plain Gson instead, because the result classes carry no Expose
   * annotations and would come back empty.
   */
  public final static Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

  public ReactToLocalManager(ReactApplicationContext reactContext) {
    super(reactContext);
    mContext = reactContext;
  }

  /**
   * The returned TAG is the name under which JavaScript finds this module.
   */
  @Override
  public String getName() {
    return TAG;
  }

  /**
   * Like the other event-posting methods below, this only hands an event to its EventBus
   * subscribers and returns nothing to JavaScript.
   */
  @ReactMethod
  public void cancelHiddenTabBar() {
    EventBus.getDefault().post(new EventManager.OnRNcancelHiddenTabBar());
  }

  @ReactMethod
  public void hiddenTabBar() {
    EventBus.getDefault().post(new EventManager.OnRNhiddenTabBar());
  }

  @ReactMethod
  public void hiddenStatusBar() {
    EventBus.getDefault().post(new EventManager.OnRNhiddenStatusBar());
  }

  @ReactMethod
  public void cancelHiddenStatusBar() {
    EventBus.getDefault().post(new EventManager.OnRNcancelHiddenStatusBar());
  }

  @ReactMethod
  public void unlocked() {
    EventBus.getDefault().post(new EventManager.OnRNUnLock());
  }

  @ReactMethod
  public void logout(boolean first_login) {
    EventBus.getDefault().post(new EventManager.OnRNLogout(first_login));
  }

  @ReactMethod
  public void logoutAndClear() {
    EventBus.getDefault().post(new EventManager.OnRNLogoutAndClear());
  }

  @ReactMethod
  public void installApp(String url, final Callback callback) {
    DownloadHelper.saveFile(getCurrentActivity(), url, null, new CallbackUtil.SuccessCallback() {
      @Override
      public void run(HashMap<String, Object> map) {
        // The download helper reports the saved file location under the "path" key of its result
        // map.
        installApk((String) map.get("path"));
        callback.invoke(true);
      }
    }, new CallbackUtil.ErrorCallback() {
      @Override
      public void run(HashMap<String, String> error) {
        callback.invoke(false);
      }
    });
  }

  @ReactMethod
  public void setGesturePasswordEnable(Boolean enable, Promise promise) {
    // The promise resolves with the same value that was passed in, so JavaScript can confirm the
    // state it set.
    try {
      LockManager.getInstance().setGesturePasswordEnable(enable);
      promise.resolve(enable);
    } catch (Exception ex) {
      ex.printStackTrace();
      Log.e(TAG, ex.getMessage(), ex);
      promise.reject("SET_GESTURE_PASSWORD_ENABLE_ERROR", ex);
    }
  }

  @ReactMethod
  public void getGesturePasswordEnable(Promise promise) {
    try {
      boolean enablleGesturePassword = LockManager.getGesturePasswordEnable();
      promise.resolve(enablleGesturePassword);
    } catch (Exception ex) {
      ex.printStackTrace();
      Log.e(TAG, ex.getMessage(), ex);
      promise.reject("GET_GESTURE_PASSWORD_ENABLE_ERROR", ex);
    }
  }

  @ReactMethod
  public void setGesturePasswordSuccess(String password, String operationType, Promise promise) {
    LogUtils.d("type=" + operationType);
    try {
      // The password is written both under the "gesture_pwd" preference, which hasGsp reads, and
      // into the saved current-user record.
      UserPreferenceHelper.putString("gesture_pwd", password);

      // 记录到当前用户中
      UserInfo userInfo = AppUtils.getCurrentUserInfo();
      userInfo.setGesturePassword(password);
      AppUtils.saveCurrentUserInfo(userInfo);
      // The event is posted only after both saves succeed, so subscribers see the stored password.
      EventBus.getDefault().post(new EventManager.OnRNSetGesturePasswordSuccess());
      promise.resolve(null);
    } catch (Exception ex) {
      ex.printStackTrace();
      Log.e(TAG, ex.getMessage(), ex);
      promise.reject("SET_GESTURE_PASSWORD_SUCCESS_ERROR", ex);
    }
  }

  @ReactMethod
  public void skipGesturePassword(Promise promise) {
    try {
      // If disabling fails, the promise is rejected with its own code and the method returns
      // before the skip flag is stored.
      LockManager.getInstance().setGesturePasswordEnable(false);
    } catch (Exception ex) {
      ex.printStackTrace();
      Log.e(TAG, ex.getMessage(), ex);
      promise.reject("SKIP_GESTURE_PASSWORD_ERROR", ex);
      return;
    }

    try {
      // The second step uses a separate error code, so JavaScript can tell a failed disable from a
      // failed save of the skip flag.
      UserPreferenceUtil.putBoolean("skiped_set_gesture_password", true);

      // 跳过手势密码设置
      String eventName = "gesturePasswordEnableChanged";
      // Sends a JS event with an empty payload so the React side can react to the change
      // immediately.
      MainActivity.sendEvent(this.getReactApplicationContext(), eventName, Arguments.createMap());

      EventBus.getDefault().post(new EventManager.OnRNSkipGesturePassword());
      promise.resolve(true);
    } catch (Exception ex) {
      ex.printStackTrace();
      promise.reject("SAVE_SKIP_GESTURE_PASSWORD_ERROR", ex);
    }
  }

  @ReactMethod
  public void dissMissAddConversationController() {
  }

  @ReactMethod
  public void dissMissAddressBookViewController() {
    EventBus.getDefault().post(new EventManager.OnRNDissMissAddressBookViewController());
  }

  @ReactMethod
  public void goToNewFeatures() {
    EventBus.getDefault().post(new EventManager.OnRNGoToNewFeatures());
  }

  @ReactMethod
  public void updateIcon(String url) {
    EventBus.getDefault().post(new EventManager.OnRNUpdateIcon(url));
  }

  @ReactMethod
  public void saveEntries(ReadableArray array) {
    // The array is only held and logged here; getEntries hands back a copy of it.
    mArray = array;
    if (array != null)
      LogUtils.i(array.toString());
  }

  @ReactMethod
  public void getEntries(Callback callback) {
    // Sends null when nothing was saved; otherwise each call builds a new copy, so repeated calls
    // each get their own array.
    callback.invoke(mArray == null ? null : copyArray(mArray));
  }

  // 回调只接受可写的数组和 map，把保存的数组逐项复制一份
  private static WritableArray copyArray(ReadableArray source) {
    // Recursively copies each element by its bridge type, descending into nested maps and arrays;
    // an empty source gives an empty array.
    WritableArray copy = Arguments.createArray();
    for (int i = 0; i < source.size(); i++) {
      switch (source.getType(i)) {
        case Null:
          copy.pushNull();
          break;
        case Boolean:
          copy.pushBoolean(source.getBoolean(i));
          break;
        case Number:
          // Every number is pushed as a double, so integers and decimals both come back as plain
          // JS numbers.
          copy.pushDouble(source.getDouble(i));
          break;
        case String:
          copy.pushString(source.getString(i));
          break;
        case Map:
          copy.pushMap(copyMap(source.getMap(i)));
          break;
        case Array:
          copy.pushArray(copyArray(source.getArray(i)));
          break;
      }
    }
    return copy;
  }

  /**
   * Mirrors copyArray for maps, walking every key once and copying nested maps and arrays
   * recursively.
   */
  private static WritableMap copyMap(ReadableMap source) {
    WritableMap copy = Arguments.createMap();
    ReadableMapKeySetIterator iterator = source.keySetIterator();
    while (iterator.hasNextKey()) {
      String key = iterator.nextKey();
      switch (source.getType(key)) {
        case Null:
          copy.putNull(key);
          break;
        case Boolean:
          copy.putBoolean(key, source.getBoolean(key));
          break;
        case Number:
          copy.putDouble(key, source.getDouble(key));
          break;
        case String:
          copy.putString(key, source.getString(key));
          break;
        case Map:
          copy.putMap(key, copyMap(source.getMap(key)));
          break;
        case Array:
          copy.putArray(key, copyArray(source.getArray(key)));
          break;
      }
    }
    return copy;
  }

  @ReactMethod
  public void isApplicationInstalled(final String bundleId, Promise promise) {
    boolean isInstalled = ApplicationUtils.isAppInstalled(getReactApplicationContext(), bundleId);
    promise.resolve(isInstalled);
  }

  @ReactMethod
  public void hasGsp(Callback callback) {
    String pwd = null;

    try {
      pwd = UserPreferenceHelper.getString("gesture_pwd", null);
    } catch (Exception ex) {
      ex.printStackTrace();
      Log.e(TAG, ex.getMessage(), ex);
    }

    callback.invoke(!TextUtils.isEmpty(pwd), pwd);
  }

  @ReactMethod
  public void finishAndroidCurrentActivity() {
    EventBus.getDefault().post(new EventManager.OnRNFinishAndroidCurrentActivity());
  }

  @ReactMethod
  public void AppVersionCheck() {
    EventBus.getDefault().post(new EventManager.OnRNAppVersionCheck());
  }

  @ReactMethod
  public void toChat(String chatId, String chaName) {
    LogUtils.i("");
    try {
      AppUtils.startPrivateChat(chatId, chaName);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @ReactMethod
  public void getCacheSize(Promise promise) {
    try {
      long cacheSize = cacheManager.getCacheSize();
      WritableMap resuit = Arguments.createMap();
      // The byte count goes out as an int next to a readable form built by readableFileSize.
      resuit.putInt("size", (int) cacheSize);
      resuit.putString("sizeReadable", readableFileSize(cacheSize));
      promise.resolve(resuit);
    } catch (Exception e) {
      e.printStackTrace();
      promise.reject("GET_CACHE_SIZE_ERROR", e.getMessage(), e);
    }
  }

  /**
   * Picks the 1024-based unit from the base-1024 logarithm and keeps at most one decimal. For
   * example, 1536 gives group 1 and 1536/1024 = 1.5, so "1.5 KB"; 5,000,000 gives group 2 and
   * about 4.77, so "4.8 MB"; 500 gives "500 B"; zero or a negative size gives "0".
   */
  static String readableFileSize(long size) {
    if (size <= 0) return "0";
    final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
    int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
    return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
  }

  @ReactMethod
  public void clearCache(Promise promise) {
    try {
      cacheManager.clearCache();
      promise.resolve(null);
    } catch (Exception e) {
      e.printStackTrace();
      promise.reject("CLEAR_CACHE_ERROR", e.getMessage(), e);
    }
  }

  @ReactMethod
  public void toCordovaWebView(@Nullable ReadableMap params, Promise promise) {
    LogUtils.i("toCordovaWebView");

    try {
      String url = params.getString("url");
      CommonWebViewActivity.start(MyApplication.getAppContext(), url, params.getString("titleText"), com.talrira.im.rn.utils.Arguments.getBoolean("isFullScreen", params), params.getString("titleColor"));

      promise.resolve(null);
    } catch (Exception ex) {
      ex.printStackTrace();
      Log.e(TAG, ex.getMessage(), ex);
      promise.reject("TOCORDOVAWEBVIEW_ERROR", ex);
    }
  }

  @ReactMethod
  public void getWifiSwitchStatus(Callback callback) {
    boolean setting_wifi_image_switch = PreferenceHelper.getBoolean("setting_wifi_image_switch", false);
    callback.invoke(setting_wifi_image_switch);
  }

  @ReactMethod
  public void saveWifiSwitchStatus(boolean open) {
    PreferenceHelper.putBoolean("setting_wifi_image_switch", open);
  }

  @ReactMethod
  public void openWebView(final ReadableMap params) {
    // Returns silently on null, and later failures are only printed, so JavaScript gets no result
    // either way.
    if (params == null) return;

    try {
      String typeOrUrl = params.getString("typeOrUrl");
      String title = params.getString("title");
      // The literal "application" opens the bundled asset page; any other value is passed through
      // as the URL to load.
      if ("application".equals(typeOrUrl)) {
        CommonWebViewActivity.start(MyApplication.getAppContext(), "file:///android_asset/html/application.html", title);
      } else {
        CommonWebViewActivity.start(MyApplication.getAppContext(), typeOrUrl, title);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  @ReactMethod
  public void getModelName(Promise promise) {
    String model = Build.MODEL; // 手机型号
    promise.resolve(model);
  }

  @ReactMethod
  public void getProductName(Promise promise) {
    String product = Build.PRODUCT; // 产品名称
    promise.resolve(product);
  }

  @ReactMethod
  public void loginSuccess(ReadableMap params, Promise promise) {
    android.util.Log.v("ReactToLocal", "loginSuccess");
    if (AppUtils.useI3()) {
      loginSuccessI3(params, promise);
    } else {
      loginSuccessI1(params, promise);
    }
  }

  /**
   * Not marked as a React method, so JavaScript reaches it only through loginSuccess, while
   * loginSuccessI3 can also be called directly.
   */
  public void loginSuccessI1(ReadableMap params, Promise promise) {
    android.util.Log.v("ReactToLocal", "loginSuccess");
    try {
      JSONObject jsonObject = ReadableMapUtil.convertMapToJson(params);
      // The bridge map goes to a JSONObject and then back to a string so that Gson can map it onto
      // the result class by field name.
      RNLoginSuccessResult resultInfo = new Gson().fromJson(jsonObject.toString(), RNLoginSuccessResult.class);
      EventBus.getDefault().post(new EventManager.OnRNLoginSuccess(resultInfo));
      promise.resolve(null);
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e("ReactToLocal", e.getMessage(), e);
      promise.reject("LOGIN_SUCCESS_ERROR", e);
    }
  }

  /**
   * Same conversion as loginSuccessI1, but into the I3 result class and its own event type; only a
   * JSONException from the map conversion rejects.
   */
  @ReactMethod
  public void loginSuccessI3(ReadableMap params, Promise promise) {
    android.util.Log.v("ReactToLocal", "loginSuccess");
    try {
      JSONObject jsonObject = ReadableMapUtil.convertMapToJson(params);
      RNLoginSuccessResultI3 resultInfo = new Gson().fromJson(jsonObject.toString(), RNLoginSuccessResultI3.class);
      EventBus.getDefault().post(new EventManager.OnRNLoginSuccessI3(resultInfo));
      promise.resolve(null);
    } catch (JSONException e) {
      e.printStackTrace();
      Log.e("ReactToLocal", e.getMessage(), e);
      promise.reject("LOGIN_SUCCESS_ERROR", e);
    }
  }

  @ReactMethod
  public void searchContacts(String keyword, final Promise promise) {
    // Looks up matching members in the local contact database, so no network is involved.
    List<DepartmentMemberBean> userList = DaoUtils.getInstance().getUserListByWord(keyword);

    // In this mode each result's duty is replaced with a new DutyBean whose name is the old duty
    // name, a space and the department name; "Engineer" in "Sales" becomes "Engineer Sales".
    if (AppUtils.isSgContact()) {
      // 在用户职务名称后附加部门名称
      for (DepartmentMemberBean user : userList) {
        DepartmentItem departmentItem = DaoUtils.getInstance().getDepartmentDetailById(user.deptId);
        String dutyName = user.duty.dutyName;
        String deptName = new StringBuilder().append(" ").append(departmentItem.deptName).toString();
        user.duty = new DutyBean();
        user.duty.dutyName = new StringBuilder().append(dutyName).append(deptName).toString();
      }
    }

    Log.i(TAG, new StringBuilder().append("searchContacts:").append(GSON.toJson(userList)).toString());

    // Collections2.transform gives a lazy view, so each member becomes a Bundle only when
    // fromCollection walks the view below.
    Collection<Bundle> contacts = Collections2.transform(userList, new Function<DepartmentMemberBean, Bundle>() {
      @Nullable
      @Override
      public Bundle apply(@Nullable DepartmentMemberBean input) {
        return BundleCreator.createBundle(input);
      }
    });
    WritableArray users = com.talrira.im.rn.utils.Arguments.fromCollection(contacts);
    promise.resolve(users);
  }

  @ReactMethod
  public void gotoContacts(String userId, final Promise promise) {
    try {
      if (TextUtils.isEmpty(userId)) {
        throw new Exception("id 不能为空");
      }
      UserDetailActivity.start(this.getCurrentActivity(), userId);
      promise.resolve(true);
    } catch (Exception ex) {
      Log.e(TAG, ex.getMessage(), ex);
      promise.reject("GOTO_CONTACTS_ERROR", ex.getMessage(), ex);
    }
  }

  @ReactMethod
  public void searchGroups(final String keyword, final Promise promise) {
    // When this feature is off the promise resolves with null rather than with an empty array.
    if (AppUtils.RONGCLOUDE_DISABLED()) {
      promise.resolve(null);
      return;
    }
    I3APIUtils.getInstance().userGroups(new BaseModelCallbacki3<I3GroupsResponse>(I3GroupsResponse.class) {
      @Override
      public void onSuccess(I3GroupsResponse groupsResponseI3, Call call, Response response) {
        super.onSuccess(groupsResponseI3, call, response);
        // A true result here counts as an API-level error and resolves an empty array instead of
        // rejecting.
        if (AppUtils.showApiSucceedErrorToast(groupsResponseI3)) {
          Log.i(TAG, "searchGroups:empty");
          promise.resolve(Arguments.fromArray(empty));
        } else {
          // A null result list is replaced by an empty one, so the views below always have a
          // collection to wrap.
          ArrayList<I3GroupsResponse.Data> data = (ArrayList) groupsResponseI3.getResult();
          if (data == null) data = new ArrayList<>();
          // Unwraps each entry to its group item, then keeps groups whose name contains the
          // keyword as a case-sensitive substring; an empty keyword matches every group.
          Collection<ResponseUserGroupsDataItem> trans = Collections2.transform(data,
              new Function<I3GroupsResponse.Data, ResponseUserGroupsDataItem>() {
                @Nullable
                @Override
                public ResponseUserGroupsDataItem apply(@Nullable I3GroupsResponse.Data input) {
                  return input.getGroup();
                }
              }
          );
          Collection<ResponseUserGroupsDataItem> filter = Collections2.filter(trans,
              new Predicate<ResponseUserGroupsDataItem>() {
                @Override
                public boolean apply(@Nullable ResponseUserGroupsDataItem input) {
                  return input.getName().contains(keyword);
                }
              }
          );

          // The transform, filter and transform chain is lazy and is evaluated once, when
          // fromCollection iterates it to build the JS array.
          Collection<Bundle> groups = Collections2.transform(filter, new Function<ResponseUserGroupsDataItem, Bundle>() {
            @Nullable
            @Override
            public Bundle apply(@Nullable ResponseUserGroupsDataItem input) {
              return BundleCreator.createUserGroupBundle(input);
            }
          });
          WritableArray users = com.talrira.im.rn.utils.Arguments.fromCollection(groups);
          promise.resolve(users);
        }
      }

      @Override
      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        // Only transport or parse failures reach here and reject; API-level errors were resolved
        // as empty above.
        promise.reject("SEARCH_GROUPS_ERROR", e.getMessage(), e);
      }
    });
  }

  @ReactMethod
  public void gotoGroups(String id, final Promise promise) {
    APIUtils.getInstance().getGroupById(id, new BaseModelCallback<GroupResponse>(GroupResponse.class) {

      @Override
      public void onSuccess(com.talrira.im.api.GroupResponse groupResponse, Call call, Response response) {
        super.onSuccess(groupResponse, call, response);
        // On a normal response the group chat opens and the promise resolves true; an API-level
        // error resolves false, and network failures reject below.
        if (!AppUtils.showApiSucceedErrorToast(groupResponse)) {
          Group group = groupResponse.getData();
          AppUtils.startGroupChat(group.getGroupId(), group.getName());
          promise.resolve(true);
        } else {
          promise.resolve(false);
        }
      }

      @Override
      public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        promise.reject("GOTO_GROUPS_ERROR", e.getMessage(), e);
      }
    });
  }

  @ReactMethod
  public void searchDepartment(String keyword, final Promise promise) {
    List<DepartmentItem> departmentItems = DaoUtils.getInstance().getDepartmentByKeyword(keyword);

    Log.i(TAG, new StringBuilder().append("searchDepartment:").append(GSON.toJson(departmentItems)).toString());

    Collection<Bundle> departments = Collections2.transform(departmentItems, new Function<DepartmentItem, Bundle>() {
      @Nullable
      @Override
      public Bundle apply(@Nullable DepartmentItem input) {
        return BundleCreator.createDepartmentItemBundle(input);
      }
    });
    WritableArray users = com.talrira.im.rn.utils.Arguments.fromCollection(departments);
    promise.resolve(users);
  }

  @ReactMethod
  public void gotoDepartment(String id, Promise promise) {
    Activity activity = getReactApplicationContext().getCurrentActivity();
    GroupActivity.start(activity, id);
    // The promise settles with false right after the department screen is started.
    promise.resolve(false);
  }

  /**
   * 原生扫一扫
   *
   * @param promise
   */
  @ReactMethod
  public void scanReader(Promise promise) {
    // Only starts the scanner; the promise resolves at once with an empty map, so scan results do
    // not come back through this call.
    Activity activity = getReactApplicationContext().getCurrentActivity();
    CustomCaptureActivity.start(activity);
    WritableMap info = Arguments.createMap();
    promise.resolve(info);
  }

  @ReactMethod
  public void getDid(Promise promise) {
    // getDid, getUid and getUsertoken each read one field of the stored token info.
    String did = AppUtils.getTokenInfo().getDid();
    promise.resolve(did);
  }

  @ReactMethod
  public void getUid(Promise promise) {
    String uid = AppUtils.getTokenInfo().getUid();
    promise.resolve(uid);
  }

  @ReactMethod
  public void getUsertoken(Promise promise) {
    String usertoken = AppUtils.getTokenInfo().getUserToken();
    promise.resolve(usertoken);
  }

  @ReactMethod
  public void checkPassword(String password, Promise promise) {
    // Resolves a map with a single boolean "isOK" key rather than a bare boolean.
    WritableMap info = Arguments.createMap();
    info.putBoolean("isOK", AppUtils.getUser().checkPassword(password));
    promise.resolve(info);
  }

  @ReactMethod
  public void getUserInfo(Promise promise) {
    try {
      UserInfo userInfo = AppUtils.getCurrentUserInfo();
      // The user record is serialized to JSON and turned into a Bundle so that
      // Arguments.fromBundle can build the JS map.
      JSONObject json = new JSONObject(JSONUtils.toJsonString(userInfo));
      Bundle user = BundleJSONConverter.convertToBundle(json);
      WritableMap userWM = Arguments.fromBundle(user);
      promise.resolve(userWM);
    } catch (JSONException e) {
      e.printStackTrace();
      promise.reject("GET_USER_INFO_ERROR", e);
    }
  }

  @ReactMethod
  public void updatePhoneAndEmail(ReadableMap map, Promise promise) {
    try {
      LogUtils.i("CURRENT_USER_INFO updatePhoneAndEmail map:", ReadableMapUtil.convertMapToJson(map).toString());

      UserInfo userInfo = AppUtils.getCurrentUserInfo();
      // Only keys present in the map are written, so JavaScript can update any subset of the four
      // contact fields.
      if (map.hasKey("companyPhone")) {
        userInfo.setCompanyPhone(map.getString("companyPhone"));
      }

      if (map.hasKey("cellPhone")) {
        userInfo.setCellPhone(map.getString("cellPhone"));
      }

      if (map.hasKey("phone")) {
        userInfo.setPhone(map.getString("phone"));
      }

      if (map.hasKey("email")) {
        userInfo.setEmail(map.getString("email"));
      }

      // The record is saved once, after all present keys are applied.
      AppUtils.saveCurrentUserInfo(userInfo);
      promise.resolve(null);
    } catch (Exception ex) {
      LogUtils.i("CURRENT_USER_INFO updatePhoneAndEmail exception");
      promise.reject("UPDATE_PHONE_AND_EMAIL_ERROR", ex);
    }
  }

  @ReactMethod
  public void getPassword(Promise promise) {
    String oldPassword = AppUtils.getUser().getPassword();
    promise.resolve(oldPassword);
  }

  @ReactMethod
  public void installApk(String path) {
    try {
      // The file is made readable by all apps so that the separate package-installer process can
      // open it.
      new File(path).setReadable(true, false);
    } catch (Exception e) {
      e.printStackTrace();
    }

    Intent intent = new Intent(Intent.ACTION_VIEW);
    // The new-task flag is needed because the activity is started from the application context,
    // not from an activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
    mContext.startActivity(intent);
  }

  @ReactMethod
  public void cydelixCalendar() {
    if (AppUtils.isLogged()) {
      if (AppUtils.useGnet()) {
        // From API 23 on, storage and calendar permissions are checked at run time, and all four
        // must be granted; below that they are granted at install, so the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if ((ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
              ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
              (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED ||
                  ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED)) {
            ToastUtils.show("缺少权限无法使用该功能");
            return;
          }
        }

        // The conference is created with an empty invitee list.
        ArrayList<String> invitees = new ArrayList<>();
        UCCalendarClient.createConference(getCurrentActivity(), invitees);
      }
    }
  }

  @ReactMethod
  public void jionInSettingMeeting() {
    if (AppUtils.isLogged()) {
      if (AppUtils.useGnet()) {
        UCCalendarClient.showCalendar(getCurrentActivity());
      }
    }
  }

  @ReactMethod
  public void kickedOfflineByOtherClient() {
    AppUtils.kickedOfflineByOtherClient();
  }

  @ReactMethod
  public void closeGesturePasswordView() {
    EventBus.getDefault().post(
        new EventManager.OnRNcloseGesturePasswordView());
  }

  @ReactMethod
  public void hasNewServerVersion(Promise promise) {
    promise.resolve(AppVersionUtils.hasNewServerVersion());
  }

  @ReactMethod
  public void appServerVersion(Promise promise) {
    promise.resolve(AppVersionUtils.appServerVersion());
  }

  @ReactMethod
  public void getAppCurrentVersion(Promise promise) {
    promise.resolve(AppVersionUtils.appVersion());
  }

  @ReactMethod
  public void fingerprintUnlockEnable(boolean enable, Promise promise) {
    // A true result ends the method here without touching the promise again.
    if (FingerprintUtils.reject_if_need(promise)) return;

    try {
      FingerprintUtils.setOpened(enable);
    } catch (Exception ex) {
      ex.printStackTrace();
      promise.reject("EXCEPTION", ex.getMessage());
      return;
    }

    promise.resolve(enable);
  }

  @ReactMethod
  public void isFingerprintUnlockEnable(Promise promise) {
    try {
      promise.resolve(FingerprintUtils.isOpened());
    } catch (Exception ex) {
      promise.reject("EXCEPTION", ex.getMessage());
    }
  }

  @ReactMethod
  public void openFingerprintUnlockPage(Promise promise) {
    EventBus.getDefault().post(new EventManager.OnRNopenFingerprintUnlockPage());
    promise.resolve(null);
  }

  // 打开普元应用市场
  @ReactMethod
  public void openPMMarket(Promise promise) {
    // openPMMarket resolves null when this feature is off; the other PuyuanContext methods below
    // do nothing in that case.
    if (AppUtils.usePuyuan()) {
      try {
        PuyuanContext.context.startPMAppStore(getCurrentActivity(), getReactApplicationContext());
        promise.resolve(null);
      } catch (Exception ex) {
        promise.reject("OPEN_PM_MARKET_ERROR", ex);
      }
    } else {
      promise.resolve(null);
    }
  }

  // 获取已安装普元应用列表
  @ReactMethod
  public void getPMInstalledAppByObject(Promise promiss) {
    if (AppUtils.usePuyuan()) {
      try {
        Context actContext = getReactApplicationContext();
        String dataList = PuyuanContext.context.getPMLocalAppList(actContext);
        // Parses the app-list JSON string into models; each model is then serialized again and
        // converted to a Bundle for the JS array.
        AppInfoModel[] appInfoModels = JSONUtils.fromJsonString(dataList, AppInfoModel[].class);
        // A null parse result gives a zero-length array, so the loop is skipped; three models give
        // three Bundles.
        Bundle[] bundles = new Bundle[appInfoModels == null ? 0 : appInfoModels.length];
        for (int i = 0; i < bundles.length; i++) {
          bundles[i] = BundleJSONConverter.convertToBundle(new JSONObject(JSONUtils.toJsonString(appInfoModels[i])));
        }
        // A null parse result resolves null, while an empty list resolves an empty JS array.
        promiss.resolve(appInfoModels == null ? null : Arguments.fromArray(bundles));
      } catch (Exception ex) {
        promiss.reject("GET_PM_INSTALLED_ERROR", ex);
      }
    }
  }

  // 获取已安装普元应用列表
  @ReactMethod
  public void getPMInstalledApp(Promise promiss) {
    if (AppUtils.usePuyuan()) {
      try {
        String dataList = PuyuanContext.context.getPMLocalAppList(getReactApplicationContext());
        promiss.resolve(dataList);
      } catch (Exception ex) {
        promiss.reject("GET_PM_INSTALLED_ERROR", ex);
      }
    }
  }

  // 打开普元应用
  @ReactMethod
  public void openPMApp(ReadableMap data, Promise promise) {
    if (AppUtils.usePuyuan()) {
      try {
        LogUtils.e("DDD openPMApp data:" + data);
        boolean result = PuyuanContext.context.startPMMicroAppByAppId(getCurrentActivity(), data.getString("appId"), data.getString("params"));
        LogUtils.e("DDD openPMApp result:" + result);
        if (result) {
          promise.resolve(result);
        } else {
          promise.reject("OPEN_PM_APP_FAILD", new StringBuilder().append("客户端打开普元应用失败").append("appId:").append(data.getString("appId")).append(" params:").append(data.getString("params")).toString());
        }
      } catch (Exception ex) {
        LogUtils.e("DDD openPMApp ex:" + ex.getMessage());
        promise.reject("OPEN_PM_APP_ERROR", ex);
      }
    }
  }

  //获取用户可访问application list json string
  @ReactMethod
  public void getPMUserAllowedAppList(final Promise promise) {
    if (AppUtils.usePuyuan()) {
      try {
        // The user string for this API is JSON, and only its "value" field is passed on.
        JSONObject result = new JSONObject(AppUtils.getUserForPM(getReactApplicationContext()));
        // The promise is resolved later, from the app-list callback, with the raw result string.
        PuyuanContext.context.getPMUserAppList(getCurrentActivity(), result.getString("value"), new AppListCallBack() {
          public void callBack(String result) {
            promise.resolve(result);
          }
        });
      } catch (JSONException e) {
        e.printStackTrace();
        promise.reject("GET_PM_ALLOWED_ERROR", e);
      }
    }
  }

  // 安装普元应用
  @ReactMethod
  public void installPMApp(ReadableMap data, Promise promise) {
    if (AppUtils.usePuyuan()) {
      LogUtils.e("DDD installPMApp data:" + data);
      try {
        // The app id and the "souceFile" entry are read from the map with those exact keys.
        boolean result = PuyuanContext.context.installPMMicroApp(getCurrentActivity(), data.getString("appId"), data.getString("souceFile"));
        LogUtils.e("DDD installPMApp result:" + result);
        if (result) {
          promise.resolve(result);
        } else {
          // A false result from the installer rejects with a message that includes the app id.
          promise.reject("INSTALL_PM_APP_FAILD", new StringBuilder().append("客户端安装普元应用失败").append("appId:").append(data.getString("appId")).toString());
        }
      } catch (Exception e) {
        e.printStackTrace();
        LogUtils.e("DDD installPMApp e:" + e.getMessage());
        promise.reject("INSTALL_PM_APP_ERROR", e);
      }
    }
  }

  //  卸载普元应用
  @ReactMethod
  public void uninstallPMApp(ReadableMap data, Promise promise) {
    if (AppUtils.usePuyuan()) {
      try {
        boolean result = PuyuanContext.context.uninstallPMMicroApp(getReactApplicationContext(), data.getString("appId"));
        if (result) {
          promise.resolve(result);
        } else {
          promise.reject("UNINSTALL_PM_APP_FAILD", new StringBuilder().append("客户端卸载普元应用失败").append("appId:").append(data.getString("appId")).toString());
        }
      } catch (Exception e) {
        e.printStackTrace();
        promise.reject("UNINSTALL_PM_APP_ERROR", e);
      }
    }
  }

  // 切换到聊天列表
  @ReactMethod
  public void openIMView(Promise promise) {
    // Tab index 0 is the tab this method switches to.
    EventBus.getDefault().post(new EventManager.OnChangeMainTab(0));
    promise.resolve(null);
  }

  /**
   * Filled by Gson from the login JSON: "data" maps to the login data and "info" to a nested
   * ResultInfo.
   */
  public class RNLoginSuccessResult {
    public LoginResponse.LoginData getData() {
      return data;
    }

    public void setData(LoginResponse.LoginData data) {
      this.data = data;
    }

    public ResultInfo getInfo() {
      return info;
    }

    public void setInfo(ResultInfo info) {
      this.info = info;
    }

    private LoginResponse.LoginData data;

    private ResultInfo info;
  }

  /**
   * Gson fills pager, code, msg and result directly by field name, so the JSON keys must match
   * those names.
   */
  public class RNLoginSuccessResultI3 {
    public LoginResponseI3.LoginData getResult() {
      return result;
    }

    public void setData(LoginResponseI3.LoginData result) {
      this.result = result;
    }

    private String pager;
    private Integer code;
    private String msg;
    private LoginResponseI3.LoginData result;
  }

  /**
   * Gson fills did and status by field name and does not use the ReadableMap constructor.
   */
  public class ResultInfo {

    public String getDid() {
      return did;
    }

    public void setDid(String did) {
      this.did = did;
    }

    public String getStatus() {
      return status;
    }

    public void setStatus(String status) {
      this.status = status;
    }

    /**
     * Builds the object straight from a bridge map by reading its "did" and "status" strings.
     */
    public ResultInfo(ReadableMap params) {
      String did = params.getString("did");
      String status = params.getString("status");
      this.did = did;
      this.status = status;
    }

    private String did;
    private String status;
  }

  @ReactMethod
  public void openMidaZaApp(ReadableMap params, Promise promise) {
    try {
      String url = params.getString("url");
      LogUtils.e("DDD openMidaZaApp url:" + url);
      // Opens the same web view as toCordovaWebView with the same parameters, but resolves true on
      // success.
      CommonWebViewActivity.start(MyApplication.getAppContext(), url, params.getString("titleText"), com.talrira.im.rn.utils.Arguments.getBoolean("isFullScreen", params), params.getString("titleColor"));

      promise.resolve(true);
    } catch (Exception ex) {
      LogUtils.e("DDD openMidaZaApp failure ex:" + ex.getMessage());
      promise.reject("DDD openMidaZaApp failure ex:" + ex.getMessage());
    }

  }
}
