// Stand-in for the portal server (the app's HTTP API under interface/): its in-memory state, loaded from seed.json.
package com.talrira.stub.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Users, departments, groups, images and app versions come from the seed file (its keys are the
 * field names below); sessions and issued tokens are added while the server runs.
 */
final class PortalState {

    static final class User {
        String id;
        String username;
        String password;
        String name;
        String imid;
        String qsid;
        String zone;
        String gesturePassword;
        /** path of the avatar under file/ */
        String icon;
        int gender;
        String job;
        /** comma separated department ids */
        String departmentIds;
        String employeeId;
        String email;
        String phone;
        String cellPhone;
        String companyPhone;
        /** user id in the meeting calendar; the portal id when absent */
        String calendarUserId;
    }

    static final class Department {
        String id;
        String name;
        String parentId;
    }

    static final class Group {
        String groupId;
        String name;
        String memo;
        String ownerId;
        boolean isManage;
        List<String> members;
    }

    /** A solid-colour PNG served at file/<path>. */
    static final class Image {
        String path;
        String color;
        int width;
        int height;
    }

    static final class StartupImage {
        /** path of the image under file/ */
        String image;
        long timeToken;
    }

    static final class AppVersion {
        String version;
        String size;
        String content;
        /** path under file/ */
        String downloadUrl;
        boolean forceUpdate;
    }

    static final class Session {
        final String token;
        final String userId;
        final String did;

        Session(String token, String userId, String did) {
            this.token = token;
            this.userId = userId;
            this.did = did;
        }
    }

    // seed
    private String appPath;
    private List<User> users;
    private List<Department> departments;
    private List<Group> groups;
    private List<Image> images;
    private List<StartupImage> startupImages;
    private Map<String, AppVersion> appVersions;

    // written while running
    private transient Map<String, Session> sessions;
    private transient Map<String, String> rongTokens;
    private transient Map<String, String> calendarTokens;
    private transient SecureRandom random;

    static PortalState load(File seed) throws IOException {
        PortalState state;
        try (Reader reader = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
            state = new Gson().fromJson(reader, PortalState.class);
        }
        if (state.users == null) state.users = new ArrayList<>();
        if (state.departments == null) state.departments = new ArrayList<>();
        if (state.groups == null) state.groups = new ArrayList<>();
        if (state.images == null) state.images = new ArrayList<>();
        if (state.startupImages == null) state.startupImages = new ArrayList<>();
        if (state.appVersions == null) state.appVersions = new HashMap<>();
        if (state.appPath == null) state.appPath = "";
        state.sessions = new HashMap<>();
        state.rongTokens = new HashMap<>();
        state.calendarTokens = new HashMap<>();
        state.random = new SecureRandom();
        return state;
    }

    synchronized String appPath() {
        return appPath;
    }

    synchronized User userByAccount(String username) {
        for (User user : users) {
            if (user.username != null && user.username.equals(username)) return user;
        }
        return null;
    }

    synchronized User userById(String id) {
        for (User user : users) {
            if (user.id.equals(id)) return user;
        }
        return null;
    }

    /** The user a usertoken was issued to, or null. */
    synchronized User userForToken(String token) {
        Session session = token == null ? null : sessions.get(token);
        return session == null ? null : userById(session.userId);
    }

    /** Issues a new usertoken for the user on the device. */
    synchronized Session login(User user, String did) {
        Session session = new Session(newToken(), user.id, did);
        sessions.put(session.token, session);
        return session;
    }

    /** The user whose RongCloud id (see rongUserId) is rongId, or null. */
    synchronized User userByRongId(String rongId) {
        for (User user : users) {
            if (rongUserId(user).equals(rongId)) return user;
        }
        return null;
    }

    /** The RongCloud groups: the live list, shared by the routes that change it; they lock it while using it. */
    synchronized List<Group> groups() {
        return groups;
    }

    /** Names of the departments in the comma separated ids, joined the same way. */
    synchronized String departmentNames(String departmentIds) {
        if (departmentIds == null || departmentIds.isEmpty()) return "";
        StringBuilder names = new StringBuilder();
        for (String id : departmentIds.split(",")) {
            for (Department department : departments) {
                if (department.id.equals(id.trim())) {
                    if (names.length() > 0) names.append(',');
                    names.append(department.name);
                }
            }
        }
        return names.toString();
    }

    /** The RongCloud id of the user: its imid, or its id when it has none. */
    static String rongUserId(User user) {
        return user.imid != null && !user.imid.isEmpty() ? user.imid : user.id;
    }

    /** The user's RongCloud token, "<rong user id>:<random>", issued on first request. */
    synchronized String rongToken(User user) {
        String token = rongTokens.get(user.id);
        if (token == null) {
            token = rongUserId(user) + ":" + newToken();
            rongTokens.put(user.id, token);
        }
        return token;
    }

    /** A new meeting calendar token for the user; the latest one is kept. */
    synchronized String calendarToken(User user) {
        String token = newToken();
        calendarTokens.put(user.id, token);
        return token;
    }

    /** The user whose meeting calendar id (its id when it has none) is calendarUserId, if token is the latest meeting calendar token issued to that user; else null. */
    synchronized User calendarUser(String calendarUserId, String token) {
        for (User user : users) {
            if ((user.calendarUserId != null ? user.calendarUserId : user.id).equals(calendarUserId)) {
                return token != null && token.equals(calendarTokens.get(user.id)) ? user : null;
            }
        }
        return null;
    }

    synchronized List<StartupImage> startupImages() {
        return new ArrayList<>(startupImages);
    }

    synchronized AppVersion appVersion(String platform) {
        return appVersions.get(platform);
    }

    synchronized Image image(String path) {
        for (Image image : images) {
            if (image.path.equals(path)) return image;
        }
        return null;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
