/*
 * Defines event types as static nested classes inside a holder that cannot be instantiated. The
 * empty classes act as markers: a receiver reacts to the type alone, for example to hide or
 * restore the status bar or tab bar, leave a chat, unlock, or show gesture-password screens. The
 * other classes carry a payload passed into their constructor, such as old and new user ids, a
 * login result from ReactToLocalManager, an icon URL, group or chat ids, a tab index or an
 * Emoticon. No class holds shared state or needs calls in a set order; each instance is an
 * independent message.
 */
package com.talrira.im.event;

import com.talrira.im.model.Emoticon;
import com.talrira.im.rn.module.ReactToLocalManager;

/**
 * 各种事件 EventManager
 */
public class EventManager {
    /**
     * Private so the holder itself is never created; only its nested classes are instantiated.
     */
    private EventManager() {
    }

    /**
     * 聊天界面退出
     */
    public static class OnExit {
    }

    /**
     * 手势密码取消登录
     */
    public static class OnLoginCancled {
    }

    /**
     * 隐藏手势密码界面
     */
    public static class OnRNcloseGesturePasswordView {
    }

    /**
     * Marker with no payload; it says only that the collection changed, not what changed.
     */
    public static class OnCollectionChanged {
    }

    /**
     * 供RN使用:连接GnetClient
     */
    public static class OnGnetClient {

    }

    /**
     * RN:kick offline by other client
     */
    public static class OnRNkickedOfflineByOtherClient {

    }

    /**
     * RN:隐藏statusbar
     */
    public static class OnRNhiddenStatusBar {

    }

    /**
     * RN:恢复显示statusbar
     */
    public static class OnRNcancelHiddenStatusBar {

    }

    /**
     * RN:切换用户了
     */
    public static class OnRNChangedLoginUserEvent {
        private String oldUid;// 上一个用户ID
        private String newUid;// 最新登录的用户id

        /**
         * Both ids are stored as given, without null or equality checks, so identical old and new
         * ids still form a valid event.
         */
        public OnRNChangedLoginUserEvent(String oldUid, String newUid) {
            this.oldUid = oldUid;
            this.newUid = newUid;
        }
    }

    /**
     * RN:登录成功
     */
    public static class OnRNLoginSuccessI3 {
        /**
         * Holds the very result object the sender passed in; the setter lets a receiver replace
         * it, and any other holder of this event instance then sees the new value.
         */
        private ReactToLocalManager.RNLoginSuccessResultI3 result;

        public OnRNLoginSuccessI3(ReactToLocalManager.RNLoginSuccessResultI3 result) {
            this.result = result;
        }

        public ReactToLocalManager.RNLoginSuccessResultI3 getResult() {
            return result;
        }

        public void setResult(ReactToLocalManager.RNLoginSuccessResultI3 result) {
            this.result = result;
        }
    }

    /**
     * RN:登录成功
     */
    public static class OnRNLoginSuccess {
        /**
         * Same shape as OnRNLoginSuccessI3, but wraps ReactToLocalManager.RNLoginSuccessResult
         * instead.
         */
        private ReactToLocalManager.RNLoginSuccessResult result;

        public OnRNLoginSuccess(ReactToLocalManager.RNLoginSuccessResult result) {
            this.result = result;
        }

        public ReactToLocalManager.RNLoginSuccessResult getResult() {
            return result;
        }

        public void setResult(ReactToLocalManager.RNLoginSuccessResult result) {
            this.result = result;
        }
    }

    /**
     * RN:更改头像
     */
    public static class OnRNUpdateIcon {
        /**
         * Public and mutable; the constructor stores the URL argument unchanged, null included.
         */
        public String userIcon;

        public OnRNUpdateIcon(String url) {
            userIcon = url;
        }
    }

    /**
     * RN:去新版引导页
     */
    public static class OnRNGoToNewFeatures {

    }

    /**
     * RN: 版本更新
     */
    public static class OnRNAppVersionCheck {

    }

    /**
     * RN:跳过手势密码登陆界面
     */
    public static class OnRNSkipGesturePassword {

    }

    /**
     * RN通讯录选中后，返回给RN
     */
    public static class OnRNAddressBookSelectResult {
        /**
         * Defaults to an empty string, so an event built with the no-argument constructor never
         * exposes null; the one-argument constructor overwrites it and can store null.
         */
        public String uids = "";

        public OnRNAddressBookSelectResult() {
            super();
        }

        public OnRNAddressBookSelectResult(String userIds) {
            uids = userIds;
        }
    }

    /**
     * RN:关闭当前Activity
     */
    public static class OnRNFinishAndroidCurrentActivity {

    }

    /**
     * RN: 通讯录singleselect 退出
     */
    public static class OnRNDissMissAddressBookViewController {

    }

    /**
     * RN：设置手势密码成功
     */
    public static class OnRNSetGesturePasswordSuccess {

    }

    /**
     * RN:手势密码跳过、修改时显示手势密码界面
     */
    public static class OnRNShowGesturePassword {

    }

    /**
     * RN:解锁
     */
    public static class OnRNUnLock {

    }

    /**
     * RN:注销登陆并清除本地缓存
     */
    public static class OnRNLogoutAndClear {
    }

    /**
     * RN:注销登陆
     */
    public static class OnRNLogout {
        /**
         * Final, so the flag chosen by the sender cannot change while the event is handled.
         */
        private final boolean forceFirstLogin;

        public OnRNLogout(boolean forceFirstLogin) {
            this.forceFirstLogin = forceFirstLogin;
        }

        public boolean isForceFirstLogin() {
            return forceFirstLogin;
        }
    }


    /**
     * RN:隐藏tabbar
     */
    public static class OnRNhiddenTabBar {

    }

    /**
     * RN:恢复显示tabbar
     */
    public static class OnRNcancelHiddenTabBar {

    }

    /**
     * 融云连接成功
     */
    public static class OnRongConnected {

    }

    /**
     * RN:kicked offline by other client
     */
    public static class OnRongKICKED_OFFLINE_BY_OTHER_CLIENT {

    }

    /**
     * RN:登陆成功
     */
    public static class OnLoginSucceed {

    }

    public static class OnGroupInfoModify {
        /**
         * The int type code is stored without validation; the meaning of each value is agreed
         * between sender and receiver, not here.
         */
        public int mGroupInfoType;
        public String content;

        public OnGroupInfoModify(int groupInfoType, String content) {
            mGroupInfoType = groupInfoType;
            this.content = content;
        }


    }

    public static class OnChatQuit {
        public String userId;

        public OnChatQuit(String userId) {
            this.userId = userId;
        }

    }

    public static class OnGroupQuit {
        /**
         * The empty-string defaults are always replaced by the constructor arguments, so passing
         * null leaves these fields null.
         */
        public String groupId = "";
        public String uids = "";

        public OnGroupQuit(String groupId, String uids) {
            this.groupId = groupId;
            this.uids = uids;
        }
    }

    public static class OnChangeMainTab {
        /**
         * No range check is made here; a receiver must confirm that the index matches an existing
         * tab.
         */
        private final int tabIndex;

        public OnChangeMainTab(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        public int getTabIndex() {
            return tabIndex;
        }
    }

    /**
     * RN:打开指纹解锁界面
     */
    public static class OnRNopenFingerprintUnlockPage {
    }


    public static class OnEmoticonSyncFinished {
    }


    public static class OnDelEmoticon {
        /**
         * A public field, whereas OnAddEmoticon keeps its Emoticon private behind a getter and
         * setter; both hold the instance passed in.
         */
        public Emoticon emoticon;

        public OnDelEmoticon(Emoticon emoticon) {
            this.emoticon = emoticon;
        }

    }

    public static class OnAddEmoticon {
        private Emoticon emoticon;

        public OnAddEmoticon(Emoticon emoticon) {
            this.emoticon = emoticon;
        }

        public Emoticon getEmoticon() {
            return emoticon;
        }

        public void setEmoticon(Emoticon emoticon) {
            this.emoticon = emoticon;
        }
    }

    public static class OnTransStatusBarFinished {

    }


}
