package com.talrira.im.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.talrira.contactmasssend.ContactMessageManagerImpl;
import com.talrira.im.BuildConfig;
import com.talrira.im.MyApplication;
import com.talrira.im.R;
import com.talrira.im.api.base.BaseResponse;
import com.talrira.im.api.base.BaseResponsei3;
import com.talrira.im.api.model.UserInfo;
import com.talrira.im.api.model.UserResponseData;
import com.talrira.im.db.DBCacheUtils;
import com.talrira.im.event.EventManager;
import com.talrira.im.manager.AppBadgerManager;
import com.talrira.im.model.TokenInfo;
import com.talrira.im.model.User;
import com.talrira.im.sync.DataSyncManager;
import com.talrira.im.ui.home.CheckAppUpdateControl;
import com.talrira.im.ui.rong.ImageEmoition.manager.EmoticonManager;
import com.talrira.im.ui.rong.manager.RongManager;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.util.UrlUtlis;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用级变量集合类
 */
public class AppUtils {
    /**
     * Base for relative API paths in getApiUrl. It is set by init and replaced when the
     * portal.server property is present.
     */
    public static String BASE_API_URL;
    public static String BASE_H5_URL;
    public static String BASE_IMAGE_URL;
    public static String J_ECODE;
    /**
     * Default RongIM file host. getRONG_IMAGE returns it for a null or unknown prefix, and it also
     * backs the two prefixed hosts below when they are empty.
     */
    private static String RONG_IMAGE;

    public static String MDM_HOST;
    public static String OA_HOST;

    private static String RONG_IMAGE_Sg;
    private static String RONG_IMAGE_Sa;
    /**
     * Declared before the static block, so it is set to empty before init runs. init changes it
     * only when portal.server is present, and getSign uses it only when BuildConfig has no
     * non-empty SIGN.
     */
    private static String SIGN = "";

    /**
     * Assigns values in a fixed order: built-in values first, then the portal.server override,
     * then the fallbacks for the prefixed file hosts. The override never touches RONG_NAV or the
     * file hosts. The server root is concatenated as given, so it needs its trailing slash; for
     * example, a root ending in a slash gives BASE_API_URL as that root plus interface/.
     */
    public static void init() {
        BASE_API_URL = "https://portal.example/interface/".trim();
        BASE_H5_URL = "http://oa.example:7100/".trim();
        OA_HOST = "".trim();
        J_ECODE = "zoomlion".trim();
        RONG_NAV = "im.example:83".trim();
        RONG_IMAGE = "imfile.example:8080".trim();
        RONG_IMAGE_Sg = "".trim();
        RONG_IMAGE_Sa = "".trim();
        BASE_IMAGE_URL = "https://portal.example/interface/file/".trim();
        UrlUtlis.BASE_CONTACT_URL = "https://portal.example/interface/client/i/".trim();
        MDM_HOST = "".trim();
        // 系统属性 portal.server（如 http://127.0.0.1:18080/）指定时，接口、H5、图片和通讯录地址都指向它
        String server = System.getProperty("portal.server");
        if (!TextUtils.isEmpty(server)) {
            BASE_API_URL = server + "interface/";
            BASE_H5_URL = server;
            BASE_IMAGE_URL = server + "interface/file/";
            UrlUtlis.BASE_CONTACT_URL = server + "interface/client/i/";
            SIGN = server + "sign";
            MDM_HOST = server + "mdm/";
        }

        // Runs after the override so that empty prefixed hosts take the final RONG_IMAGE value.
        if (TextUtils.isEmpty(RONG_IMAGE_Sg)) { RONG_IMAGE_Sg = RONG_IMAGE; }
        if (TextUtils.isEmpty(RONG_IMAGE_Sa)) { RONG_IMAGE_Sa = RONG_IMAGE;  }

        LogUtils.i("BASE_API_URL=" + BASE_API_URL);
    }

    static {
        // Runs at class load, after the static initializers declared above this block and before
        // those declared below it. Later fields that carry an initializer, such as isGnetLogin,
        // mTokenInfo and mUser, are assigned after init has already run.
        init();
    }


    public static void checkAppUpdate(Context mContext) {
        // Creates a new update checker on each call and passes it the context with false as its
        // flag.
        CheckAppUpdateControl mAppUpgrade = new CheckAppUpdateControl();
        mAppUpgrade.checkUpdate(mContext, false);
    }


    /**
     * Turns a stored avatar path into a loadable URL. An empty value gives an empty string, and
     * http or https URLs pass through unchanged. Anything else is appended to BASE_IMAGE_URL with
     * no slash inserted, so a/b.png becomes BASE_IMAGE_URL followed by a/b.png.
     */
    public static String getAvatarUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return BASE_IMAGE_URL + url;
    }

    /**
     * 获取api全路径
     *
     * @param path
     * @return
     */
    public static String getApiUrl(String path) {
        // getTokenInfo never returns null, so with no saved token the app path is whatever an
        // empty TokenInfo holds, and the two-argument overload decides how to join it.
        TokenInfo token = AppUtils.getTokenInfo();
        return getApiUrl(path, token.getAppPath());
    }

    /**
     * An empty path gives an empty string and absolute URLs pass through. Otherwise a non-empty
     * app path is placed between the base and the path with one slash. For example, path user/list
     * with app path oa gives BASE_API_URL plus oa/user/list, and with an empty app path gives
     * BASE_API_URL plus user/list.
     */
    public static String getApiUrl(String path, String appPath) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }

        if (TextUtils.isEmpty(appPath)) {
            return BASE_API_URL + path;
        } else {
            return BASE_API_URL + appPath + "/" + path;
        }
    }

    /**
     * Held in memory only and not persisted, so it reads false again after the process restarts.
     */
    private static boolean isGnetLogin = false;

    public static void saveIsGnetLogin(boolean logined) {
        isGnetLogin = logined;
    }

    public static boolean getIsGnetLogin() {
        return isGnetLogin;
    }

    /**
     * Cache for getTokenInfo, where null means not yet loaded. logout sets it back to null to
     * force a reload from preferences.
     */
    private static TokenInfo mTokenInfo = null;

    /**
     * 保存存Token数据
     */
    public static void saveTokenInfo(TokenInfo info) {
        // A null info is ignored, so this cannot clear a token; logout clears one by saving an
        // empty TokenInfo instead.
        if (info != null) {
            mTokenInfo = info;
            PreferenceHelper.putString("token_info", JSONUtils.toJsonString(info));
        }
    }

    /**
     * @return
     */
    public static TokenInfo getTokenInfo() {
        if (mTokenInfo == null) {
            String strJson = PreferenceHelper.getString("token_info", null);
            if (!TextUtils.isEmpty(strJson)) {
                mTokenInfo = JSONUtils.fromJsonString(strJson, TokenInfo.class);
            }
        }
        if (mTokenInfo != null) {
            return mTokenInfo;
        }
        // The empty fallback is not cached, so changes made to it are lost unless it is passed
        // back to saveTokenInfo.
        return new TokenInfo();
    }

    private static User mUser = null;

    /**
     * 保存存用户数据
     */
    public static void saveUser(User user) {
        // Follows the same null rule and persistence as saveTokenInfo, under the user_info key.
        if (user != null) {
            mUser = user;
            PreferenceHelper.putString("user_info", JSONUtils.toJsonString(user));
        }
    }

    /**
     * @return
     */
    public static User getUser() {
        if (mUser == null) {
            String strJson = PreferenceHelper.getString("user_info", null);
            if (!TextUtils.isEmpty(strJson)) {
                mUser = JSONUtils.fromJsonString(strJson, User.class);
            }
        }
        if (mUser != null) {
            return mUser;
        }
        // As with getTokenInfo, an uncached empty User is returned when nothing is stored, so this
        // never returns null.
        return new User();
    }


    /**
     * 保存输入的用户信息
     *
     * @param userInfo
     */
    public static void saveLoginUser(UserInfo userInfo) {
        if (userInfo != null) {
            // Stores the login form values under their own key, separate from user_info and
            // current_user_info; logout leaves this key untouched.
            PreferenceHelper.putString("login_user_info", JSONUtils.toJsonString(userInfo));
        }
    }

    /**
     * 获取用户输入的用户信息
     */
    public static UserInfo loadLoginUser() {
        // Unlike the other getters, this returns null when nothing is stored, so callers must
        // check for it.
        String strJson = PreferenceHelper.getString("login_user_info", null);
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(strJson)) {
            userInfo = JSONUtils.fromJsonString(strJson, UserInfo.class);
        }
        return userInfo;
    }

    /**
     * 保存用户id提供给pachainmanager
     */
    public static void saveUserForPM(Context context) {
        // Wraps the user name in an object-like string, so name abc becomes
        // {value:'abc',paramIsObject:false}, and stores it in the workbench preferences under
        // userid. commit writes the value synchronously.
        String mIdString = getUser().getUserName();
        SharedPreferences sp = context.getSharedPreferences("workbench",
                Context.MODE_WORLD_READABLE);
        String mId="{value:'" + mIdString + "',paramIsObject:false}";
        sp.edit().putString("userid", mId).commit();
    }
    /**
     * 获得pachainmanager中保存的用户id
     */
    public   static String getUserForPM(Context context) {
        SharedPreferences sp = context.getSharedPreferences("workbench",
                Context.MODE_WORLD_READABLE);
        // Returns the raw string written by saveUserForPM, or an empty string if nothing was
        // saved.
        return sp.getString("userid", "");
    }

    /**
     * 用户是否登录
     */
    public static boolean isLogged() {
        // Logged in means the user id and user token are non-empty, and the RongIM token is too
        // unless the RONGCLOUDE_DISABLED flag is on. After logout, the saved empty TokenInfo makes
        // this false.
        return
                !TextUtils.isEmpty(AppUtils.getUser().getUserId())
                        && !TextUtils.isEmpty(AppUtils.getTokenInfo().getUserToken())
                        && (AppUtils.RONGCLOUDE_DISABLED() || !TextUtils.isEmpty(AppUtils.getTokenInfo().getRongToken()));
    }

    /**
     * 移除用户token , 融云token
     */
    public static void logout() {
        // Drops the three caches first, so the getUser call below reloads the persisted user from
        // preferences rather than using a cached object.
        mUser = null;
         mCurrentUserInfo = null;
         mTokenInfo = null;
        User user = getUser();

        // Keeps the user record but blanks its password and replaces the token with an empty one,
        // which is what isLogged checks.
        user.setPassword("");
        saveUser(user);
        saveTokenInfo(new TokenInfo());
        // The calendar client is logged out only when the useGnet flag is on.
        if (useGnet()) {
            UCCalendarClient.logout();
        }
        // 清除掉所有的cookies
        clearCookies(MyApplication.getAppContext());
        // 清除缓存
        DBCacheUtils.getInstance().cleanCache();
        CallBridgeManager.getInstance().onLogout();
        AppBadgerManager.removeAppBadger();

        // The RongIM calls are skipped when the RONGCLOUDE_DISABLED flag is on.
        if (!RONGCLOUDE_DISABLED()) {
            // 退出融云
            RongIM.getInstance().logout();
            // 断开向融云的推送
            RongIM.getInstance().disconnect();
        }

    }

    /**
     * 清除所有相关的数据并注销
     */
    public static void logoutAndClear() {
        // 手势密码按用户保存(userId_gesture_pwd),要在清除当前用户之前移除
        PreferenceHelper.removePre(getCurrentUserInfo().getId() + "_gesture_pwd");
        logout();
        // logout only nulls the in-memory current user, so the stored copy is removed here;
        // otherwise getCurrentUserInfo would load it again.
        PreferenceHelper.removePre("current_user_info");
    }

    /**
     * 切换用户，旧的要清理
     */

    public static void changedLoginUserEvent(String oldUid, String uid) {
        // A null new id does nothing. A null old id with a non-null new id counts as a change and
        // clears the emoticon and mass-send data.
        if (null == uid) {
            return;
        }
        if (!uid.equals(oldUid)) {
            EmoticonManager.getInstance().cleanAllData();
            ContactMessageManagerImpl.INSTANCE.cleanAllData();
        }
    }

    public static void kickedOfflineByOtherClient(){
        // Always logs out first. The stored current user is kept only when the
        // kickedOfflineToLoginAgain BuildConfig field reads true, and the kicked-offline event is
        // then posted on the default EventBus.
        AppUtils.logout();

        boolean need = AppUtils.getBoolean("kickedOfflineToLoginAgain", false);
        if(!need){
            PreferenceHelper.removePre("current_user_info");
        }
        EventManager.OnRNkickedOfflineByOtherClient event = new EventManager.OnRNkickedOfflineByOtherClient();
        EventBus.getDefault().post(event);
    }

    /**
     * Cache for getCurrentUserInfo, nulled by logout.
     */
    private static UserInfo mCurrentUserInfo = null;

    /**
     * Both mappings return the given id unchanged.
     */
    public static String getRongUserId(String uid) {
        return uid;
    }

    public static String getRongGroupId(String id) {
        return id;
    }

    /**
     * 保存当前用户信息
     */
    public static void saveCurrentUserInfo(UserInfo user) {
        // A null user is ignored. When the demo check returns true, the company phone is
        // overwritten with the phone before the user is cached and persisted, so the caller's
        // object changes too.
        if (user != null) {
            if (isZoomlionDemo()) {
                user.setCompanyPhone(user.getPhone());
            }
            mCurrentUserInfo = user;
            LogUtils.i("CURRENT_USER_INFO save :", JSONUtils.toJsonString(user));
            PreferenceHelper.putString("current_user_info", JSONUtils.toJsonString(user));
            LogUtils.i("CURRENT_USER_INFO after save");
        }
    }

    /**
     * 获取当前用户信息
     */
    @NonNull
    public static UserInfo getCurrentUserInfo() {
        if (mCurrentUserInfo == null) {
            String strJson = PreferenceHelper.getString("current_user_info", null);
            if (!TextUtils.isEmpty(strJson)) {
                mCurrentUserInfo = JSONUtils.fromJsonString(strJson, UserInfo.class);
            }
        }
        // Logs the cached value on every call, including null when nothing is stored.
        LogUtils.i("CURRENT_USER_INFO mCurrentUserInfo is:", JSONUtils.toJsonString(mCurrentUserInfo));
        if (mCurrentUserInfo != null) {
            return mCurrentUserInfo;
        }

        // Never returns null, and the empty fallback is not cached.
        return new UserInfo();
    }


    /**
     * Returns true when the call counts as failed, meaning a null response or isSucceed returning
     * false. A toast appears only for a failed non-null response that carries info, showing its
     * message or the generic request_error text when the message is empty. A null response returns
     * true with no toast.
     */
    public static boolean showApiSucceedErrorToast(BaseResponse response) {
        if (response != null && !response.isSucceed() && response.getInfo() != null) {
            Log.v("ApiUtils", new Gson().toJson(response.getInfo().toString()));
            String strMessage = response.getInfo().getMsg();
            if (!TextUtils.isEmpty(strMessage)) {
                ToastUtils.show(strMessage);
            } else {
                ToastUtils.show(R.string.request_error);
            }
        }

        return (response == null || !response.isSucceed());
    }

    /**
     * For this response type, success depends only on a non-null result. A null response or result
     * shows the generic error and returns true.
     */
    public static boolean showApiSucceedErrorToast(BaseResponsei3 response) {
        if (response == null || response.getResult() == null) {
            ToastUtils.show(R.string.request_error);
            return true;
        }
        return false;
    }


    public static void showApiErrorToast() {
        // Chooses between the network error text and the request error text by checking
        // connectivity at the moment of the call.
        if (!CommonUtils.isNetworkConnected(MyApplication.getAppContext())) {
            ToastUtils.show(R.string.net_work_error);
        } else {
            ToastUtils.show(R.string.request_error);
        }
    }

    /**
     * Fills the selection page URL with the token uid, the given id, users as the groupId and the
     * user token. A null users value gives an empty groupId, and String.format inserts all values
     * as given.
     */
    public static String getFriendSelectUrl(String users, String id) {
        if (users == null) {
            users = "";
        }
        String url = String.format(AppUtils.BASE_H5_URL + "defaultroot/selUser/selectUser.controller" +
                        "?uid=%s&id=%s&groupId=%s" +
                        "&usertoken=%s",
                AppUtils.getTokenInfo().getUid(), id, users,
                AppUtils.getTokenInfo().getUserToken());
        return url;
    }

    /**
     * Built on first use and then shared by every caller.
     */
    private static DisplayImageOptions mUserAvatarDisplayImageOptions = null;

    public static DisplayImageOptions getUserAvatarDisplayImageOptions() {
        if (mUserAvatarDisplayImageOptions == null) {
            mUserAvatarDisplayImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_useravatar)
                    .showImageForEmptyUri(R.drawable.default_useravatar)
                    .showImageOnFail(R.drawable.default_useravatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        return mUserAvatarDisplayImageOptions;
    }

    /**
     * 清除cookies
     *
     * @param context
     */
    public static void clearCookies(Context context) {
        // Creates the sync manager before using CookieManager, as older WebView releases require.
        // Both the WebView cookies and the OkGo HTTP cookie store are wiped, so neither keeps a
        // session.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
    }

    /**
     * Returns false only when no RongIM token is stored. Otherwise it starts a connect when RongIM
     * is unavailable or is neither connected nor connecting, and returns true without waiting for
     * the result.
     */
    public static boolean checkPushRongPassed() {
        if (TextUtils.isEmpty(AppUtils.getTokenInfo().getRongToken())) {
            return false;
        }
        if (RongIM.getInstance() == null
                || (!RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.equals(RongIM.getInstance().getCurrentConnectionStatus())
                && !RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING.equals(RongIM.getInstance().getCurrentConnectionStatus())
        )) {
            RongManager.INSTANCE.connect();
        }
        return true;
    }

    /**
     * get uids from userinfos
     *
     * @param userInfos
     * @return
     */
    public static String getUids(List<User> userInfos) {
        // A null or empty list gives an empty string. Otherwise the user ids are collected in list
        // order, including any null ids, and joined by ListUtils.convertStr.
        String uids;
        if (ListUtils.isEmpty(userInfos)) {
            uids = "";
        } else {
            List<String> uidList = new ArrayList<>();
            for (User u : userInfos) {
                uidList.add(u.getUserId());
            }
            uids = ListUtils.convertStr(uidList);
        }
        return uids;
    }

    public static void updateUserIcon(String avatarUrl) {
        // Only values starting with http are applied; empty or relative values leave everything
        // unchanged.
        if (TextUtils.isEmpty(avatarUrl) || !avatarUrl.startsWith("http")) {
            return;
        }
        // Writes the new avatar to both the User and the current UserInfo records so that both
        // getters see it, then passes the User to the sync manager.
        User myUserInfo = AppUtils.getUser();
        myUserInfo.setEmpLivingPhoto(avatarUrl);
        AppUtils.saveUser(myUserInfo);

        UserInfo myInfo = AppUtils.getCurrentUserInfo();
        myInfo.setIcon(avatarUrl);
        AppUtils.saveCurrentUserInfo(myInfo);

        DataSyncManager.getInstance().refreshUser(myUserInfo);
    }


    /**
     * Has no initializer, so it keeps the value init assigned during the static block even though
     * it is declared after that block.
     */
    public static String RONG_NAV;

    @Deprecated
    public static void startPrivateChat(String userid, String title) {
        startPrivateChat(userid, title, true);
    }

    @Deprecated
    public static void startPrivateChat(String userid, String title, Boolean back_to_list) {
        // Resolves the address-book user to its IM id through the local DAO. When no record is
        // found, the user id itself is used as the IM id.
        DepartmentMemberBean user = DaoUtils.getInstance().getUserById(userid);
        String imid = userid;
        if (user != null) {
            imid = user.getImId();
        }
        startPrivateChatByImid(imid, title, back_to_list);
    }

    public static void startPrivateChatByImid(String imid, String title) {
        startPrivateChatByImid(imid, title, true);
    }

    public static void startPrivateChatByImid(String imid, String title, Boolean back_to_list) {
        Uri uri = Uri.parse("rong://" + MyApplication.getAppContext().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase())
                .appendQueryParameter("targetId", imid).appendQueryParameter("title", title)
                .appendQueryParameter("back_to_list", back_to_list.toString())//"true" or "false"
                .build();
        if (back_to_list) {
            EventBus.getDefault().post(new EventManager.OnRNcancelHiddenTabBar());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The application context has no activity task, so NEW_TASK is needed to start an activity
        // from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }

    public static void startGroupChat(String groupId, String title) {
        // Builds the same intent shape as the private chat, but with the group conversation type
        // and without the back_to_list parameter or the tab-bar event.
        Uri uri = Uri.parse("rong://" + MyApplication.getAppContext().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                .appendQueryParameter("targetId", groupId).appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri );
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getAppContext().startActivity(intent);
    }

    /**
     * Null or any unknown prefix gives RONG_IMAGE, and each of the two known prefixes gives its
     * own host. Because init has already filled empty prefixed hosts with RONG_IMAGE, the result
     * is empty only when RONG_IMAGE is.
     */
    public static String getRONG_IMAGE(String server_prefix) {
        if (server_prefix == null) {
            return  RONG_IMAGE;
        }

        switch (server_prefix) {
            case "SgServer":
                return RONG_IMAGE_Sg;

            case "SaServer":
                return RONG_IMAGE_Sa;

            default:
                return RONG_IMAGE;
        }
    }

    public static boolean isEtong() {
        // Compares two string literals, so the result is fixed when the code is built; the other
        // literal-only checks in this class behave the same way.
        return "etong".equals("zoomlionRelease");
    }

    public static boolean isShouganggufen() {
        return "shouganggufenDebug".equals("zoomlionRelease") || "shouganggufenRelease".equals("zoomlionRelease");
    }

    public static boolean isZoomlionDemo() {
        return "zoomlionDemo".equals("zoomlionRelease") || "zoomlionRelease".equals("zoomlionRelease")
                || "sdjcy".equals("zoomlionRelease");
    }

    public static boolean isRongCloudPublic() {
        return getBoolean("isRongCloudPublic");
    }

    public static boolean useShortVideo() {
        return getBoolean("useShortVideo", false);
    }
    public static boolean useJiguang() {
        return getBoolean("useJiguang", false);
    }
    public static boolean useDCloud() {
        return getBoolean("useDCloud", false);

    }
    public static String getGnetTang_sitename() {
        return getString("GnetTang_sitename","");
    }
    
    public static String getGnetTang_appid() {
        return getString("GnetTang_appid","");
    }
    
    public static String getGnetTang_password() {
        return getString("GnetTang_password","");
    }
    public static boolean useWorkManager() {
        return getBoolean("useWorkManager", false);
    }

    public static boolean isSdjcy() {
        return "sdjcy".equals("zoomlionRelease");
    }

    private static boolean isShougangjituanPreRelease() {
        return "shougangjituanPreRelease".equals("zoomlionRelease");
    }

    public static boolean isShougangjituan() {
        // Unlike the literal checks, this reads the static J_ECODE field set by init.
        return "sgjt".equals(J_ECODE);
    }

    public static boolean isChongqingzhongyan() {
        return "cqzy".equals(J_ECODE);
    }

    public static boolean isWeichaijituan() {
        return "weichai".equals(J_ECODE);
    }

    private static boolean isShougangjituanRelease() {
        return "sgjtProductRelease".equals("zoomlionRelease");
    }

    public static boolean isBeijingjiaoguanDev() { return "jgjDevRelease".equals("zoomlionRelease");}

    /**
     * for demo
     * @return
     */
    public static boolean isBeijingjiaoguanDemo() { return "jgjDemoRelease".equals("zoomlionRelease");}

    public static boolean isBeijingjiaoguan() {
        return isBeijingjiaoguanDev() || isBeijingjiaoguanDemo() || "jgjDemoNoVpnRelease".equals("zoomlionRelease");//jgjDemoNoVpnRelease for demo
    }
    public static boolean isTianjingang() {
        // Reads the J_ECODE BuildConfig field rather than the static J_ECODE, so these checks and
        // the ones above can disagree. A missing or empty field gives an empty string and
        // therefore false.
        return getString("J_ECODE","").equals("tjgang");
    }
    public static boolean isBohaizhengquan() {
        return getString("J_ECODE","").equals("bohaizq");
    }
    public static boolean isWanhu() {
        return getString("J_ECODE","").equals("wanhu");
    }

    public static boolean RONGCLOUDE_DISABLED() {
        // Reads false when the BuildConfig field is missing, so RongIM stays in use unless a build
        // sets the field to true.
        return getBoolean("RONGCLOUDE_DISABLED");
    }

    public static boolean RongCloud_Soon() {
        return getBoolean("RongCloud_Soon");
    }


    public static boolean isDianke38() {
        return "dianke38".equals("zoomlionRelease");
    }
    /**
     * 是否启用VPN
     */
    public static boolean isVPNEnabled() {
        // Depends only on two literal comparisons, so it cannot change at run time.
        return isBeijingjiaoguanDev() || isBeijingjiaoguanDemo();
    }

    public static boolean useImId() {
        return getBoolean("useImId", false);
    }

    public static boolean useGroupFavorite() {
        // One of the few flags that default to true when the BuildConfig field is absent.
        return getBoolean("useGroupFavorite", true);
    }

    public static  String getSign() {
        // A non-empty BuildConfig SIGN takes priority. Otherwise it returns the value init derived
        // from portal.server, or an empty string.
        return getString("SIGN", SIGN);
    }

    @NonNull
    public static String getImId(@NonNull DepartmentMemberBean bean) {
        // With useImId on, the IM id field is used; otherwise the plain user id is used. The next
        // two overloads follow the same rule.
        return useImId() ? bean.getImId() : bean.userId;
    }

    @NonNull
    public static String getImId(@NonNull UserResponseData bean) {
        return useImId() ? bean.getImid() : bean.getUserId();
    }

    @NonNull
    public static String getImId(@NonNull User bean) {
        return useImId() ? bean.getImid() : bean.getUserId();
    }

    @NonNull
    public static String getImId(String uid) {
        // Unlike the other overloads, this ignores useImId and always looks up the DAO record. A
        // null id or an unknown user gives an empty string.
        if (uid == null) { return ""; }
        DepartmentMemberBean bean = DaoUtils.getInstance().getUserById(uid);
        return bean != null ? bean.getImId() : "";
    }

    public static boolean useReactNativeLogin() {
        return getBoolean("useReactNativeLogin",true);
    }
    public static boolean useGnet() {
        return getBoolean("useGnet",false);
    }

    public static boolean useMassSendMessage() {
        return getBoolean("useMassSendMessage", false);
    }

    public static boolean usePuyuan() { return getBoolean("usePuyuan", false); }

    public static boolean runtimeMonitorLock() {return getBoolean("runtimeMonitorLock", false); }

    public static boolean reloginWhenUpgrade() {return getBoolean("reloginWhenUpgrade", true); }

    public static boolean useGesturePassword() { return getBoolean("useGesturePassword", true);}

    public static boolean useI3() { return getBoolean("useI3", false);}

    public static boolean isSgContact() { return getBoolean("isSgContact", false);}

    public static boolean useTopic() { return getBoolean("useTopic", false);}

    private static String mOldVersion = null;
    public static boolean isUpgrade() {
        // Reports an upgrade when no version was ever recorded or the recorded one differs from
        // the constant that recordVersion writes, so a fresh install also counts. The stored value
        // is cached after the first read.
        if (mOldVersion == null) {
            mOldVersion = PreferenceHelper.getString("old_version", null);
        }

        return  mOldVersion == null || !mOldVersion.equals("1.0.5");
    }

    public static void recordVersion() {
        PreferenceHelper.putString("old_version", "1.0.5");
        // Updates the cache as well as preferences, so isUpgrade returns false at once in this
        // process.
        mOldVersion = "1.0.5";
    }

    /**
     * Get Boolean value from BuildConfig tag
     *
     * @param key
     * @return
     */
    public static boolean getBoolean(String key, boolean default_value) {
        boolean defaul_value = default_value;
        try {
            // Reads a public static BuildConfig field by name and expects a String. A missing
            // field, or a non-String field such as a boolean, throws inside the try and returns
            // the default. A present value is parsed strictly: only true in any letter case gives
            // true, and null, yes or 1 give false rather than the default.
            defaul_value = Boolean.parseBoolean((String) BuildConfig.class.getField(key).get(null));
        } catch (Exception e) {
            Log.w("AppUtils", String.format("BuildConfig.%s is not exist,use default value:%s", key, defaul_value));
        }
        return defaul_value;
    }
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }


    public static boolean isApiVersion2_0() {
         // True only when the api_version field holds exactly 2.0; a missing or empty field reads
         // as 1.0.
         return "2.0".equals(getString("api_version", "1.0"));
    }

    public static boolean isallowcollection() {
        return getBoolean("allowcollection",false);
    }

    public static boolean ishosturlremote() {
        return getBoolean("hosturlremote",false);
    }


    /**
     * Get String value from BuildConfig tag
     * @param key
     * @param default_value
     * @return
     */
    @NonNull
    public static String getString(@NonNull String key, @NonNull String default_value) {
        String defaul_value = default_value;
        try {
            defaul_value = (String) BuildConfig.class.getField(key).get(null);
			// A field holding null or an empty string also falls back to the default, so a build
			// cannot force an empty value. When the default is itself null, as useUdpIp passes,
			// null is returned.
			if(defaul_value == null || "".equals(defaul_value)){
				defaul_value = default_value;
			}
        } catch (Exception e) {
            Log.w("AppUtils", String.format("BuildConfig.%s is not exist,use default value:%s", key, default_value));
            defaul_value = default_value;
        }
        return defaul_value;
    }

    /**
     * Get Long value from BuildConfig tag
     * @param key
     * @param default_value
     * @return
     */
    public static long getLong(String key, long default_value) {
        long defaul_value = default_value;
        try {
            // A parse failure, such as an empty or non-numeric string, lands in the catch and
            // keeps the default, as does a missing field. For example, getAdvImgShowDuration gives
            // 0 when its field is absent.
            defaul_value = Long.parseLong((String) BuildConfig.class.getField(key).get(null));
        } catch (Exception e) {
            Log.w("AppUtils", String.format("BuildConfig.%s is not exist,use default value:%s", key, defaul_value));
        }
        return defaul_value;
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * Get Ip for udp detect.
     * @return
     */
    public static String useUdpIp() {
         return getString("useUdpIp", null);
    }
    
    /**
     * getString returns null when the field is missing or empty, and Integer.valueOf then throws
     * NumberFormatException, so the useUdpPort field must hold a decimal number.
     */
    public static int useUdpPort(){return Integer.valueOf(getString("useUdpPort", null));}

    public static boolean useForwardToGroup() {
        return getBoolean("useForwardToGroup", true);
    }

    public static boolean supportEmoticons() { return getBoolean("supportEmoticons"); }

    public static boolean showAllMyGroups() { return getBoolean("showAllMyGroups"); }

    public static boolean disableContactPhone() {
        return getBoolean("disableContactPhone");
    }

    public static boolean getphonebyid() {
        return getBoolean("getphonebyid");
    }

    public static boolean useLoadingAdvImg() {
        return getBoolean("useLoadingAdvImg");
    }

    public static boolean isAdvImgShowSkipButton() {
        return getBoolean("isAdvImgShowSkipButton");
    }

    public static long getAdvImgShowDuration() {
        return getLong("AdvImgShowDuration");
    }

    public static boolean showallDepartments() {
        return getBoolean("showallDepartments");
    }

    public static void exit(){
        // Only posts an exit event on the default EventBus; the subscribers carry out the exit.
        EventManager.OnExit event = new EventManager.OnExit();
        EventBus.getDefault().post(event);
    }

    public static boolean isDebugCordova(){
        return getBoolean("isDebugCordova", false);
    }

    public static boolean externalEmailJumpSupport(){
        return  getBoolean("externalEmailJumpSupport");
    }

    public static boolean enableFingerprintAuth() { return getBoolean("enableFingerprintAuth"); }

    /**
     * Falls back to the built-in label when the BuildConfig field is missing or empty.
     */
    public static String innerMailName() { return getString("innerMailName", "站内信"); }

    /**
     * The field name starts with a capital I, unlike the method, so a build must define
     * InnerMailSupport with that exact spelling.
     */
    public static boolean innerMailSupport() { return getBoolean("InnerMailSupport"); }

    public static boolean skipWelcome()  { return getBoolean("skipWelcome");}

    public static boolean ensurePermissionsAtSplash() { return getBoolean("ensurePermissionsAtSplash"); }

    public static boolean isNewsDisabled() { return getBoolean("NewsDisabled"); }

    public static boolean isAppsDisabled() { return getBoolean("AppsDisabled"); }

    public static boolean useGnetTang() {return getBoolean("useGnetTang");}

    public static boolean useTabColorFilter() {return getBoolean("useTabColorFilter");}

}
