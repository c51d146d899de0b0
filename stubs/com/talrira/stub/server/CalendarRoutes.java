// Stand-in for the meeting calendar server (the calendar SDK's HTTP API under calendar/): conferences, call-outs, organisation and contacts kept in memory, seeded from calendar-seed.json.
package com.talrira.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The calendar server at http://127.0.0.1:<port>/calendar/<path>. Every call is a form POST; the
 * answer is plain JSON: {"succeed":true, ...} or {"succeed":false,"errorCode":n,"error":"..."}.
 * login takes the calendar user id and the token the portal issued through i3/cydelix/user/get_token
 * and answers a sessionId; every other path (but a guest join) needs that id in the "sessionId"
 * header and answers errorCode 401 without it.
 */
final class CalendarRoutes {

    static final String PREFIX = "calendar/";

    static final int SESSION_INVALID = 401;
    static final int TOKEN_INVALID = 10101;
    static final int USER_UNKNOWN = 10102;
    static final int BAD_PARAMETER = 10103;
    static final int PHONE_INVALID = 10201;
    static final int PARTY_UNKNOWN = 10202;
    static final int ROOM_NOT_EXIST = 10301;
    static final int CALL_OUT_NOT_ALLOWED = 6056;
    static final int CONF_JOIN_FAILED = 50707;
    static final int CONF_ENDED = 50710;
    static final int CONF_TOO_EARLY = 50711;
    static final int CONF_NOT_EXIST = 50726;

    /** call states: 0 hung up, 1 idle, 2 ringing, 3 in call */
    static final int CALL_RINGING = 2;
    static final int CALL_HUNG_UP = 0;

    private static final Pattern PHONE = Pattern.compile("^\\+?(\\(\\d{1,4}\\))?\\d{5,20}$");
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    // ---- seed ----

    static final class Department {
        int deptId;
        String name;
        int parentId;
    }

    static final class Config {
        int smallMemberLimit;
        boolean appMoments;
        boolean manualCallout;
        boolean callOutAllowed;
    }

    static final class User {
        int userId;
        /** the calendar user id the portal hands out */
        String account;
        String qsid;
        String name;
        String pinyin;
        int deptId;
        String position;
        /** path of a portal file, or empty */
        String avatar;
        List<String> types;
        Config config;
        /** e-mail addresses and phone numbers this user has invited */
        List<String> externals;
    }

    static final class Room {
        String roomId;
        String title;
        String password;
        boolean valid;
        /** who may join; empty: everyone */
        List<Integer> members;
    }

    static final class Conference {
        long eventId;
        int confId;
        String pcode;
        String title;
        /** minutes from the server's start (seed only) */
        int startOffsetMinutes;
        /** seconds */
        long startTime;
        /** minutes */
        int length;
        String location;
        String summary;
        int hostId;
        List<Integer> participants;
        List<String> externals;
        String roomId;
        /** the repeat rule as the SDK sends it, or null */
        JsonElement recurrent;
        transient List<String> attendees;
    }

    static final class Seed {
        List<Department> departments;
        List<User> users;
        List<Room> rooms;
        List<Conference> conferences;
    }

    /** One call placed by call-out. */
    static final class Party {
        final String partyId;
        final long eventId;
        final int userId;
        final String phone;
        int callState;

        Party(String partyId, long eventId, int userId, String phone) {
            this.partyId = partyId;
            this.eventId = eventId;
            this.userId = userId;
            this.phone = phone;
            this.callState = CALL_RINGING;
        }
    }

    private final PortalState portal;
    private final Seed seed;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, Party> parties = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextParty = 1;

    private CalendarRoutes(PortalState portal, Seed seed) {
        this.portal = portal;
        this.seed = seed;
    }

    /** Puts the calendar paths ("calendar/...") into the server's handler table. */
    static void register(Map<String, PortalServer.Handler> handlers, PortalState portal) {
        CalendarRoutes routes = new CalendarRoutes(portal, loadSeed());
        handlers.put(PREFIX + "login", routes::login);
        handlers.put(PREFIX + "user/config", routes::userConfig);
        handlers.put(PREFIX + "conference/list", routes::conferenceList);
        handlers.put(PREFIX + "conference/get", routes::conferenceGet);
        handlers.put(PREFIX + "conference/create", routes::conferenceCreate);
        handlers.put(PREFIX + "conference/forward", routes::conferenceForward);
        handlers.put(PREFIX + "conference/join", routes::conferenceJoin);
        handlers.put(PREFIX + "conference/callout", routes::callOut);
        handlers.put(PREFIX + "conference/callState", routes::callState);
        handlers.put(PREFIX + "conference/hangup", routes::hangUp);
        handlers.put(PREFIX + "room/check", routes::roomCheck);
        handlers.put(PREFIX + "room/checkPassword", routes::roomCheckPassword);
        handlers.put(PREFIX + "contacts/list", routes::contactsList);
        handlers.put(PREFIX + "contacts/get", routes::contactsGet);
        handlers.put(PREFIX + "contacts/search", routes::contactsSearch);
        handlers.put(PREFIX + "contacts/external", routes::externalContacts);
        handlers.put(PREFIX + "org/children", routes::orgChildren);
    }

    /** The plain JSON answer of a calendar path. */
    static Object reply(PortalServer.Handler handler, PortalServer.Request request) {
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            Object payload = handler.handle(request);
            reply.put("succeed", true);
            if (payload instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) payload).entrySet()) {
                    reply.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
        } catch (PortalServer.ApiError e) {
            reply.put("succeed", false);
            reply.put("errorCode", e.code);
            reply.put("error", e.getMessage());
        }
        return reply;
    }

    private static Seed loadSeed() {
        File file = findSeed();
        Seed seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (seed.departments == null) seed.departments = new ArrayList<>();
        if (seed.users == null) seed.users = new ArrayList<>();
        if (seed.rooms == null) seed.rooms = new ArrayList<>();
        if (seed.conferences == null) seed.conferences = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (User user : seed.users) {
            if (user.types == null) user.types = new ArrayList<>();
            if (user.externals == null) user.externals = new ArrayList<>();
            if (user.config == null) user.config = new Config();
        }
        for (Conference conference : seed.conferences) {
            conference.startTime = now + conference.startOffsetMinutes * 60L;
            if (conference.participants == null) conference.participants = new ArrayList<>();
            if (conference.externals == null) conference.externals = new ArrayList<>();
            if (conference.recurrent != null && conference.recurrent.isJsonNull()) conference.recurrent = null;
            conference.attendees = new ArrayList<>();
        }
        return seed;
    }

    /** calendar-seed.json next to the portal's seed file. */
    private static File findSeed() {
        String portalSeed = System.getProperty("portal.seed");
        if (portalSeed != null && !portalSeed.isEmpty()) {
            File file = new File(new File(portalSeed).getAbsoluteFile().getParentFile(), "calendar-seed.json");
            if (file.isFile()) {
                return file;
            }
        }
        for (String candidate : new String[]{"../stubs/com/talrira/stub/server/calendar-seed.json",
                "stubs/com/talrira/stub/server/calendar-seed.json"}) {
            File file = new File(candidate);
            if (file.isFile()) {
                return file;
            }
        }
        throw new IllegalStateException("calendar-seed.json not found next to seed.json");
    }

    // ---- endpoints ----

    /** login: userId, token. The token must be the latest one the portal issued for that calendar user id. */
    private synchronized Object login(PortalServer.Request request) throws PortalServer.ApiError {
        String account = request.param("userId");
        if (account == null || portal.calendarUser(account, request.param("token")) == null) {
            throw new PortalServer.ApiError(TOKEN_INVALID, "token 无效或已过期");
        }
        User user = userByAccount(account);
        if (user == null) {
            throw new PortalServer.ApiError(USER_UNKNOWN, "会议系统中没有该用户");
        }
        // one session per user: a new login ends the former one
        sessions.values().remove(user.userId);
        String sessionId = newToken();
        sessions.put(sessionId, user.userId);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sessionId", sessionId);
        Map<String, Object> info = contacter(request, user);
        info.put("config", config(user));
        result.put("user", info);
        return result;
    }

    /** user/config: the settings of the session's user. */
    private synchronized Object userConfig(PortalServer.Request request) throws PortalServer.ApiError {
        User user = requireUser(request);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("config", config(user));
        return result;
    }

    /** conference/list: from (seconds, optional). The user's conferences (host or participant) by start time; finished single ones before from are left out. */
    private synchronized Object conferenceList(PortalServer.Request request) throws PortalServer.ApiError {
        User user = requireUser(request);
        long from = longParam(request, "from", 0);
        List<Conference> mine = new ArrayList<>();
        for (Conference conference : seed.conferences) {
            boolean member = conference.hostId == user.userId || conference.participants.contains(user.userId);
            boolean current = conference.recurrent != null || conference.startTime + conference.length * 60L >= from;
            if (member && current) {
                mine.add(conference);
            }
        }
        Collections.sort(mine, new Comparator<Conference>() {
            @Override
            public int compare(Conference a, Conference b) {
                return Long.compare(a.startTime, b.startTime);
            }
        });
        List<Object> list = new ArrayList<>();
        for (Conference conference : mine) {
            list.add(conference(conference));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("conferences", list);
        return result;
    }

    /** conference/get: eventId. */
    private synchronized Object conferenceGet(PortalServer.Request request) throws PortalServer.ApiError {
        requireUser(request);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("conference", conference(requireConference(request)));
        return result;
    }

    /**
     * conference/create: title, startTime (seconds), length (minutes), location, summary,
     * participants (comma separated user ids), externals (comma separated e-mails or phone numbers),
     * recurrent (JSON, optional). The session's user is the host.
     */
    private synchronized Object conferenceCreate(PortalServer.Request request) throws PortalServer.ApiError {
        User host = requireUser(request);
        String title = request.param("title");
        long startTime = longParam(request, "startTime", 0);
        int length = (int) longParam(request, "length", 0);
        if (title == null || title.trim().isEmpty() || startTime <= 0 || length <= 0) {
            throw new PortalServer.ApiError(BAD_PARAMETER, "会议主题、开始时间和时长不能为空");
        }
        Conference conference = new Conference();
        conference.eventId = nextEventId();
        conference.confId = newConfId();
        conference.pcode = digits(7);
        conference.title = title.trim();
        conference.startTime = startTime;
        conference.length = length;
        conference.location = text(request.param("location"));
        conference.summary = text(request.param("summary"));
        conference.hostId = host.userId;
        conference.participants = new ArrayList<>();
        conference.participants.add(host.userId);
        conference.externals = new ArrayList<>();
        conference.roomId = "";
        conference.attendees = new ArrayList<>();
        addParticipants(host, conference, request);
        String recurrent = request.param("recurrent");
        if (recurrent != null) {
            try {
                conference.recurrent = new JsonParser().parse(recurrent).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new PortalServer.ApiError(BAD_PARAMETER, "循环规则格式不正确");
            }
        }
        seed.conferences.add(conference);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("conference", conference(conference));
        return result;
    }

    /** conference/forward: eventId, participants, externals. Invites more people; only its host or participants may. */
    private synchronized Object conferenceForward(PortalServer.Request request) throws PortalServer.ApiError {
        User user = requireUser(request);
        Conference conference = requireConference(request);
        if (conference.hostId != user.userId && !conference.participants.contains(user.userId)) {
            throw new PortalServer.ApiError(CONF_JOIN_FAILED, "不是该会议的参会人");
        }
        addParticipants(user, conference, request);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("conference", conference(conference));
        return result;
    }

    /**
     * conference/join: eventId (with a session), or confId, pcode and name (a guest, no session).
     * A single conference may be joined from 45 minutes before its start until its end.
     */
    private synchronized Object conferenceJoin(PortalServer.Request request) throws PortalServer.ApiError {
        Conference conference;
        String attendee;
        if (request.param("eventId") != null) {
            User user = requireUser(request);
            conference = requireConference(request);
            attendee = String.valueOf(user.userId);
        } else {
            long confId = longParam(request, "confId", 0);
            String name = request.param("name");
            conference = null;
            for (Conference candidate : seed.conferences) {
                if (candidate.confId == confId) {
                    conference = candidate;
                }
            }
            if (conference == null) {
                throw new PortalServer.ApiError(CONF_NOT_EXIST, "会议不存在");
            }
            if (name == null || !conference.pcode.equals(request.param("pcode"))) {
                throw new PortalServer.ApiError(CONF_JOIN_FAILED, "参会密码错误");
            }
            attendee = name;
        }
        checkTime(conference);
        if (!conference.attendees.contains(attendee)) {
            conference.attendees.add(attendee);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("conference", conference(conference));
        result.put("attendees", new ArrayList<>(conference.attendees));
        return result;
    }

    /** conference/callout: eventId, phone. Calls the user's phone into the conference; the call rings until hung up. */
    private synchronized Object callOut(PortalServer.Request request) throws PortalServer.ApiError {
        User user = requireUser(request);
        Conference conference = requireConference(request);
        checkTime(conference);
        if (!user.config.callOutAllowed) {
            throw new PortalServer.ApiError(CALL_OUT_NOT_ALLOWED, "没有电话呼出的权限");
        }
        String phone = request.param("phone");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            throw new PortalServer.ApiError(PHONE_INVALID, "电话号码不正确");
        }
        Party party = new Party("p" + nextParty++, conference.eventId, user.userId, phone);
        parties.put(party.partyId, party);
        return party(party);
    }

    /** conference/callState: partyId. */
    private synchronized Object callState(PortalServer.Request request) throws PortalServer.ApiError {
        return party(requireParty(request));
    }

    /** conference/hangup: eventId, partyId. */
    private synchronized Object hangUp(PortalServer.Request request) throws PortalServer.ApiError {
        Party party = requireParty(request);
        party.callState = CALL_HUNG_UP;
        return party(party);
    }

    /** room/check: roomId. Whether it has a password, is in service and the user may join it. */
    private synchronized Object roomCheck(PortalServer.Request request) throws PortalServer.ApiError {
        User user = requireUser(request);
        Room room = requireRoom(request);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("hasPassword", room.password != null && !room.password.isEmpty());
        result.put("valid", room.valid);
        result.put("mayJoin", room.members == null || room.members.isEmpty() || room.members.contains(user.userId));
        return result;
    }

    /** room/checkPassword: roomId, password. */
    private synchronized Object roomCheckPassword(PortalServer.Request request) throws PortalServer.ApiError {
        requireUser(request);
        Room room = requireRoom(request);
        String password = request.param("password");
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("match", room.password == null || room.password.isEmpty() || room.password.equals(password));
        return result;
    }

    /** contacts/list: type (optional: only the users of that kind, e.g. "cloud"). The organisation's users by pinyin. */
    private synchronized Object contactsList(PortalServer.Request request) throws PortalServer.ApiError {
        requireUser(request);
        String type = request.param("type");
        List<User> users = new ArrayList<>();
        for (User user : seed.users) {
            if (type == null || user.types.contains(type)) {
                users.add(user);
            }
        }
        return contacts(request, users);
    }

    /** contacts/get: ids (comma separated; calendar user ids, accounts or qsids). Unknown ids are left out. */
    private synchronized Object contactsGet(PortalServer.Request request) throws PortalServer.ApiError {
        requireUser(request);
        List<User> users = new ArrayList<>();
        for (String id : split(request.param("ids"))) {
            for (User user : seed.users) {
                if ((String.valueOf(user.userId).equals(id) || id.equals(user.account) || id.equals(user.qsid))
                        && !users.contains(user)) {
                    users.add(user);
                }
            }
        }
        return contacts(request, users);
    }

    /** contacts/search: key. Users whose name or pinyin contains the key. */
    private synchronized Object contactsSearch(PortalServer.Request request) throws PortalServer.ApiError {
        requireUser(request);
        String key = request.param("key");
        List<User> users = new ArrayList<>();
        if (key != null) {
            String lower = key.toLowerCase();
            for (User user : seed.users) {
                if (user.name.contains(key) || (user.pinyin != null && user.pinyin.contains(lower))) {
                    users.add(user);
                }
            }
        }
        return contacts(request, users);
    }

    /** contacts/external: the e-mail addresses and phone numbers the user has invited. */
    private synchronized Object externalContacts(PortalServer.Request request) throws PortalServer.ApiError {
        User user = requireUser(request);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("externals", new ArrayList<>(user.externals));
        return result;
    }

    /** org/children: deptId (-1: the top). The department's sub-departments and its users. */
    private synchronized Object orgChildren(PortalServer.Request request) throws PortalServer.ApiError {
        requireUser(request);
        long deptId = longParam(request, "deptId", -1);
        long parentId = deptId < 0 ? 0 : deptId;
        List<Object> departments = new ArrayList<>();
        for (Department department : seed.departments) {
            if (department.parentId == parentId) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("deptId", department.deptId);
                item.put("name", department.name);
                departments.add(item);
            }
        }
        List<User> users = new ArrayList<>();
        for (User user : seed.users) {
            if (deptId >= 0 && user.deptId == deptId) {
                users.add(user);
            }
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> result = (Map<String, Object>) contacts(request, users);
        result.put("departments", departments);
        return result;
    }

    // ---- helpers ----

    private User requireUser(PortalServer.Request request) throws PortalServer.ApiError {
        String sessionId = request.header("sessionId");
        Integer userId = sessionId == null ? null : sessions.get(sessionId);
        User user = userId == null ? null : userById(userId);
        if (user == null) {
            throw new PortalServer.ApiError(SESSION_INVALID, "会话已失效，请重新登录");
        }
        return user;
    }

    private Conference requireConference(PortalServer.Request request) throws PortalServer.ApiError {
        long eventId = longParam(request, "eventId", 0);
        for (Conference conference : seed.conferences) {
            if (conference.eventId == eventId) {
                return conference;
            }
        }
        throw new PortalServer.ApiError(CONF_NOT_EXIST, "会议不存在");
    }

    private Party requireParty(PortalServer.Request request) throws PortalServer.ApiError {
        User user = requireUser(request);
        String partyId = request.param("partyId");
        Party party = partyId == null ? null : parties.get(partyId);
        if (party == null || party.userId != user.userId) {
            throw new PortalServer.ApiError(PARTY_UNKNOWN, "呼叫不存在");
        }
        return party;
    }

    private Room requireRoom(PortalServer.Request request) throws PortalServer.ApiError {
        String roomId = request.param("roomId");
        for (Room room : seed.rooms) {
            if (room.roomId.equals(roomId)) {
                return room;
            }
        }
        throw new PortalServer.ApiError(ROOM_NOT_EXIST, "会议室不存在");
    }

    /** Single conferences: not earlier than 45 minutes before the start, not after the end. */
    private static void checkTime(Conference conference) throws PortalServer.ApiError {
        if (conference.recurrent != null) {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        if (now > conference.startTime + conference.length * 60L) {
            throw new PortalServer.ApiError(CONF_ENDED, "会议已结束");
        }
        if (now < conference.startTime - 45 * 60L) {
            throw new PortalServer.ApiError(CONF_TOO_EARLY, "会议开始前45分钟才能入会");
        }
    }

    /** participants and externals of the request into the conference; the externals are remembered for the user. */
    private void addParticipants(User user, Conference conference, PortalServer.Request request) throws PortalServer.ApiError {
        List<Integer> ids = new ArrayList<>();
        for (String id : split(request.param("participants"))) {
            User participant;
            try {
                participant = userById(Integer.parseInt(id));
            } catch (NumberFormatException e) {
                participant = null;
            }
            if (participant == null) {
                throw new PortalServer.ApiError(USER_UNKNOWN, "参会人不存在：" + id);
            }
            ids.add(participant.userId);
        }
        List<String> externals = split(request.param("externals"));
        for (String external : externals) {
            if (!PHONE.matcher(external).matches() && !EMAIL.matcher(external).matches()) {
                throw new PortalServer.ApiError(BAD_PARAMETER, "外部参会人须为邮箱或手机号：" + external);
            }
        }
        for (Integer id : ids) {
            if (!conference.participants.contains(id)) {
                conference.participants.add(id);
            }
        }
        for (String external : externals) {
            if (!conference.externals.contains(external)) {
                conference.externals.add(external);
            }
            if (!user.externals.contains(external)) {
                user.externals.add(external);
            }
        }
    }

    private Map<String, Object> conference(Conference conference) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("eventId", conference.eventId);
        item.put("confId", conference.confId);
        item.put("pcode", conference.pcode);
        item.put("title", conference.title);
        item.put("startTime", conference.startTime);
        item.put("length", conference.length);
        item.put("location", text(conference.location));
        item.put("summary", text(conference.summary));
        item.put("hostId", conference.hostId);
        User host = userById(conference.hostId);
        item.put("hostName", host == null ? "" : host.name);
        List<Object> participants = new ArrayList<>();
        for (Integer id : conference.participants) {
            User user = userById(id);
            Map<String, Object> participant = new LinkedHashMap<>();
            participant.put("userId", id);
            participant.put("name", user == null ? "" : user.name);
            participants.add(participant);
        }
        item.put("participants", participants);
        item.put("externals", new ArrayList<>(conference.externals));
        item.put("roomId", text(conference.roomId));
        item.put("recurrent", conference.recurrent);
        return item;
    }

    private Object contacts(PortalServer.Request request, List<User> users) {
        List<User> sorted = new ArrayList<>(users);
        Collections.sort(sorted, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                return text(a.pinyin).compareTo(text(b.pinyin));
            }
        });
        List<Object> list = new ArrayList<>();
        for (User user : sorted) {
            list.add(contacter(request, user));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("contacts", list);
        return result;
    }

    private Map<String, Object> contacter(PortalServer.Request request, User user) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("userId", user.userId);
        item.put("account", user.account);
        item.put("name", user.name);
        item.put("pinyin", text(user.pinyin));
        item.put("deptId", user.deptId);
        item.put("deptName", departmentName(user.deptId));
        item.put("position", text(user.position));
        item.put("avatar", avatarUrl(request, user.avatar));
        return item;
    }

    private static Map<String, Object> config(User user) {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("smallMemberLimit", user.config.smallMemberLimit);
        config.put("appMoments", user.config.appMoments);
        config.put("manualCallout", user.config.manualCallout);
        return config;
    }

    private static Map<String, Object> party(Party party) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("partyId", party.partyId);
        result.put("callState", party.callState);
        return result;
    }

    /** Absolute address of a portal file, on the host the caller used. */
    private static String avatarUrl(PortalServer.Request request, String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        String host = request.exchange.getRequestHeaders().getFirst("Host");
        return host == null ? "" : "http://" + host + "/interface/file/" + path;
    }

    private String departmentName(int deptId) {
        for (Department department : seed.departments) {
            if (department.deptId == deptId) {
                return department.name;
            }
        }
        return "";
    }

    private User userById(int userId) {
        for (User user : seed.users) {
            if (user.userId == userId) {
                return user;
            }
        }
        return null;
    }

    private User userByAccount(String account) {
        for (User user : seed.users) {
            if (account.equals(user.account)) {
                return user;
            }
        }
        return null;
    }

    private long nextEventId() {
        long max = 0;
        for (Conference conference : seed.conferences) {
            max = Math.max(max, conference.eventId);
        }
        return max + 1;
    }

    private int newConfId() {
        while (true) {
            int confId = 100000 + random.nextInt(900000);
            boolean used = false;
            for (Conference conference : seed.conferences) {
                used |= conference.confId == confId;
            }
            if (!used) {
                return confId;
            }
        }
    }

    private String digits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(random.nextInt(10));
        }
        return digits.toString();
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

    private static long longParam(PortalServer.Request request, String name, long fallback) throws PortalServer.ApiError {
        String value = request.param(name);
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new PortalServer.ApiError(BAD_PARAMETER, "参数 " + name + " 不是数字");
        }
    }

    private static List<String> split(String list) {
        List<String> items = new ArrayList<>();
        if (list != null) {
            for (String item : list.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
