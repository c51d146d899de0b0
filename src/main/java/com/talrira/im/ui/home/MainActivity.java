package com.talrira.im.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.fragment.AddressListFragment;
import com.talrira.cycle.IActivityCycle;
import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.event.EventManager;
import com.talrira.im.manager.AppBadgerManager;
import com.talrira.im.sync.DataSyncManager;
import com.talrira.im.ui.LoginActivity;
import com.talrira.im.ui.WelcomeActivity;
import com.talrira.im.ui.lock.LockActivity;
import com.talrira.im.ui.login.LoginActivityCycle;
import com.talrira.im.ui.rong.MorePopWindow;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.AppVersionUtils;
import com.talrira.im.utils.PreferenceHelper;
import com.talrira.mdm.LBSActivityCycle;
import com.talrira.vpn.VPNActivityCycle;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

/**
 * 主界面：底部标签栏切换会话、通讯录和各个 React Native 标签页。
 */
public class MainActivity extends BaseActivity {

    public static final String TAG = "MainActivity";

    @BindView(R.id.main_tab_bar)
    protected LinearLayout mTabBar;

    private Unbinder unbinder;
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<TextView> mTabs = new ArrayList<>();
    private int mCurrentTab = -1;
    private final List<IActivityCycle> cycles = new ArrayList<>();
    private MorePopWindow mMorePopWindow;

    /** 融云未读消息数:保存供推送角标使用,读完后去掉角标 */
    private final IUnReadMessageObserver mUnreadObserver = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int count) {
            if (count > 0) {
                PreferenceHelper.putInt("rong_umread_message_count", count);
                AppBadgerManager.showAppBadger(count);
            } else {
                AppBadgerManager.removeAppBadger();
            }
        }
    };

    public static void start(Context context) {
        start(context, 0);
    }

    /**
     * @param uifrom BaseActivity.NEED_GESTURE 时进入主界面前先显示手势密码锁
     */
    public static void start(Context context, int uifrom) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra("uifrom", uifrom);
        context.startActivity(starter);
    }

    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        if (reactContext == null) {
            return;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    public ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitle(getString(R.string.main_tab_chat));
        setLeftVisibility(View.GONE);
        getBtn_right().setText("+");
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);

        cycles.add(new LoginActivityCycle());
        if (AppUtils.isBeijingjiaoguan()) {
            cycles.add(new LBSActivityCycle(this));
            cycles.add(new VPNActivityCycle(this));
        }
        initTabs();
        selectTab(0);
        for (IActivityCycle cycle : cycles) {
            cycle.onCreate(this, savedInstanceState);
        }
        // 设置页通过 hasNewServerVersion/appServerVersion 读取服务器上的版本
        AppVersionUtils.loadAndSaveAppVersionNameOnline();
        if (!AppUtils.RONGCLOUDE_DISABLED()) {
            RongIM.getInstance().addUnReadMessageCountChangedObserver(mUnreadObserver,
                    Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
        }
    }

    /** 会话标签栏的"+":发起群聊等菜单 */
    @Override
    public void onRightClick(View v) {
        if (mMorePopWindow == null) {
            mMorePopWindow = new MorePopWindow(this);
        }
        mMorePopWindow.showPopupWindow(v);
    }

    private void initTabs() {
        if (!AppUtils.RONGCLOUDE_DISABLED()) {
            addTab(R.string.main_tab_chat, new ConversationListFragment());
        }
        addTab(R.string.main_tab_contact, new AddressListFragment());
        if (!AppUtils.isNewsDisabled()) {
            addTab(R.string.main_tab_news, new TabNewsFragment());
        }
        if (!AppUtils.isAppsDisabled()) {
            addTab(R.string.main_tab_app, new TabAppFragment());
        }
        addTab(R.string.main_tab_work, AppUtils.useWorkManager() ? new TabWorkManagerFragment() : new TabWorkFragment());
        addTab(R.string.main_tab_more, new TabMoreFragment());
    }

    private void addTab(int title, Fragment fragment) {
        final int index = mFragments.size();
        mFragments.add(fragment);
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mTabs.add(tab);
    }

    private void selectTab(int index) {
        if (index < 0 || index >= mFragments.size() || index == mCurrentTab) {
            return;
        }
        mCurrentTab = index;
        // 只有会话标签有标题栏
        supportActionBar(mFragments.get(index) instanceof ConversationListFragment);
        getSupportFragmentManager().beginTransaction().replace(R.id.main_tab_content, mFragments.get(index)).commit();
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setTextColor(i == index ? getResources().getColor(R.color.layout_top_background) : Color.DKGRAY);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (IActivityCycle cycle : cycles) {
            cycle.onResume(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (IActivityCycle cycle : cycles) {
            cycle.onDestroy(this);
        }
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(mUnreadObserver);
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNhiddenTabBar event) {
        mTabBar.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNcancelHiddenTabBar event) {
        mTabBar.setVisibility(View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnChangeMainTab event) {
        selectTab(event.getTabIndex());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNUpdateIcon event) {
        AppUtils.updateUserIcon(event.userIcon);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNAppVersionCheck event) {
        new CheckAppUpdateControl().checkUpdate(this, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNGoToNewFeatures event) {
        WelcomeActivity.start(this, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNShowGesturePassword event) {
        LockActivity.start(this, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNDissMissAddressBookViewController event) {
        selectTab(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRongConnected event) {
        DataSyncManager.getInstance().refreshUser(AppUtils.getUser());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnLoginSucceed event) {
        dispatch(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNUnLock event) {
        dispatch(event);
    }

    /** 把事件交给各模块 */
    private void dispatch(Object event) {
        for (IActivityCycle cycle : cycles) {
            cycle.onEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNLogout event) {
        dispatch(event);
        CallBridgeManager.getInstance().disposeDB();
        AppUtils.logout();
        LoginActivity.start(this, event.isForceFirstLogin());
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnRNkickedOfflineByOtherClient event) {
        LoginActivity.start(this);
        finish();
    }
}
