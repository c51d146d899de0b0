// Stand-in for the portal server (the app's HTTP API under interface/): the RongCloud group calls (detail, quit, dismiss, edit, favourites, transfer), the user detail and the group file download log.
package com.talrira.stub.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The groups are PortalState's (seed.json "groups"), the same list that i/rongcloud/group/join.do
 * adds to; every handler here works on that list under its lock. Group favourites and file
 * download logs start empty. People are named by user id or by RongCloud id (imid) as each call
 * does; answers give RongCloud ids where the app compares them with its IM ids.
 */
final class GroupRoutes {

    private static final String GROUP_GONE = "群组不存在或已经被删除";
    private static final int LOG_PAGE_SIZE = 20;

    /** One download of a group file. */
    private static final class Download {
        final String userId;
        final long time;

        Download(String userId, long time) {
            this.userId = userId;
            this.time = time;
        }
    }

    private final PortalState state;
    private final List<PortalState.Group> groups;
    /** user id to the ids of that user's favourite groups */
    private final Map<String, List<String>> favorites = new HashMap<>();
    /** message uid to its downloads, latest per user */
    private final Map<String, List<Download>> downloads = new HashMap<>();

    private GroupRoutes(PortalState state) {
        this.state = state;
        this.groups = state.groups();
    }

    static void register(Map<String, PortalServer.Handler> handlers, PortalState state) {
        GroupRoutes routes = new GroupRoutes(state);
        handlers.put("i/rongcloud/group/detail.do", routes::detail);
        handlers.put("i/rongcloud/group/quit.do", routes::quit);
        handlers.put("i/rongcloud/group/dismiss.do", routes::dismiss);
        handlers.put("i/rongcloud/group/edit.do", routes::editName);
        handlers.put("i/rongcloud/group/notice/edit.do", routes::editNotice);
        handlers.put("i/rongcloud/group/favorite.do", routes::favorite);
        handlers.put("i/rongcloud/group/unfavorite.do", routes::unfavorite);
        handlers.put("i/rongcloud/group/favorite.token", routes::favoriteList);
        handlers.put("i/rongcloud/user/groups.token", routes::myGroups);
        handlers.put("i3/rongcloud/user/groups", routes::myGroups);
        handlers.put("i3/rongcloud/group/editable", routes::editable);
        handlers.put("i3/rongcloud/group/transfer", routes::transfer);
        handlers.put("i/wh/user/detail.do", routes::userDetail);
        handlers.put("i3/filedown/log/create", routes::logDownload);
        handlers.put("i3/filedown/log/query.page", routes::downloadLog);
    }

    // ---- groups ----

    /** i/rongcloud/group/detail.do: groupId. The group with its members; isOwner is the caller's. */
    private Object detail(PortalServer.Request request) throws PortalServer.ApiError {
        synchronized (groups) {
            PortalState.User user = requireUser(request);
            PortalState.Group group = requireGroup(request);
            List<Map<String, Object>> users = new ArrayList<>();
            for (String id : group.members) {
                PortalState.User member = state.userById(id);
                if (member != null) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("userId", member.id);
                    item.put("userName", member.name);
                    item.put("realName", member.name);
                    item.put("empLivingPhoto", fileUrl(request, member.icon));
                    item.put("imid", PortalState.rongUserId(member));
                    item.put("qsid", member.qsid);
                    users.add(item);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("groupId", group.groupId);
            data.put("name", group.name);
            data.put("icon", "");
            data.put("memo", group.memo == null ? "" : group.memo);
            data.put("isOwner", user.id.equals(group.ownerId));
            data.put("isManage", group.isManage);
            data.put("users", users);
            return data;
        }
    }

    /**
     * i/rongcloud/group/quit.do: groupId, and the people leaving as imids (RongCloud ids; heirId:
     * the new owner when the owner leaves) or userIds. Anyone may leave; removing others needs
     * the owner, or a group that is not owner-managed. The owner cannot be removed by others.
     * When the owner leaves, the heir (else the next member) owns the group; an empty group ends.
     */
    private Object quit(PortalServer.Request request) throws PortalServer.ApiError {
        synchronized (groups) {
            PortalState.User user = requireUser(request);
            PortalState.Group group = requireGroup(request);
            requireMember(group, user);
            boolean byImid = request.params.containsKey("imids");
            Set<String> leaving = people(request.param(byImid ? "imids" : "userIds"), byImid);
            if (leaving.isEmpty()) {
                throw new PortalServer.ApiError(1, "请选择成员");
            }
            boolean others = leaving.size() > 1 || !leaving.contains(user.id);
            if (others && !user.id.equals(group.ownerId) && group.isManage) {
                throw new PortalServer.ApiError(1, "仅群主可以移除成员");
            }
            if (leaving.contains(group.ownerId) && !user.id.equals(group.ownerId)) {
                throw new PortalServer.ApiError(1, "不能移除群主");
            }
            group.members.removeAll(leaving);
            if (group.members.isEmpty()) {
                groups.remove(group);
                return null;
            }
            if (leaving.contains(group.ownerId)) {
                PortalState.User heir = userByRongId(request.param("heirId"));
                group.ownerId = heir != null && group.members.contains(heir.id) ? heir.id : group.members.get(0);
            }
            return null;
        }
    }

    /** i/rongcloud/group/dismiss.do: groupId. The owner ends the group. */
    private Object dismiss(PortalServer.Request request) throws PortalServer.ApiError {
        synchronized (groups) {
            PortalState.User user = requireUser(request);
            PortalState.Group group = requireGroup(request);
            requireOwner(group, user);
            groups.remove(group);
            for (List<String> list : favorites.values()) {
                list.remove(group.groupId);
            }
            return null;
        }
    }

    /** i/rongcloud/group/edit.do: groupId, name. A member renames the group (owner only when owner-managed). */
    private Object editName(PortalServer.Request request) throws PortalServer.ApiError {
        synchronized (groups) {
            PortalState.User user = requireUser(request);
            PortalState.Group group = requireGroup(request);
            requireMember(group, user);
            if (group.isManage && !user.id.equals(group.ownerId)) {
                throw new PortalServer.ApiError(1, "仅群主可以修改群名称");
            }
            String name = request.param("name");
            if (name == null || name.trim().isEmpty()) {
                throw new PortalServer.ApiError(1, "群名称不能为空");
            }
            group.name = name.trim();
            return new LinkedHashMap<String, Object>();
        }
    }

    /** i/rongcloud/group/notice/edit.do: groupId, memo (absent: none). The owner sets the notice. */
    private Object editNotice(PortalServer.Request request) throws PortalServer.ApiError {
        synchronized (groups) {
            PortalState.User user = requireUser(request);
            PortalState.Group group = requireGroup(request);
            requireOwner(group, user);
            String memo = request.param("memo");
            group.memo = memo == null ? "" : memo;
            return new LinkedHashMap<String, Object>();
        }
    }

    /** i3/rongcloud/group/editable: groupId, isManage ("true": only the owner manages). Owner only. */
    private Object editable(PortalServer.Request request) throws PortalServer.ApiError {
        synchronized (groups) {
            PortalState.User user = requireUser(request);
            PortalState.Group group = requireGroup(request);
            requireOwner(group, user);
            group.isManage = Boolean.parseBoolean(request.param("isManage"));
            return null;
        }
    }

    /** i3/rongcloud/group/transfer: groupId, heirId (RongCloud id of another member). Owner only. */
    private Object transfer(PortalServer.Request request) throws PortalServer.ApiError {
        synchronized (groups) {
            PortalState.User user = requireUser(request);
            PortalState.Group group = requireGroup(request);
            requireOwner(group, user);
            PortalState.User heir = userByRongId(request.param("heirId"));
            if (heir == null || !group.members.contains(heir.id) || heir.id.equals(user.id)) {
                throw new PortalServer.ApiError(1, "请选择其他群成员");
            }
            group.ownerId = heir.id;
            return null;
        }
    }

    /** i/rongcloud/user/groups.token, i3/rongcloud/user/groups: the caller's groups, each as {group}. */
    private Object myGroups(PortalServer.Request request) throws PortalServer.ApiError {
        synchronized (groups) {
            PortalState.User user = requireUser(request);
            List<Map<String, Object>> list = new ArrayList<>();
            for (PortalState.Group group : groups) {
                if (group.members.contains(user.id)) {
                    list.add(wrapped(request, group));
                }
            }
            return list;
        }
    }

    // ---- favourite groups ----

    /** i/rongcloud/group/favorite.do: groupId. Adds the group to the caller's favourites. */
    private Object favorite(PortalServer.Request request) throws PortalServer.ApiError {
        synchronized (groups) {
            PortalState.User user = requireUser(request);
            PortalState.Group group = requireGroup(request);
            List<String> list = favoritesOf(user);
            if (!list.contains(group.groupId)) {
                list.add(group.groupId);
            }
            return null;
        }
    }

    /** i/rongcloud/group/unfavorite.do: groupId. Removes the group from the caller's favourites. */
    private Object unfavorite(PortalServer.Request request) throws PortalServer.ApiError {
        synchronized (groups) {
            favoritesOf(requireUser(request)).remove(request.param("groupId"));
            return null;
        }
    }

    /** i/rongcloud/group/favorite.token: the caller's favourite groups as {id}. */
    private Object favoriteList(PortalServer.Request request) throws PortalServer.ApiError {
        synchronized (groups) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : favoritesOf(requireUser(request))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", id);
                list.add(item);
            }
            return list;
        }
    }

    private List<String> favoritesOf(PortalState.User user) {
        List<String> list = favorites.get(user.id);
        if (list == null) {
            list = new ArrayList<>();
            favorites.put(user.id, list);
        }
        return list;
    }

    // ---- people ----

    /** i/wh/user/detail.do: id (a user id or RongCloud id) or imid. The person. */
    private Object userDetail(PortalServer.Request request) throws PortalServer.ApiError {
        requireUser(request);
        String imid = request.param("imid");
        String id = request.param("id");
        PortalState.User person = imid != null ? userByRongId(imid) : state.userById(id);
        if (person == null && id != null) {
            person = userByRongId(id);
        }
        if (person == null) {
            throw new PortalServer.ApiError(1, "用户不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", person.id);
        data.put("userAccounts", person.username);
        data.put("userName", person.name);
        data.put("empLivingPhoto", fileUrl(request, person.icon));
        data.put("imid", PortalState.rongUserId(person));
        data.put("qsid", person.qsid);
        return data;
    }

    // ---- group file downloads ----

    /**
     * i3/filedown/log/create: groupId, messageId (the message uid), fileName, fileCreateTime,
     * fileSize. A member records that they downloaded the file; a later download replaces theirs.
     */
    private Object logDownload(PortalServer.Request request) throws PortalServer.ApiError {
        synchronized (groups) {
            PortalState.User user = requireUser(request);
            requireMember(requireGroup(request), user);
            String messageId = request.param("messageId");
            if (messageId == null) {
                throw new PortalServer.ApiError(1, "缺少消息");
            }
            List<Download> list = downloads.get(messageId);
            if (list == null) {
                list = new ArrayList<>();
                downloads.put(messageId, list);
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).userId.equals(user.id)) {
                    list.remove(i);
                }
            }
            list.add(new Download(user.id, System.currentTimeMillis()));
            return null;
        }
    }

    /** i3/filedown/log/query.page: messageId, page (1-based). Who downloaded the file, latest first; pager.total counts all. */
    private Object downloadLog(PortalServer.Request request) throws PortalServer.ApiError {
        synchronized (groups) {
            requireUser(request);
            List<Download> list = downloads.get(request.param("messageId"));
            if (list == null) {
                list = new ArrayList<>();
            }
            int page;
            try {
                page = Math.max(1, Integer.parseInt(request.param("page")));
            } catch (NumberFormatException e) {
                page = 1;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
            List<Map<String, Object>> result = new ArrayList<>();
            for (int i = list.size() - 1 - (page - 1) * LOG_PAGE_SIZE; i >= 0 && result.size() < LOG_PAGE_SIZE; i--) {
                PortalState.User person = state.userById(list.get(i).userId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", person == null ? "" : person.name);
                item.put("portraitUri", person == null ? "" : fileUrl(request, person.icon));
                item.put("downloadTime", format.format(new Date(list.get(i).time)));
                result.add(item);
            }
            Map<String, Object> pager = new LinkedHashMap<>();
            pager.put("page", page);
            pager.put("total", list.size());
            request.info.put("pager", pager);
            return result;
        }
    }

    // ---- helpers ----

    /** {"group": {id, name, portraitUri, creatorId, memberCount}} as the group lists give it. */
    private Map<String, Object> wrapped(PortalServer.Request request, PortalState.Group group) {
        PortalState.User owner = state.userById(group.ownerId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", group.groupId);
        item.put("name", group.name);
        item.put("portraitUri", "");
        item.put("creatorId", owner == null ? group.ownerId : PortalState.rongUserId(owner));
        item.put("memberCount", group.members.size());
        Map<String, Object> wrapper = new LinkedHashMap<>();
        wrapper.put("group", item);
        return wrapper;
    }

    /** User ids of a comma separated list of RongCloud ids or user ids; unknown people are refused. */
    private Set<String> people(String list, boolean byImid) throws PortalServer.ApiError {
        Set<String> ids = new LinkedHashSet<>();
        for (String id : list == null ? new String[0] : list.split(",")) {
            PortalState.User person = byImid ? userByRongId(id.trim()) : state.userById(id.trim());
            if (person == null) {
                throw new PortalServer.ApiError(1, "用户不存在");
            }
            ids.add(person.id);
        }
        return ids;
    }

    private PortalState.Group requireGroup(PortalServer.Request request) throws PortalServer.ApiError {
        String groupId = request.param("groupId");
        for (PortalState.Group group : groups) {
            if (group.groupId.equals(groupId)) {
                return group;
            }
        }
        throw new PortalServer.ApiError(1, GROUP_GONE);
    }

    private static void requireMember(PortalState.Group group, PortalState.User user) throws PortalServer.ApiError {
        if (!group.members.contains(user.id)) {
            throw new PortalServer.ApiError(1, "你不在该群组中");
        }
    }

    private static void requireOwner(PortalState.Group group, PortalState.User user) throws PortalServer.ApiError {
        if (!user.id.equals(group.ownerId)) {
            throw new PortalServer.ApiError(1, "仅群主可以操作");
        }
    }

    /** The user of the usertoken; a uid, when sent, must be that user's. */
    private PortalState.User requireUser(PortalServer.Request request) throws PortalServer.ApiError {
        PortalState.User user = state.userForToken(request.param("usertoken"));
        String uid = request.param("uid");
        if (user == null || (uid != null && !uid.equals(user.id))) {
            throw new PortalServer.ApiError(401, "登录已失效，请重新登录");
        }
        return user;
    }

    private PortalState.User userByRongId(String rongId) {
        return rongId == null ? null : state.userByRongId(rongId);
    }

    /** Absolute address of file/<path>, on the host the caller used; "" for none. */
    private static String fileUrl(PortalServer.Request request, String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return "http://" + request.exchange.getRequestHeaders().getFirst("Host") + "/interface/file/" + path;
    }
}
