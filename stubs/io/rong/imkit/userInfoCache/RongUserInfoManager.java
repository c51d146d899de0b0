// Stand-in for the RongCloud IM kit (io.rong.imkit.userInfoCache, not served by any registry): caches user, group and
// group member info; a miss asks the provider the app registered (once per id until the app refreshes it).
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new HashMap<>();
    /** Keys already asked of a caching provider: not asked again until clear(). */
    private final Set<String> asked = new HashSet<>();

    private RongIM.UserInfoProvider userInfoProvider;
    private boolean cacheUsers;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private boolean cacheGroups;
    private RongIM.GroupUserInfoProvider groupUserInfoProvider;
    private boolean cacheGroupUsers;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
        cacheUsers = cache;
    }

    public synchronized void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean cache) {
        groupInfoProvider = provider;
        cacheGroups = cache;
    }

    public synchronized void setGroupUserInfoProvider(RongIM.GroupUserInfoProvider provider, boolean cache) {
        groupUserInfoProvider = provider;
        cacheGroupUsers = cache;
    }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        RongIM.UserInfoProvider provider;
        synchronized (this) {
            UserInfo cached = users.get(userId);
            if (cached != null || userInfoProvider == null || (cacheUsers && !asked.add("u:" + userId))) {
                return cached;
            }
            provider = userInfoProvider;
        }
        UserInfo info = provider.getUserInfo(userId);
        if (info != null && cacheUsers) {
            synchronized (this) {
                users.put(userId, info);
            }
        }
        return info;
    }

    public Group getGroupInfo(String groupId) {
        if (groupId == null) {
            return null;
        }
        RongIM.GroupInfoProvider provider;
        synchronized (this) {
            Group cached = groups.get(groupId);
            if (cached != null || groupInfoProvider == null || (cacheGroups && !asked.add("g:" + groupId))) {
                return cached;
            }
            provider = groupInfoProvider;
        }
        Group info = provider.getGroupInfo(groupId);
        if (info != null && cacheGroups) {
            synchronized (this) {
                groups.put(groupId, info);
            }
        }
        return info;
    }

    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        if (groupId == null || userId == null) {
            return null;
        }
        String key = groupId + "|" + userId;
        RongIM.GroupUserInfoProvider provider;
        synchronized (this) {
            GroupUserInfo cached = groupUsers.get(key);
            if (cached != null || groupUserInfoProvider == null || (cacheGroupUsers && !asked.add("m:" + key))) {
                return cached;
            }
            provider = groupUserInfoProvider;
        }
        GroupUserInfo info = provider.getGroupUserInfo(groupId, userId);
        if (info != null && cacheGroupUsers) {
            synchronized (this) {
                groupUsers.put(key, info);
            }
        }
        return info;
    }

    public void setUserInfo(UserInfo info) {
        if (info == null || info.getUserId() == null) {
            return;
        }
        synchronized (this) {
            users.put(info.getUserId(), info);
        }
        RongIMClient.getInstance().notifyChanged();
    }

    public void setGroupInfo(Group group) {
        if (group == null || group.getId() == null) {
            return;
        }
        synchronized (this) {
            groups.put(group.getId(), group);
        }
        RongIMClient.getInstance().notifyChanged();
    }

    /** Forgets everything cached and asked (on logout). */
    public synchronized void clear() {
        users.clear();
        groups.clear();
        groupUsers.clear();
        asked.clear();
    }
}
