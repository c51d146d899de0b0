package com.sellelor.calendarsdk.common;

import android.content.Context;

import com.sellelor.calendarsdk.UCCalendarConfig;
import com.sellelor.calendarsdk.entity.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 内部的全局状态：宿主的 Context 与配置、登录用户，以及界面之间传递的大对象。
 */
public class MyApplication {

    private static MyApplication instance;

    private final Context context;
    private final UCCalendarConfig calendarConfig;
    private volatile UserInfo user;
    private final Map<String, Object> cache = new HashMap<>();

    private MyApplication(Context context, UCCalendarConfig calendarConfig) {
        this.context = context;
        this.calendarConfig = calendarConfig;
    }

    public static void init(Context context, UCCalendarConfig config) {
        instance = new MyApplication(context.getApplicationContext(), config);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public UCCalendarConfig getCalendarConfig() {
        return calendarConfig;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 登录会议服务器的用户，未登录时为 null
     */
    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * 登录用户在会议系统中的 id，未登录时为 0
     */
    public int getLoginUserId() {
        UserInfo current = user;
        return current == null ? 0 : current.userID;
    }

    /**
     * 暂存一个对象给下一个界面取走（不便放进 Intent 的数据）
     */
    public synchronized void pushToCache(String key, Object value) {
        cache.put(key, value);
    }

    /**
     * 取走并移除暂存的对象，没有时为 null
     */
    public synchronized Object popFromCache(String key) {
        return cache.remove(key);
    }
}
