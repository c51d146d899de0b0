// Stand-in for the Tang meeting server (the API of com.cydelix.http under meeting/): conferences from meeting-seed.json, joins, roll calls, share links, phone contacts, logs, feedback and account applications kept in memory.
package com.talrira.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The meeting server at http://127.0.0.1:&lt;port&gt;/meeting/&lt;path&gt;. Bodies are JSON (uploadlog:
 * multipart); every answer is {"status":0,"result":...}, or {"status":code,"result":null} when
 * refused (40001 bad or missing parameter, 40401 unknown conference).
 * <ul>
 * <li>conference/conference/joinConference {conferenceId or pcode, userId, name, tempUserId...}:
 * joins by pass code (pcode1 as host, pcode2 as attendee; a conference id alone joins as
 * attendee); result = the join data (joinKey, confId = the temporary conference id, cid, userId =
 * the temporary user id, kept when the request brings one of this conference, userName, huid,
 * puid = the numeric account id, pinCode, myConf, showChat, showMarking, showVoip, showPstn,
 * showTrailApply, callIn, allowUserVoice).</li>
 * <li>GET conference/business/getClientDate/&lt;appId&gt;/&lt;conferenceId&gt;/&lt;tempUserId&gt;/&lt;isMember&gt;/&lt;lan&gt;
 * (temporary or real conference id): {conferenceId, conferenceTitle, startTime, endTime, pcode1,
 * pcode2, accessNumList: [{number}]}.</li>
 * <li>conference/rollcall/qsSign {tempConferenceId, openRollcallTime, attendeeSign: {userId}}: signs
 * the attendee in that roll call. qsGetAttendeeSign (same body): {status: "1", isSign: 1 once
 * signed else 0, currentTime}.</li>
 * <li>conference/conference/getConfLinkToUC {userName, pcode, conferenceId, userId}: the share
 * link &lt;server&gt;meeting/j/&lt;code&gt; (the same one for the same conference and pass code);
 * GET j/&lt;code&gt; shows what it joins.</li>
 * <li>contacts/phonecontact/upload {user_id, data: [{name, phone, email, company}]}: adds the
 * contacts; delete {user_id}: marks all of them deleted; incrementalGet {user_id, page (from 1),
 * count, valid_contact (1: leave deleted ones out), last_request_time}: {data: [the page of
 * contacts changed after last_request_time, oldest first]}.</li>
 * <li>user/feedback/uploadlog (multipart: userId, deviceType, name, email, phone, productVersion and
 * the file part): stores the log; result = the sender data and logUrl
 * (&lt;server&gt;meeting/user/feedback/log/&lt;id&gt;, which serves the file). user/feedback/feedbackMail
 * {userId, ..., logUrl (one stored by uploadlog), description}: files the feedback; result
 * "success".</li>
 * <li>rs/web/applyNew {userId, mobile, email}: records the trial user's application; result
 * "success".</li>
 * <li>The organization is the departments and users of the portal seed (seed.json beside
 * meeting-seed.json); only its users (user_id = a user id, or the id of the calendar user of calendar-seed.json whose
 * account is the user's calendarUserId) see it. GET
 * contacts/organization/getNodeInfoById/&lt;nodeId&gt;?user_id=: {nodes: [{node_id, name}] the
 * departments right below the node (0: the top), contacts: the users of the node itself}. GET
 * contacts/organization/searchContacts?user_id=&amp;keyword=: {contacts: the users whose name, mobile or
 * e-mail holds the keyword}. GET contacts/organization/getAllContactsByOrgId?orgId=&amp;limitCount=:
 * {total: the users of the node and all nodes below it, contacts: the first limitCount of them}. A
 * contact is {id, userId, name, phone (the mobile), email, avatar, position, company}.</li>
 * </ul>
 */
final class MeetingRoutes {

    static final String PREFIX = "/meeting/";

    static final int PARAM_ERROR = 40001;
    static final int CONFERENCE_NOT_EXIST = 40401;

    private static final String SUCCESS = "success";

    /** A refused call: answered with its status. */
    private static final class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    // ---- seed ----

    private static final class Conference {
        String conferenceId;
        String tempConferenceId;
        String title;
        long startTime;
        long endTime;
        String pcode1;
        String pcode2;
        String hostUserId;
        List<String> accessNumbers;
        boolean showChat;
        boolean showVoip;
        boolean showPstn;
        boolean callIn;
    }

    private static final class Seed {
        List<Conference> conferences;
        List<String> trialUserIds;
    }

    // ---- written while running ----

    private static final class Contact {
        long id;
        String name;
        String phone;
        String email;
        String company;
        boolean deleted;
        long updateTime;
    }

    private static final class Log {
        String id;
        String userId;
        String deviceType;
        String name;
        String email;
        String phone;
        String productVersion;
        String fileName;
        byte[] content;
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final List<Conference> conferences;
    private final List<String> trialUserIds;
    /** temporary user id -> temporary conference id it was issued in */
    private final Map<String, String> tempUsers = new HashMap<>();
    /** account of a join request -> numeric account id */
    private final Map<String, Long> accountIds = new HashMap<>();
    /** "tempConferenceId|openRollcallTime" -> temporary user ids signed in */
    private final Map<String, List<String>> rollCallSigns = new HashMap<>();
    /** share link code -> {conferenceId, pcode, userName} */
    private final Map<String, String[]> links = new LinkedHashMap<>();
    /** user_id -> phone contacts */
    private final Map<String, List<Contact>> contacts = new HashMap<>();
    private final Map<String, Log> logs = new LinkedHashMap<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Map<String, JsonObject> applications = new LinkedHashMap<>();
    /** departments and users of the portal seed, read once */
    private Organization organization;
    /** users of the calendar seed, read once */
    private List<CalendarUser> calendarUsers;
    private long nextTempUserId = 700001;
    private long nextAccountId = 900001;
    private long nextContactId = 1;
    private long lastStamp;

    private MeetingRoutes(Seed seed) {
        conferences = seed.conferences != null ? seed.conferences : new ArrayList<Conference>();
        trialUserIds = seed.trialUserIds != null ? seed.trialUserIds : new ArrayList<String>();
    }

    /** Serves the meeting paths under meeting/ of the server. */
    static void register(HttpServer server) throws IOException {
        MeetingRoutes routes = new MeetingRoutes(loadSeed());
        routes.organization = loadOrganization();
        routes.calendarUsers = loadCalendarUsers();
        server.createContext(PREFIX, routes::handle);
    }

    private static Seed loadSeed() throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(findSeed()), StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(reader, Seed.class);
            return seed != null ? seed : new Seed();
        }
    }

    /** meeting-seed.json beside the portal seed (-Dportal.seed) or in the stand-in's folder. */
    private static File findSeed() {
        String path = System.getProperty("portal.seed");
        if (path != null && !path.isEmpty()) {
            File file = new File(new File(path).getAbsoluteFile().getParentFile(), "meeting-seed.json");
            if (file.isFile()) {
                return file;
            }
        }
        for (String candidate : new String[]{"../stubs/com/talrira/stub/server/meeting-seed.json",
                "stubs/com/talrira/stub/server/meeting-seed.json"}) {
            File file = new File(candidate);
            if (file.isFile()) {
                return file;
            }
        }
        throw new IllegalStateException("meeting-seed.json not found: run from the project or set -Dportal.seed");
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("j/")) {
                String text = linkText(path.substring(2));
                PortalServer.send(exchange, text == null ? 404 : 200, "text/plain; charset=utf-8",
                        (text == null ? "not found" : text).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("user/feedback/log/")) {
                Log log = log(path.substring("user/feedback/log/".length()));
                if (log == null) {
                    PortalServer.send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    PortalServer.send(exchange, 200, "application/zip", log.content);
                }
                return;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            try {
                Object result = route(exchange, path, body);
                reply.put("status", 0);
                reply.put("result", result);
            } catch (Refused e) {
                reply.put("status", e.status);
                reply.put("result", null);
            }
            PortalServer.send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            PortalServer.send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Object route(HttpExchange exchange, String path, byte[] body) throws Refused, IOException {
        String base = baseUrl(exchange);
        if (path.startsWith("conference/business/getClientDate/")) {
            String[] values = path.substring("conference/business/getClientDate/".length()).split("/");
            return meetingInfo(values.length > 1 ? values[1] : null);
        }
        if (path.startsWith("contacts/organization/getNodeInfoById/")) {
            return nodeInfo(path.substring("contacts/organization/getNodeInfoById/".length()), query(exchange, "user_id"));
        }
        switch (path) {
            case "conference/conference/joinConference":
                return join(json(body));
            case "conference/rollcall/qsSign":
                return sign(json(body));
            case "conference/rollcall/qsGetAttendeeSign":
                return attendeeSign(json(body));
            case "conference/conference/getConfLinkToUC":
                return link(json(body), base);
            case "contacts/phonecontact/upload":
                return uploadContacts(json(body));
            case "contacts/phonecontact/incrementalGet":
                return incrementalGet(json(body));
            case "contacts/phonecontact/delete":
                return deleteContacts(json(body));
            case "contacts/organization/searchContacts":
                return searchOrganization(query(exchange, "user_id"), query(exchange, "keyword"));
            case "contacts/organization/getAllContactsByOrgId":
                return allOrganizationContacts(query(exchange, "orgId"), query(exchange, "limitCount"));
            case "user/feedback/uploadlog":
                return uploadLog(multipart(exchange, body), base);
            case "user/feedback/feedbackMail":
                return feedback(json(body), base);
            case "rs/web/applyNew":
                return apply(json(body));
            default:
                throw new Refused(PARAM_ERROR, "unknown path " + path);
        }
    }

    // ---- conference ----

    private synchronized Map<String, Object> join(JsonObject req) throws Refused {
        String pcode = text(req, "pcode");
        String conferenceId = text(req, "conferenceId");
        String account = text(req, "userId");
        String email = text(req, "email");
        if (account == null) {
            account = email;
        }
        if (pcode == null && conferenceId == null) {
            throw new Refused(PARAM_ERROR, "pcode or conferenceId needed");
        }
        Conference conference = null;
        boolean host = false;
        for (Conference c : conferences) {
            if (pcode != null && pcode.equals(c.pcode1)) {
                conference = c;
                host = true;
            } else if (pcode != null && pcode.equals(c.pcode2)) {
                conference = c;
            } else if (pcode == null && conferenceId.equals(c.conferenceId)) {
                conference = c;
            }
            if (conference != null) {
                break;
            }
        }
        if (conference == null) {
            throw new Refused(CONFERENCE_NOT_EXIST, "no such conference");
        }
        String tempUserId = text(req, "tempUserId");
        if (tempUserId == null || !conference.tempConferenceId.equals(tempUsers.get(tempUserId))) {
            tempUserId = String.valueOf(nextTempUserId++);
            tempUsers.put(tempUserId, conference.tempConferenceId);
        }
        String name = text(req, "name");
        if (name == null) {
            name = email != null ? email : tempUserId;
        }

        Map<String, Object> cmdline = new LinkedHashMap<>();
        cmdline.put("joinKey", conference.tempConferenceId + ":" + tempUserId + ":" + newCode());
        cmdline.put("confId", conference.tempConferenceId);
        cmdline.put("cid", conference.conferenceId);
        cmdline.put("userId", tempUserId);
        cmdline.put("userName", name);
        cmdline.put("huid", conference.hostUserId);
        cmdline.put("puid", String.valueOf(accountId(account, tempUserId)));
        cmdline.put("pinCode", host ? conference.pcode1 : conference.pcode2);
        cmdline.put("myConf", host);
        cmdline.put("showChat", conference.showChat);
        cmdline.put("showMarking", false);
        cmdline.put("showVoip", conference.showVoip);
        cmdline.put("showPstn", conference.showPstn);
        cmdline.put("showTrailApply", account != null && trialUserIds.contains(account));
        cmdline.put("callIn", conference.callIn);
        cmdline.put("allowUserVoice", "0");
        return cmdline;
    }

    /** The numeric account id: the account itself when it is a number, else one issued for it. */
    private long accountId(String account, String tempUserId) {
        String key = account != null ? account : "temp:" + tempUserId;
        if (key.matches("\\d{1,9}")) {
            return Long.parseLong(key);
        }
        Long id = accountIds.get(key);
        if (id == null) {
            id = nextAccountId++;
            accountIds.put(key, id);
        }
        return id;
    }

    private synchronized Map<String, Object> meetingInfo(String conferenceId) throws Refused {
        Conference conference = conference(conferenceId);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("conferenceId", conference.conferenceId);
        info.put("conferenceTitle", conference.title);
        info.put("startTime", conference.startTime);
        info.put("endTime", conference.endTime);
        info.put("pcode1", conference.pcode1);
        info.put("pcode2", conference.pcode2);
        List<Map<String, Object>> numbers = new ArrayList<>();
        if (conference.accessNumbers != null) {
            for (String number : conference.accessNumbers) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("number", number);
                numbers.add(item);
            }
        }
        info.put("accessNumList", numbers);
        return info;
    }

    /** The conference of a temporary or real conference id. */
    private Conference conference(String id) throws Refused {
        if (id != null) {
            for (Conference c : conferences) {
                if (id.equals(c.tempConferenceId) || id.equals(c.conferenceId)) {
                    return c;
                }
            }
        }
        throw new Refused(CONFERENCE_NOT_EXIST, "no such conference");
    }

    private synchronized String sign(JsonObject req) throws Refused {
        List<String> signed = rollCall(req, true);
        String userId = attendee(req);
        if (!signed.contains(userId)) {
            signed.add(userId);
        }
        return SUCCESS;
    }

    private synchronized Map<String, Object> attendeeSign(JsonObject req) throws Refused {
        List<String> signed = rollCall(req, false);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("status", "1");
        result.put("isSign", signed != null && signed.contains(attendee(req)) ? 1 : 0);
        result.put("currentTime", System.currentTimeMillis());
        return result;
    }

    /** The signed attendees of the roll call of the request (created when asked to). */
    private List<String> rollCall(JsonObject req, boolean create) throws Refused {
        String tempConferenceId = text(req, "tempConferenceId");
        String openTime = text(req, "openRollcallTime");
        if (tempConferenceId == null || openTime == null) {
            throw new Refused(PARAM_ERROR, "tempConferenceId and openRollcallTime needed");
        }
        conference(tempConferenceId);
        String key = tempConferenceId + "|" + openTime;
        List<String> signed = rollCallSigns.get(key);
        if (signed == null && create) {
            signed = new ArrayList<>();
            rollCallSigns.put(key, signed);
        }
        return signed;
    }

    private static String attendee(JsonObject req) throws Refused {
        JsonElement sign = req.get("attendeeSign");
        String userId = sign != null && sign.isJsonObject() ? text(sign.getAsJsonObject(), "userId") : null;
        if (userId == null) {
            throw new Refused(PARAM_ERROR, "attendeeSign.userId needed");
        }
        return userId;
    }

    private synchronized String link(JsonObject req, String base) throws Refused {
        String conferenceId = text(req, "conferenceId");
        String pcode = text(req, "pcode");
        Conference conference = conference(conferenceId);
        if (pcode == null) {
            throw new Refused(PARAM_ERROR, "pcode needed");
        }
        for (Map.Entry<String, String[]> entry : links.entrySet()) {
            if (entry.getValue()[0].equals(conference.conferenceId) && entry.getValue()[1].equals(pcode)) {
                return base + "j/" + entry.getKey();
            }
        }
        String code = newCode().substring(0, 8);
        String userName = text(req, "userName");
        links.put(code, new String[]{conference.conferenceId, pcode, userName != null ? userName : ""});
        return base + "j/" + code;
    }

    private synchronized String linkText(String code) {
        String[] link = links.get(code);
        if (link == null) {
            return null;
        }
        String title = "";
        for (Conference c : conferences) {
            if (c.conferenceId.equals(link[0])) {
                title = c.title;
            }
        }
        return "conference " + link[0] + " " + title + "\npcode " + link[1] + "\ninvited by " + link[2] + "\n";
    }

    // ---- phone contacts ----

    private synchronized Map<String, Object> uploadContacts(JsonObject req) throws Refused {
        List<Contact> list = userContacts(req);
        JsonElement data = req.get("data");
        if (data == null || !data.isJsonArray()) {
            throw new Refused(PARAM_ERROR, "data needed");
        }
        long now = nextStamp();
        for (JsonElement element : data.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject item = element.getAsJsonObject();
            Contact contact = new Contact();
            contact.id = nextContactId++;
            contact.name = text(item, "name");
            contact.phone = text(item, "phone");
            contact.email = text(item, "email");
            contact.company = text(item, "company");
            contact.updateTime = now;
            list.add(contact);
        }
        return new LinkedHashMap<String, Object>();
    }

    private synchronized Map<String, Object> deleteContacts(JsonObject req) throws Refused {
        long now = nextStamp();
        for (Contact contact : userContacts(req)) {
            if (!contact.deleted) {
                contact.deleted = true;
                contact.updateTime = now;
            }
        }
        return new LinkedHashMap<String, Object>();
    }

    private synchronized Map<String, Object> incrementalGet(JsonObject req) throws Refused {
        List<Contact> list = userContacts(req);
        int page = number(req, "page", 1);
        int count = number(req, "count", 100);
        boolean validOnly = number(req, "valid_contact", 0) == 1;
        long since = longNumber(req, "last_request_time", 0L);
        if (page < 1 || count < 1) {
            throw new Refused(PARAM_ERROR, "page and count start at 1");
        }
        List<Contact> changed = new ArrayList<>();
        for (Contact contact : list) {
            if (contact.updateTime > since && !(validOnly && contact.deleted)) {
                changed.add(contact);
            }
        }
        changed.sort((a, b) -> a.updateTime != b.updateTime ? Long.compare(a.updateTime, b.updateTime) : Long.compare(a.id, b.id));
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = (page - 1) * count; i < changed.size() && i < page * count; i++) {
            Contact contact = changed.get(i);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("name", contact.name);
            item.put("phone", contact.phone);
            item.put("email", contact.email);
            item.put("company", contact.company);
            data.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("data", data);
        return result;
    }

    private List<Contact> userContacts(JsonObject req) throws Refused {
        String userId = text(req, "user_id");
        if (userId == null) {
            throw new Refused(PARAM_ERROR, "user_id needed");
        }
        List<Contact> list = contacts.get(userId);
        if (list == null) {
            list = new ArrayList<>();
            contacts.put(userId, list);
        }
        return list;
    }

    // ---- organization ----

    private static final class Department {
        String id;
        String name;
        String parentId;
    }

    private static final class Member {
        String id;
        String name;
        String job;
        /** comma-separated department ids */
        String departmentIds;
        String email;
        String cellPhone;
        /** the account of the user in the calendar (calendar-seed.json) */
        String calendarUserId;
    }

    /** A user of calendar-seed.json: the calendar joins meetings with its userId. */
    private static final class CalendarUser {
        String userId;
        String account;
    }

    private static final class Organization {
        List<Department> departments;
        List<Member> users;
    }

    private static final class CalendarSeed {
        List<CalendarUser> users;
    }

    /** The departments and users of seed.json beside meeting-seed.json (none when it is missing). */
    private static Organization loadOrganization() throws IOException {
        File file = new File(findSeed().getAbsoluteFile().getParentFile(), "seed.json");
        Organization organization = null;
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                organization = new Gson().fromJson(reader, Organization.class);
            }
        }
        if (organization == null) {
            organization = new Organization();
        }
        if (organization.departments == null) {
            organization.departments = new ArrayList<>();
        }
        if (organization.users == null) {
            organization.users = new ArrayList<>();
        }
        return organization;
    }

    /** The users of calendar-seed.json beside meeting-seed.json (none when it is missing). */
    private static List<CalendarUser> loadCalendarUsers() throws IOException {
        File file = new File(findSeed().getAbsoluteFile().getParentFile(), "calendar-seed.json");
        CalendarSeed seed = null;
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                seed = new Gson().fromJson(reader, CalendarSeed.class);
            }
        }
        return seed != null && seed.users != null ? seed.users : new ArrayList<CalendarUser>();
    }

    private synchronized Map<String, Object> nodeInfo(String nodeId, String userId) throws Refused {
        if (nodeId.isEmpty() || userId == null) {
            throw new Refused(PARAM_ERROR, "nodeId and user_id needed");
        }
        List<Map<String, Object>> nodes = new ArrayList<>();
        List<Map<String, Object>> people = new ArrayList<>();
        if (isMember(userId)) {
            for (Department department : organization.departments) {
                if (nodeId.equals(department.parentId)) {
                    Map<String, Object> node = new LinkedHashMap<>();
                    node.put("node_id", department.id.matches("\\d{1,9}") ? (Object) Integer.valueOf(department.id) : department.id);
                    node.put("name", department.name);
                    nodes.add(node);
                }
            }
            for (Member member : organization.users) {
                if (departmentsOf(member).contains(nodeId)) {
                    people.add(orgContact(member));
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("nodes", nodes);
        result.put("contacts", people);
        return result;
    }

    private synchronized Map<String, Object> searchOrganization(String userId, String keyword) throws Refused {
        if (userId == null || keyword == null) {
            throw new Refused(PARAM_ERROR, "user_id and keyword needed");
        }
        String lower = keyword.toLowerCase();
        List<Map<String, Object>> people = new ArrayList<>();
        if (isMember(userId)) {
            for (Member member : organization.users) {
                if (holds(member.name, lower) || holds(member.cellPhone, lower) || holds(member.email, lower)) {
                    people.add(orgContact(member));
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("contacts", people);
        return result;
    }

    private synchronized Map<String, Object> allOrganizationContacts(String orgId, String limitCount) throws Refused {
        if (orgId == null || limitCount == null || !limitCount.matches("\\d{1,9}")) {
            throw new Refused(PARAM_ERROR, "orgId and limitCount needed");
        }
        int limit = Integer.parseInt(limitCount);
        Set<String> subtree = new HashSet<>();
        subtree.add(orgId);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (Department department : organization.departments) {
                if (subtree.contains(department.parentId) && subtree.add(department.id)) {
                    grown = true;
                }
            }
        }
        List<Map<String, Object>> people = new ArrayList<>();
        int total = 0;
        for (Member member : organization.users) {
            for (String departmentId : departmentsOf(member)) {
                if (subtree.contains(departmentId)) {
                    if (total < limit) {
                        people.add(orgContact(member));
                    }
                    total++;
                    break;
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total", total);
        result.put("contacts", people);
        return result;
    }

    private boolean isMember(String userId) {
        for (Member member : organization.users) {
            if (member.id.equals(userId)) {
                return true;
            }
            for (CalendarUser user : calendarUsers) {
                if (user.userId.equals(userId) && user.account.equals(member.calendarUserId)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> departmentsOf(Member member) {
        List<String> ids = new ArrayList<>();
        if (member.departmentIds != null) {
            for (String id : member.departmentIds.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static boolean holds(String value, String lowerKeyword) {
        return value != null && value.toLowerCase().contains(lowerKeyword);
    }

    private static Map<String, Object> orgContact(Member member) {
        Map<String, Object> contact = new LinkedHashMap<>();
        contact.put("id", member.id);
        contact.put("userId", member.id);
        contact.put("name", member.name);
        contact.put("phone", member.cellPhone);
        contact.put("email", member.email);
        contact.put("avatar", "");
        contact.put("position", member.job);
        contact.put("company", "");
        return contact;
    }

    // ---- logs, feedback, applications ----

    private synchronized Map<String, Object> uploadLog(Map<String, Multipart.Part> parts, String base) throws Refused {
        Multipart.Part file = null;
        for (Multipart.Part part : parts.values()) {
            if (part.fileName != null) {
                file = part;
            }
        }
        String userId = partText(parts, "userId");
        if (file == null || userId == null) {
            throw new Refused(PARAM_ERROR, "userId and a log file needed");
        }
        Log log = new Log();
        log.id = newCode().substring(0, 12);
        log.userId = userId;
        log.deviceType = partText(parts, "deviceType");
        log.name = partText(parts, "name");
        log.email = partText(parts, "email");
        log.phone = partText(parts, "phone");
        log.productVersion = partText(parts, "productVersion");
        log.fileName = file.fileName;
        log.content = file.content;
        logs.put(log.id, log);

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("userId", log.userId);
        result.put("deviceType", log.deviceType);
        result.put("name", log.name);
        result.put("email", log.email);
        result.put("phone", log.phone);
        result.put("productVersion", log.productVersion);
        result.put("logUrl", base + "user/feedback/log/" + log.id);
        return result;
    }

    private synchronized Log log(String id) {
        return logs.get(id);
    }

    /** The log named by logUrl must be one uploadlog stored. */
    private synchronized String feedback(JsonObject req, String base) throws Refused {
        if (text(req, "userId") == null || text(req, "description") == null) {
            throw new Refused(PARAM_ERROR, "userId and description needed");
        }
        String logUrl = text(req, "logUrl");
        String logPrefix = base + "user/feedback/log/";
        if (logUrl != null && (!logUrl.startsWith(logPrefix) || !logs.containsKey(logUrl.substring(logPrefix.length())))) {
            throw new Refused(PARAM_ERROR, "unknown log " + logUrl);
        }
        feedbacks.add(req);
        return SUCCESS;
    }

    private synchronized String apply(JsonObject req) throws Refused {
        String userId = text(req, "userId");
        if (userId == null || (text(req, "mobile") == null && text(req, "email") == null)) {
            throw new Refused(PARAM_ERROR, "userId and mobile or email needed");
        }
        applications.put(userId, req);
        return SUCCESS;
    }

    // ---- helpers ----

    /** A change time (ms) later than every earlier one. */
    private long nextStamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private String newCode() {
        byte[] bytes = new byte[12];
        random.nextBytes(bytes);
        StringBuilder code = new StringBuilder();
        for (byte b : bytes) {
            code.append(String.format("%02x", b & 0xff));
        }
        return code.toString();
    }

    private static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + PREFIX;
    }

    private static JsonObject json(byte[] body) throws Refused {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (!text.startsWith("{")) {
            throw new Refused(PARAM_ERROR, "a JSON body is needed");
        }
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** The text of a member, or null when absent, null or empty. */
    private static String text(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
        return text.isEmpty() ? null : text;
    }

    /** A query parameter of the request, or null when absent or empty. */
    private static String query(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return null;
        }
        try {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").equals(name)) {
                    String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    return value.isEmpty() ? null : value;
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static int number(JsonObject json, String name, int fallback) throws Refused {
        return (int) longNumber(json, name, fallback);
    }

    private static long longNumber(JsonObject json, String name, long fallback) throws Refused {
        String text = text(json, name);
        if (text == null) {
            return fallback;
        }
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new Refused(PARAM_ERROR, name + " is no number");
        }
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, Multipart.Part> multipart(HttpExchange exchange, byte[] body) throws Refused {
        Map<String, Multipart.Part> parts = Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body);
        if (parts == null) {
            throw new Refused(PARAM_ERROR, "a multipart/form-data body is needed");
        }
        return parts;
    }

    private static String partText(Map<String, Multipart.Part> parts, String name) {
        Multipart.Part part = parts.get(name);
        if (part == null || part.fileName != null) {
            return null;
        }
        String text = new String(part.content, StandardCharsets.UTF_8);
        return text.isEmpty() ? null : text;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
