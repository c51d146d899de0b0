/*
 * Sets up the whole app process. onCreate first runs feature-flagged SDK setup driven by AppUtils.
 * It then configures RongIM message types and item templates only in the main process or the
 * process named io.rong.push. The rest (local stores, crash handling, HTTP client, activity
 * tracking, call bridge, fingerprint) runs only in the main process. The IApplicationCycle list
 * filled at the start of onCreate is notified at the end of main-process setup and again in
 * onTerminate. When enabled, initgnet registers a session listener whose expiry callback posts
 * requestGnetToken to the main handler; that fetches a token and passes it to loginGnet, which
 * stores the credentials in the "demo" preferences.
 */
package com.talrira.im;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.fingerprint.identify.RNFingerprintIdentifyPackage;
import com.talrira.bridge.AppUtilsImpl;
import com.talrira.bridge.CallBridgeImpl;
import com.talrira.cycle.IApplicationCycle;
import com.talrira.dao.AppRealmManager;
import com.talrira.gnet.tang.kit.GnetTangApplicationCycle;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.base.MyActivityManager;
import com.talrira.im.db.DBManager;
import com.talrira.im.rn.AppReactPackage;
import com.talrira.im.sync.DataSyncManager;
import com.talrira.im.ui.lock.LockManager;
import com.talrira.im.ui.rong.manager.SealAppContext;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.MetaDataUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.LoadDialog;
import com.talrira.jpush.SealJiguangContext;
import com.talrira.mdm.MDMApplication;
import com.talrira.pm.SealPuyuanContext;
import com.talrira.sso.MySSOProvider;
import com.talrira.sso.SSO;
import com.github.alinz.reactnativewebviewbridge.WebViewBridgePackage;
import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.UCCalendarConfig;
import com.sellelor.calendarsdk.UCCalendarError;
import com.sellelor.calendarsdk.UCCalendarLoginCallback;
import com.sellelor.calendarsdk.UCCalendarUserStatusListener;
import com.imagepicker.ImagePickerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.loveplusplus.update.BridgeManager;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.poberwong.launcher.IntentLauncherPackage;
import com.rnfs.RNFSPackage;
import com.rnziparchive.RNZipArchivePackage;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.zyu.ReactNativeWheelPickerPackage;

import io.dcloud.application.DCloudApplication;
import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.ImageLoader;
import io.rong.imageloader.core.ImageLoaderConfiguration;
import io.rong.imageloader.core.assist.ImageScaleType;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.message.ArticleMsg;
import io.rong.imkit.widget.message.FileResponseMessage;
import io.rong.imkit.widget.message.ShakeMessage;
import io.rong.imkit.widget.message.ShareMsg;
import io.rong.imkit.widget.provider.MyArticleMsgItemProvider;
import io.rong.imkit.widget.provider.MyFileMessageItemProvider;
import io.rong.imkit.widget.provider.MyFileResponseMessageProvider;
import io.rong.imkit.widget.provider.MyImageMessageItemProvider;
import io.rong.imkit.widget.provider.MyPrivateConversationProvider;
import io.rong.imkit.widget.provider.MyPublicServiceMultiRichContentMessageProvider;
import io.rong.imkit.widget.provider.MyPublicServiceRichContentMessageProvider;
import io.rong.imkit.widget.provider.MyRichContentMessageProvider;
import io.rong.imkit.widget.provider.MyShareMsgItemProvider;
import io.rong.imkit.widget.provider.MySightMessageItemProvider;
import io.rong.imkit.widget.provider.MyTextMessageItemProvider;
import io.rong.imkit.widget.provider.MyVoiceMessageItemProvider;
import io.rong.imkit.widget.provider.ShakeMessageItemProvider;
import io.rong.sight.SightExtensionModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Application subclass that also implements ReactApplication, so React Native obtains its host
 * through getReactNativeHost.
 */
public class MyApplication extends DCloudApplication implements ReactApplication {

    /**
     * Assigned in onCreate, and again in initgnet; it is null before that, so any getInstance call
     * made earlier gets null.
     */
    public static MyApplication instance = null;
    /**
     * Plain Context view of this application, returned by getAppContext and used by the token
     * error path to dismiss LoadDialog; it is null until onCreate sets it after the SSO and
     * PreferenceUtil setup.
     */
    private static Context mContext;
    /**
     * Created only inside initgnet when AppUtils.useGnet() is true, on the main thread that runs
     * onCreate. The session listener and loginGnet post through it, and both can only be reached
     * after initgnet has created it.
     */
    Handler handler;
    /**
     * Private "demo" preferences opened in every process before initgnet; loginGnet writes id,
     * token and phone here.
     */
    SharedPreferences preferences;
    /**
     * Stays null until initFingerprint runs near the end of main-process onCreate; the fingerprint
     * queries return false while it is null, for example in a secondary process.
     */
    private FingerprintManagerCompat fingerprintManager = null;

    /**
     * Filled by feature flags before any other setup; each cycle gets onCreate only in the main
     * process, but onTerminate in any process.
     */
    private ArrayList<IApplicationCycle> cycles = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();

        // The cycle's onCreate is not called here; it runs only at the end of the main-process
        // block, after every service there is initialized.
        if(AppUtils.useGnetTang()) {
            cycles.add(new GnetTangApplicationCycle(this));
        }

        if(AppUtils.usePuyuan()) {
            SealPuyuanContext.init(this);
        }
        if(AppUtils.useJiguang()) {
            SealJiguangContext.init(this);
        }

        // Assigned after the optional SDK inits above, so a getInstance call made during those
        // inits returns null.
        instance = this;

        if(AppUtils.isBeijingjiaoguan()) {
            MDMApplication.init(getApplicationContext());
        }

        // SSO init failures are printed and logged but swallowed, so the rest of startup still
        // runs.
        try{
            SSO.init(new MySSOProvider(){});
        }catch (Exception e){
            e.printStackTrace();
            Log.e("MyApplication",e.getMessage(),e);
        }

        PreferenceUtil.init(this);
        mContext = this;
        PreferenceHelper.init(this);
        /*创建SharedPreferences对象*/
        preferences = getSharedPreferences("demo", Context.MODE_PRIVATE);
        /*初始化通话数据库*/
        CallBridgeManager.getInstance().initDB(this,AppUtils.getTokenInfo().getUid());
        // initgnet runs after preferences is opened, which loginGnet later writes to; inside, it
        // still checks useGnet before doing anything.
        if(AppUtils.isZoomlionDemo()) {
            initgnet();
        }

        // Rong setup runs unless disabled, and only when the current process name equals the
        // package name or is io.rong.push. getCurProcessName may run twice here, and a null name
        // fails both checks.
        if(!AppUtils.RONGCLOUDE_DISABLED()&&(getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext())) ||
                "io.rong.push".equals(getCurProcessName(getApplicationContext())))){

            // Only non-public deployments point the client at AppUtils.RONG_NAV and the image
            // server from getRONG_IMAGE(null), and this happens before RongIM.init.
            if(!AppUtils.isRongCloudPublic()){
                //设置服务器地址
                RongIM.setServerInfo(AppUtils.RONG_NAV, AppUtils.getRONG_IMAGE(null));
            }
            //初始化融云
            RongIM.init(this);
            //注册自定义消息类型
            //注册戳一下消息
            RongIM.registerMessageType(ShakeMessage.class);
            // Only the extension module depends on the short-video flag;
            // MySightMessageItemProvider below is registered unconditionally.
            if(AppUtils.useShortVideo()) {
                //注册短视频扩展
                RongExtensionManager.getInstance().registerExtensionModule(new SightExtensionModule());
            }
            //注册文件响应消息
            RongIM.registerMessageType(FileResponseMessage.class);
            //注册链接消息
            RongIM.registerMessageType(ShareMsg.class);
            //注册文章消息
            RongIM.registerMessageType(ArticleMsg.class);
            //注册自定义消息模板
            RongIM.registerMessageTemplate(new MyTextMessageItemProvider());
            RongIM.registerMessageTemplate(new MyVoiceMessageItemProvider(getApplicationContext()));
            RongIM.registerMessageTemplate(new MyImageMessageItemProvider());
            RongIM.registerMessageTemplate(new MyFileMessageItemProvider());
            RongIM.registerMessageTemplate(new MyRichContentMessageProvider());
            RongIM.registerMessageTemplate(new MyPublicServiceRichContentMessageProvider());
            RongIM.registerMessageTemplate(new MyPublicServiceMultiRichContentMessageProvider());
            RongIM.registerMessageTemplate(new ShakeMessageItemProvider());
            RongIM.registerMessageTemplate(new MySightMessageItemProvider());
            RongIM.registerMessageTemplate(new MyFileResponseMessageProvider());
            RongIM.registerMessageTemplate(new MyShareMsgItemProvider());
            RongIM.registerMessageTemplate(new MyArticleMsgItemProvider());
            // The conversation template goes through the RongIM instance rather than the static
            // calls, after RongIM.init above in the same block.
            RongIM.getInstance().registerConversationTemplate(new MyPrivateConversationProvider());
        }

        // Everything below runs only in the main process; a secondary process, including
        // io.rong.push, ends onCreate after the Rong block.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            //初始化内嵌库
            AppRealmManager.getInstance().init(this);

            checkData();
            //初始化数据同步管理
            DataSyncManager.getInstance().init();

            // Analytics exception catching is switched on before CrashHandler installs its own
            // handler.
            MobclickAgent.setCatchUncaughtExceptions(true);//捕获未处理异常

            //初始化异常拦截器
            CrashHandler.getInstance().init(this);

            // Follows the same flag as the Rong block; with Rong disabled, the ImageLoader
            // singleton is not initialized here.
            if(!AppUtils.RONGCLOUDE_DISABLED()) {
                //初始化ImageLoader
                initImageLoader();
            }

            //初始化OkGo
            initOkGo();

            //静态化WeakReference
            ToastUtils.init(new WeakReference<Application>(this));

            // The returned instance is discarded; the call only makes sure DBManager has been
            // created with this application.
            DBManager.getInstance(this);

            SealAppContext.init(this);

            LogUtils.init(false);

            // Stores the startup time under lock_onpause_time before the activity callbacks are
            // registered, so the key holds a value from the first activity on.
            PreferenceHelper.putLong("lock_onpause_time", System.currentTimeMillis());
            addActivityLifeCallbackListener();

            // Set directly after LogUtils.init(false), so mLogEnable ends up true regardless of
            // the argument passed to init.
            LogUtils.mLogEnable = true;

            LogUtils.i("RONG_CLOUD_APP_KEY=" + MetaDataUtils.getApplicationMeta(this, "RONG_CLOUD_APP_KEY"));
            /**初始化通话*/
            CallBridgeManager.getInstance().init(new CallBridgeImpl());
            /**初始化通话依赖库方法*/
            com.mivinia.call.bridge.AppUtils.init(new AppUtilsImpl());
            // The call library gets its own toast helper, fed a weak reference to this application
            // just like the app's ToastUtils above.
            com.mivinia.call.util.ToastUtils.init(new WeakReference<Application>(MyApplication.this));
            /**初始化会议 SDK*/
            com.cydelix.TangSdkApp.init(this);

            //初始化升级系统
            BridgeManager.init(AppUtils.isZoomlionDemo());
            // fingerprintManager is created only here, so in other processes
            // isHardwareSupportFingerpring and hasEnrolledFingerprints return false.
            initFingerprint();

            // Runs last, after every main-process service above is ready.
            for (IApplicationCycle cycle: cycles) {
                cycle.onCreate();
            }
        }
    }

    /**
     * MultiDex.install runs in attachBaseContext, before onCreate, so classes in secondary dex
     * files can be loaded by the time onCreate runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Returns null until onCreate has assigned instance.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    private void initFingerprint(){
        LogUtils.e("DDD initFingerprint");
        fingerprintManager = FingerprintManagerCompat.from(MyApplication.this);
    }

    /**
     * Returns false when initFingerprint has not run; otherwise it reports
     * FingerprintManagerCompat.isHardwareDetected.
     */
    public boolean isHardwareSupportFingerpring(){
        return fingerprintManager==null?false:fingerprintManager.isHardwareDetected();
    }

    /**
     * Reads the keyguard state straight from the system service, so unlike the fingerprint checks
     * it works in every process.
     */
    public boolean isKeyguardSecure(){
        KeyguardManager keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
        return keyguardManager.isKeyguardSecure();
    }

    /**
     * Returns false when initFingerprint has not run; otherwise it reports whether the user has
     * enrolled any fingerprint.
     */
    public boolean hasEnrolledFingerprints(){
        return fingerprintManager==null?false:fingerprintManager.hasEnrolledFingerprints();
    }

    private void checkData() {

    }

    /**
     * Closes the call database opened by initDB in onCreate, then notifies every registered cycle.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        //在APP退出的时候，关闭数据库连接
        CallBridgeManager.getInstance().disposeDB();
        for (IApplicationCycle cycle: cycles) {
            cycle.onTerminate();
        }
    }



    /**
     * MyActivityManager keeps live activities with the most recently resumed one at the end.
     * LockManager is told about each create, resume and pause.
     */
    private void addActivityLifeCallbackListener() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LogUtils.i("");
                MyActivityManager.getInstance().add(activity);
                LockManager.getInstance().onCreate();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.i("");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtils.i("");
                //将当前Activity移到列表末尾
                MyActivityManager.getInstance().remove(activity);
                MyActivityManager.getInstance().add(activity);
                //友盟统计
                MobclickAgent.onResume(activity);
                // LockManager gets the activity itself on resume, but only a no-argument notice on
                // create and pause.
                LockManager.getInstance().onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.i("");
                //友盟统计
                MobclickAgent.onPause(activity);
                LockManager.getInstance().onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.i("");

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtils.i("");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                LogUtils.i("");
                // Destroyed activities are dropped so the manager does not keep references to
                // them.
                MyActivityManager.getInstance().remove(activity);
            }
        });
    }

    /**
     * Loading, empty-URI and failure states all show the default avatar. Images are cached in
     * memory and on disk and decoded with power-of-two downsampling in ARGB_8888.
     */
    private void initImageLoader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_useravatar)
                .showImageForEmptyUri(R.drawable.default_useravatar)
                .showImageOnFail(R.drawable.default_useravatar)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // The memory cache gets 13% of available app memory. The disk cache holds at most 200 *
        // 1024 * 1024 = 209,715,200 bytes and 200 files, and only one size of each image is kept
        // in memory.
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(13)
                .diskCacheSize(200 * 1024 * 1024)
                .diskCacheFileCount(200)
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);
        // This Handler is bound to the main looper that runs onCreate; after 1000 * 4 = 4000 ms,
        // the same config is passed to init a second time.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ImageLoader.getInstance().init(config);
            }
        }, 1000 * 4);
    }

    /**
     * Returns null before onCreate sets mContext.
     */
    public static Context getAppContext() {
        return mContext;
    }


    //http相关的配置
    private void initOkGo() {
        //必须调用初始化
        OkGo.init(this);

        // These headers and the params below are added as common values, so every OkGo request is
        // sent form-encoded with User-Agent android and carries appPlatform=android.
        HttpHeaders headers = new HttpHeaders();

        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("User-Agent", "android");

        //默认参数
        HttpParams params = new HttpParams();
        params.put("appPlatform", "android");
        // Timeouts are in milliseconds: 10 s connect, 100 s read, 10 s write. A cache time of -1
        // keeps entries without expiry, and FIRST_CACHE_THEN_REQUEST delivers the cached response
        // before the network one. Any failure is only printed.
        try {
            //以下都不是必须的，根据需要自行选择
            OkGo.getInstance().setConnectTimeout(10000L)               //全局的连接超时时间
                    .setReadTimeOut(100000L)                  //全局的读取超时时间
                    .setWriteTimeOut(10000L)                 //全局的写入超时时间
                    .setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)     //设置缓存模式
                    .setCacheTime(-1)            //设置缓存超时时间，缓存存活时间
                    .setCookieStore(new PersistentCookieStore())            //cookie持久化存储
                    .addCommonHeaders(headers)           //设置全局公共头
                    .addCommonParams(params);            //设置全局公共参数
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有运行的进程，对比进程名称，获取当前进程名称
     * @param context 上下文
     * @return 当前进程名称
     */
    public static String getCurProcessName(Context context) {

        // Matches this process's pid against the running app processes; returns null when no entry
        // matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;
            }
        }
        return null;
    }


    /**
     * Runs only when both isZoomlionDemo at the call site and useGnet here are true.
     */
    private void initgnet(){
        if(AppUtils.useGnet()) {
            instance = MyApplication.this;
            handler = new Handler();
            //UC初始化系统
            UCCalendarConfig config = new UCCalendarConfig();
            // Debug模式
            config.setDebugMode(false);
            // log存放目录
            String logPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CalendarSDKDemo/log";
            config.setLogPath(logPath);

            config.setScheme(AppUtils.getApiUrl("p/cydelix/cydelix_info?platform=app&&id="));
            UCCalendarClient.init(this, config);
            // getAppName repeats the pid lookup. The listener is registered when the name is null
            // or equals the package name, so a failed lookup counts as the main process.
            int pID = android.os.Process.myPid();
            String processAppName = getAppName(pID);
            // 非主进程时不设置监听器
            if (processAppName != null && !processAppName.equalsIgnoreCase(getPackageName())) {
                Log.d("BaseApplication", "enter the service process!");
            } else {
                // The token request is posted through handler, so it starts on the main thread
                // that created handler.
                UCCalendarClient.addUserStatusListener(new UCCalendarUserStatusListener() {
                    @Override
                    public void onSessionInvalid() {
                        // UC session已经超时，重新获取token并登录
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                requestGnetToken();
                            }
                        });
                    }
                });

            }

        }

    }

    /**
     * Fetches a token through APIUtils, then calls loginGnet with its user id and token. A null
     * response or result ends the chain with no further action, and an error only dismisses any
     * LoadDialog for mContext.
     */
    private void requestGnetToken(){
        if(AppUtils.useGnet()) {
            APIUtils.getInstance().getGnetToken(null, new BaseModelCallbacki3<GnetTokenResponse>(GnetTokenResponse.class) {
                @Override
                public void onSuccess(GnetTokenResponse gnetTokenResponse, Call call, Response response) {
                    super.onSuccess(gnetTokenResponse, call, response);
                    if (gnetTokenResponse != null && gnetTokenResponse.getResult() != null) {

                        loginGnet(gnetTokenResponse.getResult().getUserId(), gnetTokenResponse.getResult().getToken());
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
     * Returns null when no running process has pID, or when the lookup throws, since the exception
     * is printed and swallowed.
     */
    private String getAppName(int pID) {
        String processName = null;
        try {
            ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            List l = am.getRunningAppProcesses();
            Iterator i = l.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * Hands React Native the single host created with this application.
     */
    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    // 创建ReactNativeHost对象
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {

        // Both bundle overrides just return the ReactNativeHost defaults.
        @Nullable
        @Override
        protected String getBundleAssetName() {
            return super.getBundleAssetName();
        }

        @Nullable
        @Override
        protected String getJSBundleFile() {
            return super.getJSBundleFile();
        }

        // With developer support off, React Native loads the bundle from the default file or asset
        // rather than a development server.
        @Override
        protected boolean getUseDeveloperSupport() {
            return false;
        }

        // 返回这个app的ReactPackages
        @Override
        protected List<ReactPackage> getPackages() {
            // Arrays.asList gives a fixed-size list of these eleven packages, from which React
            // Native builds its native modules.
            return Arrays.asList(
                    new RNDeviceInfo(),
                    new MainReactPackage(),
                    new IntentLauncherPackage(),
                    new WebViewBridgePackage(),
                    new ImagePickerPackage(),
                    new AppReactPackage(),
                    new RNZipArchivePackage(),
                    new RNFSPackage(),
                    new RCTCameraPackage(),
                    new ReactNativeWheelPickerPackage(),
                    new RNFingerprintIdentifyPackage()
            );
        }
    };

    /**
     * Logs in to the calendar SDK. On success it sets the login flag true and commits id and
     * token, plus the phone when there is one and the SDK config exists; on error it sets the flag
     * false through handler.
     */
    private void loginGnet(final String userId, final String token) {
        UCCalendarClient.login(userId, token, new UCCalendarLoginCallback() {
            @Override
            public void onSuccess() {
                // UC 登录成功
                SharedPreferences.Editor editor = preferences.edit();
                // Edits are only buffered until the commit below, so nothing is stored if the
                // callback throws first.
                editor.putString("id", userId);
                editor.putString("token", token);
                AppUtils.saveIsGnetLogin(true);
                String phone = AppUtils.getCurrentUserInfo().getCellPhone();
                if(!TextUtils.isEmpty(phone)) {

                    // The phone goes to preferences only when the SDK's calendar config is
                    // present, so the stored phone matches the one set on the config.
                    UCCalendarConfig uc = com.sellelor.calendarsdk.common.MyApplication.getInstance().getCalendarConfig();
                    if(uc!=null){
                        uc.setPhoneNumber(phone);
                        editor.putString("phone", phone);
                    }
                }
                // commit writes synchronously on the thread running this callback.
                editor.commit();
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

            }

            @Override
            public void onError(final UCCalendarError err) {
                // UC 登录失败
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The failure flag is written from the handler's thread, whereas success
                        // writes it directly in the callback.
                        AppUtils.saveIsGnetLogin(false);
                    }
                });
            }
        });
    }
}
