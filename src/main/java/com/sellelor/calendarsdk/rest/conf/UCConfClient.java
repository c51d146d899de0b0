package com.sellelor.calendarsdk.rest.conf;

import com.sellelor.calendarsdk.UCCalendarClient;
import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;
import com.sellelor.calendarsdk.entity.ConfCallOutResultInfo;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserConfig;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 会议服务器的接口（calendar/ 下的路径）。每个方法同步请求，须在后台线程调用；结果为 ReturnMessage，
 * 失败时 errorCode 为服务器的错误码（没有得到答复时为 ReturnMessage.ERROR_NETWORK）。
 */
public class UCConfClient {
    private static final String TAG = "UCConfClient";

    private static final UCConfClient instance = new UCConfClient();

    private UCConfClient() {
    }

    public static UCConfClient getInstance() {
        return instance;
    }

    // ---- 会议 ----

    /**
     * body: 当前用户主持或参加的会议（按开始时间），单次会议只含 from（秒）之后结束的
     */
    public ReturnMessage listConferences(long from) {
        try {
            JSONObject result = post("conference/list", form("from", String.valueOf(from)));
            if (!result.optBoolean("succeed")) {
                return error(result);
            }
            List<Conference> conferences = new ArrayList<>();
            JSONArray array = result.optJSONArray("conferences");
            for (int i = 0; array != null && i < array.length(); i++) {
                conferences.add(parseConference(array.getJSONObject(i)));
            }
            return new ReturnMessage(conferences);
        } catch (Exception e) {
            return networkError("listConferences", e);
        }
    }

    /**
     * body: Conference；会议不存在时 errorCode 为 50726
     */
    public ReturnMessage getConference(long eventId) {
        return conference("conference/get", form("eventId", String.valueOf(eventId)));
    }

    /**
     * 以当前用户为主持人创建会议，body 为服务器保存的 Conference（含会议号与参会密码）
     */
    public ReturnMessage createConference(Conference conference) {
        List<Integer> ids = new ArrayList<>();
        for (Contacter contacter : conference.participants) {
            ids.add(contacter.userID);
        }
        String form = form("title", conference.title,
                "startTime", String.valueOf(conference.startTime),
                "length", String.valueOf(conference.length),
                "location", conference.location,
                "summary", conference.summary,
                "participants", join(ids),
                "externals", join(conference.externals),
                "recurrent", conference.recurrent == null ? null : recurrentToJson(conference.recurrent).toString());
        return conference("conference/create", form);
    }

    /**
     * 邀请更多人参加会议（转发），body 为更新后的 Conference
     */
    public ReturnMessage forwardConference(long eventId, List<Integer> userIds, List<String> externals) {
        return conference("conference/forward", form("eventId", String.valueOf(eventId),
                "participants", join(userIds), "externals", join(externals)));
    }

    /**
     * 当前用户网络入会，body 为 Conference
     */
    public ReturnMessage joinConference(long eventId) {
        return conference("conference/join", form("eventId", String.valueOf(eventId)));
    }

    /**
     * 不登录，以会议号和参会密码入会，name 为显示名；body 为 Conference
     */
    public ReturnMessage joinConferenceByCode(int confId, String pcode, String name) {
        return conference("conference/join", form("confId", String.valueOf(confId), "pcode", pcode, "name", name));
    }

    // ---- 电话入会 ----

    /**
     * 由服务器呼叫 phone 加入会议，body 为 ConfCallOutResultInfo
     */
    public ReturnMessage callOut(long eventId, String phone) {
        try {
            JSONObject result = post("conference/callout", form("eventId", String.valueOf(eventId), "phone", phone));
            return result.optBoolean("succeed") ? new ReturnMessage(parseCallOutResult(result)) : error(result);
        } catch (Exception e) {
            return networkError("callOut", e);
        }
    }

    /**
     * body: 这通电话当前的状态（Integer，0 挂断，1 空闲，2 响铃，3 通话中）
     */
    public ReturnMessage getCallState(String partyId) {
        try {
            JSONObject result = post("conference/callState", form("partyId", partyId));
            return result.optBoolean("succeed") ? new ReturnMessage(result.optInt("callState")) : error(result);
        } catch (Exception e) {
            return networkError("getCallState", e);
        }
    }

    public ReturnMessage hangUp(long eventId, String partyId) {
        try {
            JSONObject result = post("conference/hangup", form("eventId", String.valueOf(eventId), "partyId", partyId));
            return result.optBoolean("succeed") ? new ReturnMessage(parseCallOutResult(result)) : error(result);
        } catch (Exception e) {
            return networkError("hangUp", e);
        }
    }

    /**
     * body: 当前用户的配置 UserConfig
     */
    public ReturnMessage getUserConfig() {
        try {
            JSONObject result = post("user/config", "");
            return result.optBoolean("succeed") ? new ReturnMessage(parseConfig(result.optJSONObject("config"))) : error(result);
        } catch (Exception e) {
            return networkError("getUserConfig", e);
        }
    }

    // ---- 视频会议室 ----

    /**
     * body: int[]{有密码, 可用, 当前用户可进入}，1 为是
     */
    public ReturnMessage checkRoom(String roomId) {
        try {
            JSONObject result = post("room/check", form("roomId", roomId));
            if (!result.optBoolean("succeed")) {
                return error(result);
            }
            return new ReturnMessage(new int[]{result.optBoolean("hasPassword") ? 1 : 0,
                    result.optBoolean("valid") ? 1 : 0, result.optBoolean("mayJoin") ? 1 : 0});
        } catch (Exception e) {
            return networkError("checkRoom", e);
        }
    }

    /**
     * body: Integer，1 密码正确，0 错误
     */
    public ReturnMessage checkRoomPwd(String roomId, String password) {
        try {
            JSONObject result = post("room/checkPassword", form("roomId", roomId, "password", password));
            return result.optBoolean("succeed") ? new ReturnMessage(result.optBoolean("match") ? 1 : 0) : error(result);
        } catch (Exception e) {
            return networkError("checkRoomPwd", e);
        }
    }

    // ---- 联系人与组织 ----

    /**
     * body: List&lt;Contacter&gt;，组织中的人员（按拼音）；type 不为空时只含该类人员（如 "cloud"）
     */
    public ReturnMessage listContacters(String type) {
        return contacters("contacts/list", form("type", type));
    }

    /**
     * body: List&lt;Contacter&gt;；ids 可为会议系统的用户 id、账号或 qsid，找不到的不在结果中
     */
    public ReturnMessage getContacters(List<String> ids) {
        return contacters("contacts/get", form("ids", join(ids)));
    }

    /**
     * body: List&lt;Contacter&gt;，姓名或拼音含 key 的人员
     */
    public ReturnMessage searchContacters(String key) {
        return contacters("contacts/search", form("key", key));
    }

    /**
     * body: List&lt;Object&gt;，部门 deptId（-1 为组织顶层）下的子部门（Department）在前、人员（Contacter）在后
     */
    public ReturnMessage getOrgChildren(int deptId) {
        try {
            JSONObject result = post("org/children", form("deptId", String.valueOf(deptId)));
            if (!result.optBoolean("succeed")) {
                return error(result);
            }
            List<Object> children = new ArrayList<>();
            JSONArray departments = result.optJSONArray("departments");
            for (int i = 0; departments != null && i < departments.length(); i++) {
                JSONObject item = departments.getJSONObject(i);
                Department department = new Department();
                department.deptID = item.optInt("deptId");
                department.deptName = item.optString("name");
                children.add(department);
            }
            children.addAll(parseContacters(result.optJSONArray("contacts")));
            return new ReturnMessage(children);
        } catch (Exception e) {
            return networkError("getOrgChildren", e);
        }
    }

    /**
     * body: List&lt;ExternalContact&gt;，当前用户邀请过的外部参会人
     */
    public ReturnMessage getExternalContacts() {
        try {
            JSONObject result = post("contacts/external", "");
            if (!result.optBoolean("succeed")) {
                return error(result);
            }
            List<ExternalContact> externals = new ArrayList<>();
            JSONArray array = result.optJSONArray("externals");
            for (int i = 0; array != null && i < array.length(); i++) {
                externals.add(new ExternalContact(array.getString(i)));
            }
            return new ReturnMessage(externals);
        } catch (Exception e) {
            return networkError("getExternalContacts", e);
        }
    }

    // ---- 解析 ----

    public static UserInfo parseUserInfo(JSONObject json) {
        UserInfo user = new UserInfo();
        fillContacter(user, json);
        user.deptID = json.optInt("deptId");
        user.config = parseConfig(json.optJSONObject("config"));
        return user;
    }

    private static UserConfig parseConfig(JSONObject json) {
        UserConfig config = new UserConfig();
        if (json != null) {
            config.smallMemberLimit = json.optInt("smallMemberLimit");
            config.appMoments = json.optBoolean("appMoments");
            config.manualCallout = json.optBoolean("manualCallout");
        }
        return config;
    }

    private static void fillContacter(Contacter contacter, JSONObject json) {
        contacter.userID = json.optInt("userId");
        contacter.realName = json.optString("name");
        contacter.realPinyin = json.optString("pinyin");
        contacter.deptName = json.optString("deptName");
        contacter.position = json.optString("position");
        contacter.avatarUrl = json.optString("avatar");
    }

    private static List<Contacter> parseContacters(JSONArray array) throws JSONException {
        List<Contacter> contacters = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            Contacter contacter = new Contacter();
            fillContacter(contacter, array.getJSONObject(i));
            contacters.add(contacter);
        }
        return contacters;
    }

    private static ConfCallOutResultInfo parseCallOutResult(JSONObject json) {
        ConfCallOutResultInfo info = new ConfCallOutResultInfo();
        info.partyId = json.optString("partyId");
        info.callState = json.optInt("callState");
        return info;
    }

    private static Conference parseConference(JSONObject json) throws JSONException {
        Conference conference = new Conference();
        conference.eventId = json.optLong("eventId");
        conference.confId = json.optInt("confId");
        conference.pcode = json.optString("pcode");
        conference.title = json.optString("title");
        conference.startTime = json.optLong("startTime");
        conference.length = json.optInt("length");
        conference.location = json.optString("location");
        conference.summary = json.optString("summary");
        conference.hostId = json.optInt("hostId");
        conference.hostName = json.optString("hostName");
        JSONArray participants = json.optJSONArray("participants");
        for (int i = 0; participants != null && i < participants.length(); i++) {
            JSONObject item = participants.getJSONObject(i);
            Contacter contacter = new Contacter();
            contacter.userID = item.optInt("userId");
            contacter.realName = item.optString("name");
            conference.participants.add(contacter);
        }
        JSONArray externals = json.optJSONArray("externals");
        for (int i = 0; externals != null && i < externals.length(); i++) {
            conference.externals.add(externals.getString(i));
        }
        conference.roomId = json.optString("roomId");
        JSONObject recurrent = json.optJSONObject("recurrent");
        conference.recurrent = recurrent == null ? null : recurrentFromJson(recurrent);
        return conference;
    }

    private static RecurrentConfProperty recurrentFromJson(JSONObject json) throws JSONException {
        RecurrentConfProperty property = new RecurrentConfProperty();
        property.frequency = json.optString("frequency");
        property.recurrentType = RecurrentConfProperty.typeOf(property.frequency);
        property.interval = json.optInt("interval", 1);
        property.monthOfYear = json.optInt("monthOfYear");
        JSONArray weekDays = json.optJSONArray("weekDays");
        if (weekDays != null) {
            property.weekDayList = new ArrayList<>();
            for (int i = 0; i < weekDays.length(); i++) {
                property.weekDayList.add(weekDays.getString(i));
            }
        }
        JSONArray monthDays = json.optJSONArray("monthDays");
        if (monthDays != null) {
            property.monthDayList = new ArrayList<>();
            for (int i = 0; i < monthDays.length(); i++) {
                property.monthDayList.add(monthDays.getInt(i));
            }
        }
        return property;
    }

    private static JSONObject recurrentToJson(RecurrentConfProperty property) {
        try {
            JSONObject json = new JSONObject();
            json.put("frequency", property.frequency);
            json.put("interval", property.interval);
            json.put("weekDays", property.weekDayList == null ? JSONObject.NULL : new JSONArray(property.weekDayList));
            json.put("monthDays", property.monthDayList == null ? JSONObject.NULL : new JSONArray(property.monthDayList));
            json.put("monthOfYear", property.monthOfYear);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- 请求 ----

    private ReturnMessage conference(String path, String form) {
        try {
            JSONObject result = post(path, form);
            return result.optBoolean("succeed") ? new ReturnMessage(parseConference(result.getJSONObject("conference")))
                    : error(result);
        } catch (Exception e) {
            return networkError(path, e);
        }
    }

    private ReturnMessage contacters(String path, String form) {
        try {
            JSONObject result = post(path, form);
            return result.optBoolean("succeed") ? new ReturnMessage(parseContacters(result.optJSONArray("contacts")))
                    : error(result);
        } catch (Exception e) {
            return networkError(path, e);
        }
    }

    private static JSONObject post(String path, String form) throws Exception {
        return UCCalendarClient.post(path, form);
    }

    private static ReturnMessage error(JSONObject result) {
        LogUtil.w(TAG, "server error %d: %s", result.optInt("errorCode"), result.optString("error"));
        return new ReturnMessage(result.optInt("errorCode", ReturnMessage.ERROR_NETWORK), result.optString("error"));
    }

    private static ReturnMessage networkError(String what, Exception e) {
        LogUtil.e(TAG, "%s->%s", what, String.valueOf(e));
        return new ReturnMessage(ReturnMessage.ERROR_NETWORK, e.getMessage());
    }

    /**
     * 表单：名称与值交替；值为 null 的项不发送
     */
    private static String form(String... pairs) {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                if (pairs[i + 1] == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    private static String join(List<?> items) {
        StringBuilder joined = new StringBuilder();
        for (Object item : items) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(item);
        }
        return joined.toString();
    }
}
