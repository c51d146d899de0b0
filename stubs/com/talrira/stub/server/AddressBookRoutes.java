// Stand-in for the portal server (the app's HTTP API under interface/): the address book calls (sync, favourites, custom groups, RongCloud group join).
package com.talrira.stub.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Departments and people come from seed.json ("departments", "users"; a person's data is read live
 * from PortalState), the RongCloud groups are PortalState's (its "groups", shared with GroupRoutes); favourites and custom groups from
 * addressbook-seed.json next to it ("favorites": uid to favourite uids, "customGroups"). All
 * changes stay in memory.
 */
final class AddressBookRoutes {

    /** A custom contact group of one user (i/addbook/...Group...). */
    static final class CustomGroup {
        String groupId;
        String ownerId;
        String name;
        List<String> members;
    }

    private static final class Seed {
        List<PortalState.User> users;
        List<PortalState.Department> departments;
    }

    private static final class AddressBookSeed {
        Map<String, List<String>> favorites;
        List<CustomGroup> customGroups;
    }

    private final PortalState state;
    private final List<String> userIds = new ArrayList<>();
    private final List<PortalState.Department> departments;
    private final List<PortalState.Group> groups;
    private final Map<String, List<String>> favorites;
    private final List<CustomGroup> customGroups;
    private int nextId = 1;

    /** Sync marks: for each "d:<id>" / "u:<id>", its last sent content and the version it changed at. */
    private final Map<String, String> digests = new HashMap<>();
    private final Map<String, Long> stamps = new HashMap<>();
    private long version;

    private AddressBookRoutes(PortalState state, File seed) throws IOException {
        this.state = state;
        Seed portal = read(seed, Seed.class);
        for (PortalState.User user : portal.users == null ? new ArrayList<PortalState.User>() : portal.users) {
            userIds.add(user.id);
        }
        departments = portal.departments == null ? new ArrayList<PortalState.Department>() : portal.departments;
        groups = state.groups();
        File own = new File(seed.getParentFile(), "addressbook-seed.json");
        AddressBookSeed book = own.isFile() ? read(own, AddressBookSeed.class) : new AddressBookSeed();
        favorites = book.favorites == null ? new HashMap<String, List<String>>() : book.favorites;
        customGroups = book.customGroups == null ? new ArrayList<CustomGroup>() : book.customGroups;
    }

    /** Puts the address book paths in the server's handler table; seed is the server's seed.json. */
    static void register(Map<String, PortalServer.Handler> handlers, PortalState state, File seed) {
        final AddressBookRoutes routes;
        try {
            routes = new AddressBookRoutes(state, seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // a key ending in '/' serves <key><value>: the value is the last path segment
        handlers.put("i/user/sync/", routes::sync);
        handlers.put("i/addbook/query.token", routes::favoriteQuery);
        handlers.put("i/addbook/favorite.do", routes::favorite);
        handlers.put("i/addbook/unfavorite.do", routes::unfavorite);
        handlers.put("i/addbook/getGroupList", routes::customGroupList);
        handlers.put("i/addbook/getGroupInfo", routes::customGroupInfo);
        handlers.put("i/addbook/setGroupInfo", routes::setCustomGroup);
        handlers.put("i/addbook/removeGroup", routes::removeCustomGroup);
        handlers.put("i/rongcloud/group/join.do", request -> { synchronized (routes.groups) { return routes.joinGroup(request); } });
    }

    // ---- sync ----

    /**
     * i/user/sync/<time>: uid, usertoken. The departments and people changed after version <time>
     * (0: all), the current version, and rangeMD5Str, the MD5 of the ids of everything in the
     * caller's view: when it differs from the one the client kept, the client wipes its copy and
     * syncs again from 0.
     */
    private synchronized Object sync(PortalServer.Request request) throws PortalServer.ApiError {
        requireUser(request);
        String path = request.exchange.getRequestURI().getPath();
        long since;
        try {
            since = Long.parseLong(path.substring(path.lastIndexOf('/') + 1));
        } catch (NumberFormatException e) {
            since = 0;
        }

        Map<String, Map<String, Object>> entries = new LinkedHashMap<>();
        int sort = 0;
        for (PortalState.Department department : departments) {
            entries.put("d:" + department.id, department(department, ++sort));
        }
        sort = 0;
        for (String id : userIds) {
            PortalState.User user = state.userById(id);
            if (user != null) {
                entries.put("u:" + id, member(request, user, ++sort));
            }
        }

        // an entry that is new or differs from what was last sent gets a new version
        long now = Math.max(System.currentTimeMillis(), version + 1);
        for (Map.Entry<String, Map<String, Object>> entry : entries.entrySet()) {
            String digest = GSON.toJson(entry.getValue());
            if (!digest.equals(digests.get(entry.getKey()))) {
                digests.put(entry.getKey(), digest);
                stamps.put(entry.getKey(), now);
                version = now;
            }
        }

        List<Map<String, Object>> depts = new ArrayList<>();
        List<Map<String, Object>> deptMembers = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : entries.entrySet()) {
            long stamp = stamps.get(entry.getKey());
            if (stamp > since) {
                Map<String, Object> item = entry.getValue();
                if (entry.getKey().startsWith("d:")) {
                    depts.add(item);
                } else {
                    item.put("timestamp", stamp);
                    deptMembers.add(item);
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("rangeMD5Str", md5(String.join(",", new TreeSet<>(entries.keySet()))));
        result.put("version", version);
        result.put("depts", depts);
        result.put("deptMembers", deptMembers);
        return result;
    }

    /** A department as the client stores it; the top one (parent "0") is the company node. */
    private Map<String, Object> department(PortalState.Department department, int sort) {
        String parentId = department.parentId == null || department.parentId.isEmpty() ? "0" : department.parentId;
        boolean hasJunior = false;
        for (PortalState.Department other : departments) {
            hasJunior |= department.id.equals(other.parentId);
        }
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", department.id);
        item.put("deptName", department.name);
        item.put("parentId", parentId);
        item.put("orgHasJunior", hasJunior ? 1 : 0);
        item.put("status", "ENABLED");
        item.put("sort", sort);
        item.put("companyflag", "0".equals(parentId) ? 1 : 0);
        return item;
    }

    /** A person in their first department; contact data sits in "user", which the client copies over. */
    private Map<String, Object> member(PortalServer.Request request, PortalState.User user, int sort) {
        String deptId = null;
        if (user.departmentIds != null && !user.departmentIds.isEmpty()) {
            deptId = user.departmentIds.split(",")[0].trim();
        }
        Map<String, Object> duty = new LinkedHashMap<>();
        duty.put("dutyName", user.job);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("userId", user.id);
        item.put("displayName", user.name);
        item.put("deptId", deptId);
        item.put("status", "ENABLED");
        item.put("duty", duty);
        item.put("dutyName", user.job);
        item.put("imId", PortalState.rongUserId(user));
        item.put("qsid", user.qsid);
        item.put("jobNumber", user.employeeId);
        item.put("sort", sort);
        item.put("user", userBean(request, user, sort));
        return item;
    }

    /**
     * A person in the client's UserBean fields. Seed gender 1 is male, 2 female; the client's sex
     * is "0" male, "1" female.
     */
    private Map<String, Object> userBean(PortalServer.Request request, PortalState.User user, int sort) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", user.id);
        bean.put("nickname", user.name);
        bean.put("sex", user.gender == 1 ? "0" : user.gender == 2 ? "1" : "");
        bean.put("portraitUri", user.icon == null || user.icon.isEmpty() ? "" : fileUrl(request, user.icon));
        bean.put("phone", user.cellPhone);
        bean.put("email", user.email);
        bean.put("empBusinessPhone", user.companyPhone);
        bean.put("dutyName", user.job);
        bean.put("sort", sort);
        bean.put("status", "ENABLED");
        return bean;
    }

    // ---- favourites ----

    /** i/addbook/query.token: uid, usertoken. The caller's favourite user ids. */
    private synchronized Object favoriteQuery(PortalServer.Request request) throws PortalServer.ApiError {
        return new ArrayList<>(favoritesOf(requireUser(request)));
    }

    /** i/addbook/favorite.do: favoriteUid. Adds the person; answers the caller's favourite ids. */
    private synchronized Object favorite(PortalServer.Request request) throws PortalServer.ApiError {
        List<String> list = favoritesOf(requireUser(request));
        String uid = requireKnownUser(request.param("favoriteUid"));
        if (!list.contains(uid)) {
            list.add(uid);
        }
        return new ArrayList<>(list);
    }

    /** i/addbook/unfavorite.do: unfavoriteUid. Removes the person; answers the caller's favourite ids. */
    private synchronized Object unfavorite(PortalServer.Request request) throws PortalServer.ApiError {
        List<String> list = favoritesOf(requireUser(request));
        list.remove(request.param("unfavoriteUid"));
        return new ArrayList<>(list);
    }

    private List<String> favoritesOf(PortalState.User user) {
        List<String> list = favorites.get(user.id);
        if (list == null) {
            list = new ArrayList<>();
            favorites.put(user.id, list);
        }
        return list;
    }

    // ---- custom groups ----

    /** i/addbook/getGroupList: the caller's custom groups with their members. */
    private synchronized Object customGroupList(PortalServer.Request request) throws PortalServer.ApiError {
        PortalState.User user = requireUser(request);
        List<Map<String, Object>> list = new ArrayList<>();
        for (CustomGroup group : customGroups) {
            if (user.id.equals(group.ownerId)) {
                list.add(customGroupInfo(request, group));
            }
        }
        return list;
    }

    /** i/addbook/getGroupInfo: groupId. One of the caller's custom groups. */
    private synchronized Object customGroupInfo(PortalServer.Request request) throws PortalServer.ApiError {
        return customGroupInfo(request, requireCustomGroup(request, requireUser(request)));
    }

    /**
     * i/addbook/setGroupInfo: groupId (absent: a new group), name, userIds (comma separated). Sets
     * the name and the members (unknown ids are dropped); answers the group.
     */
    private synchronized Object setCustomGroup(PortalServer.Request request) throws PortalServer.ApiError {
        PortalState.User user = requireUser(request);
        String name = request.param("name");
        if (name == null || name.trim().isEmpty()) {
            throw new PortalServer.ApiError(1, "组名不能为空");
        }
        CustomGroup group;
        if (request.param("groupId") == null) {
            group = new CustomGroup();
            group.groupId = newId("cg", customGroupIds());
            group.ownerId = user.id;
            customGroups.add(group);
        } else {
            group = requireCustomGroup(request, user);
        }
        group.name = name.trim();
        group.members = new ArrayList<>(knownUsers(request.param("userIds")));
        return customGroupInfo(request, group);
    }

    /** i/addbook/removeGroup: groupId. Deletes one of the caller's custom groups. */
    private synchronized Object removeCustomGroup(PortalServer.Request request) throws PortalServer.ApiError {
        customGroups.remove(requireCustomGroup(request, requireUser(request)));
        return null;
    }

    private CustomGroup requireCustomGroup(PortalServer.Request request, PortalState.User user) throws PortalServer.ApiError {
        String groupId = request.param("groupId");
        for (CustomGroup group : customGroups) {
            if (group.groupId.equals(groupId) && user.id.equals(group.ownerId)) {
                return group;
            }
        }
        throw new PortalServer.ApiError(1, "自定义组不存在");
    }

    private Map<String, Object> customGroupInfo(PortalServer.Request request, CustomGroup group) {
        List<Map<String, Object>> members = new ArrayList<>();
        int sort = 0;
        for (String id : group.members == null ? new ArrayList<String>() : group.members) {
            PortalState.User member = state.userById(id);
            if (member != null) {
                members.add(userBean(request, member, ++sort));
            }
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("groupId", group.groupId);
        info.put("name", group.name);
        info.put("imageUrl", null);
        info.put("members", members);
        return info;
    }

    private Set<String> customGroupIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (CustomGroup group : customGroups) {
            ids.add(group.groupId);
        }
        return ids;
    }

    // ---- RongCloud groups ----

    /**
     * i/rongcloud/group/join.do: groupId (absent: a new group), and the people either as userIds
     * (user ids) or imids (RongCloud ids, optional name). Adds them to the group, or makes a group
     * of the caller and them; answers the group (id, name, and imids when sent by imids). Without a
     * groupId and with only one other person, no group is made: the answer names that person
     * (userId, userName) for a private chat.
     */
    private synchronized Object joinGroup(PortalServer.Request request) throws PortalServer.ApiError {
        PortalState.User user = requireUser(request);
        boolean byImid = request.params.containsKey("imids");
        Set<String> people = new LinkedHashSet<>();
        String list = request.param(byImid ? "imids" : "userIds");
        for (String id : list == null ? new String[0] : list.split(",")) {
            PortalState.User person = byImid ? userByRongId(id.trim()) : state.userById(id.trim());
            if (person == null) {
                throw new PortalServer.ApiError(1, "用户不存在");
            }
            people.add(person.id);
        }

        PortalState.Group group;
        String groupId = request.param("groupId");
        if (groupId != null) {
            group = null;
            for (PortalState.Group candidate : groups) {
                if (candidate.groupId.equals(groupId)) {
                    group = candidate;
                }
            }
            if (group == null) {
                throw new PortalServer.ApiError(1, "群组不存在");
            }
        } else {
            people.remove(user.id);
            if (people.isEmpty()) {
                throw new PortalServer.ApiError(1, "请选择联系人");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            if (people.size() == 1 && !byImid) {
                PortalState.User other = state.userById(people.iterator().next());
                data.put("userId", PortalState.rongUserId(other));
                data.put("userName", other.name);
                return data;
            }
            group = new PortalState.Group();
            Set<String> ids = new LinkedHashSet<>();
            for (PortalState.Group existing : groups) {
                ids.add(existing.groupId);
            }
            group.groupId = newId("g", ids);
            group.ownerId = user.id;
            group.memo = "";
            group.isManage = false;
            group.members = new ArrayList<>();
            group.members.add(user.id);
            groups.add(group);
        }
        for (String id : people) {
            if (!group.members.contains(id)) {
                group.members.add(id);
            }
        }
        String name = request.param("name");
        if (name != null) {
            group.name = name;
        } else if (group.name == null) {
            group.name = memberNames(group);
        }

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", group.groupId);
        data.put("name", group.name);
        if (byImid) {
            List<String> imids = new ArrayList<>();
            for (String id : group.members) {
                PortalState.User member = state.userById(id);
                if (member != null) {
                    imids.add(PortalState.rongUserId(member));
                }
            }
            data.put("imids", imids);
        }
        return data;
    }

    /** "张三、李四、王五": the names of the group's members. */
    private String memberNames(PortalState.Group group) {
        StringBuilder names = new StringBuilder();
        for (String id : group.members) {
            PortalState.User member = state.userById(id);
            if (member != null) {
                if (names.length() > 0) names.append('、');
                names.append(member.name);
            }
        }
        return names.toString();
    }

    private PortalState.User userByRongId(String rongId) {
        for (String id : userIds) {
            PortalState.User user = state.userById(id);
            if (user != null && PortalState.rongUserId(user).equals(rongId)) {
                return user;
            }
        }
        return null;
    }

    // ---- helpers ----

    /** The user of the usertoken; a uid, when sent, must be that user's. */
    private PortalState.User requireUser(PortalServer.Request request) throws PortalServer.ApiError {
        PortalState.User user = state.userForToken(request.param("usertoken"));
        String uid = request.param("uid");
        if (user == null || (uid != null && !uid.equals(user.id))) {
            throw new PortalServer.ApiError(401, "登录已失效，请重新登录");
        }
        return user;
    }

    private String requireKnownUser(String id) throws PortalServer.ApiError {
        if (id == null || state.userById(id) == null) {
            throw new PortalServer.ApiError(1, "用户不存在");
        }
        return id;
    }

    /** The known user ids of a comma separated list, in order, without repeats. */
    private Set<String> knownUsers(String list) {
        Set<String> ids = new LinkedHashSet<>();
        if (list != null) {
            for (String id : list.split(",")) {
                if (state.userById(id.trim()) != null) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private String newId(String prefix, Set<String> taken) {
        String id;
        do {
            id = prefix + (nextId++);
        } while (taken.contains(id));
        return id;
    }

    /** Absolute address of file/<path>, on the host the caller used. */
    private static String fileUrl(PortalServer.Request request, String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return "http://" + request.exchange.getRequestHeaders().getFirst("Host") + "/interface/file/" + path;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Gson GSON = new Gson();

    private static <T> T read(File file, Class<T> type) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        }
    }
}
