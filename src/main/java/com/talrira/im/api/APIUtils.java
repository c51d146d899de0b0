package com.talrira.im.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.talrira.im.GnetTokenResponse;
import com.talrira.im.RongTokenResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.api.base.BaseModelCallbacki3;
import com.talrira.im.api.base.BaseResponse;
import com.talrira.im.model.User;
import com.talrira.im.utils.AppUtils;
import com.talrira.mdm.LBSStrategyResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.mobile.deivce.manage.DataBaseManage;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends requests to the app's API through OkGo. Almost every call sends the device id as the "did"
 * header plus the common uid/usertoken params, and hands the reply to the given callback.
 */
public class APIUtils {
    private static final String UID = "uid";
    private static final String DID = "did";
    private static APIUtils instance = null;
    private static final MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * Created on the first call and reused after that.
     */
    public static APIUtils getInstance() {
        if (null == instance) {
            instance = new APIUtils();
        }
        return instance;
    }

    public void getStartupImageList(BaseModelCallback<StartupImageListResponse> callback) {

        HashMap<String, String> params = new HashMap<String, String>();

        GetRequest request = OkGo.get(AppUtils.getApiUrl("p/startup/getImgList")).headers(DID, AppUtils.getTokenInfo().getDid());
        request.params(params, true).execute(callback);
    }

    public void getUserById(String uid, BaseModelCallback<UserResponse> baseModelCallback) {
        HashMap<String, String> params = new HashMap<>();

        // Common params go in first so that keys put after them, such as "id", win on a clash.
        params.putAll(getCommonParams());

        // The id is trimmed before sending; a null uid throws here, before any request is built.
        params.put("id", uid.trim());

        GetRequest request = OkGo.get(AppUtils.getApiUrl("i/wh/user/detail.do")).headers(DID, AppUtils.getTokenInfo().getDid());
        request.params(params).execute(baseModelCallback);
    }

    public void getUserByImId(@NonNull String imid, BaseModelCallback<UserResponse> baseModelCallback) {
        HashMap<String, String> params = new HashMap<>();

        params.putAll(getCommonParams());

        params.put("imid", imid.trim());

        // The same params go both into the URL query and into the form body, e.g.
        // "detail.do?uid=7&imid=abc" with body "uid=7&imid=abc". HashMap order decides the pair
        // order.
        PostRequest query = OkGo.post(AppUtils.getApiUrl("i/wh/user/detail.do" + appendPostParams(params))).headers(DID, AppUtils.getTokenInfo().getDid());
        query.upString(genParamsStr(params), DEFAULT_MEDIA_TYPE).execute(baseModelCallback);
    }

    public void getGroupById(String groupId, BaseModelCallback<GroupResponse> baseModelCallback) {
        final HashMap<String, String> params = new HashMap<>();

        params.putAll(getCommonParams());

        params.put("groupId", groupId);

        GetRequest query = OkGo.get(AppUtils.getApiUrl("i/rongcloud/group/detail.do")).headers(DID, AppUtils.getTokenInfo().getDid());
        query.params(params).execute(baseModelCallback);
    }

    public void delGroupById(String groupId, AbsCallback baseModelCallback) {
        HashMap<String, String> params = new HashMap<>();

        params.putAll(getCommonParams());

        params.put("groupId", groupId);
        params.put("userId", AppUtils.getTokenInfo().getUid());
        PostRequest query;
        query = OkGo.post(AppUtils.getApiUrl("i/rongcloud/group/dismiss.do")).headers(DID, AppUtils.getTokenInfo().getDid());
        query.upString(genParamsStr(params), DEFAULT_MEDIA_TYPE).execute(baseModelCallback);
    }

    /**
     * 登录，提交用户名、密码和企业编码
     *
     * @param j_username
     * @param j_password
     * @param modelCallback
     */
    public void login(String j_username, String j_password, BaseModelCallback<LoginResponse> modelCallback) {
        HashMap<String, String> params = new HashMap<>();

        params.putAll(getCommonParams());
        params.put("j_username", j_username);
        params.put("j_password", j_password);
        params.put("j_ecode", AppUtils.J_ECODE);
        PostRequest query = OkGo.post(AppUtils.getApiUrl("m/auth", null)).headers(DID, AppUtils.getTokenInfo().getDid());
        query.upString(genParamsStr(params), DEFAULT_MEDIA_TYPE).execute(modelCallback);
    }

    public void getRongToken(@NonNull User user, BaseModelCallback<RongTokenResponse> callback) {
        HashMap<String, String> params = new HashMap<>();

        params.putAll(getCommonParams());

        AppUtils.getApiUrl("i/rongcloud/user/getToken.do");
        GetRequest request = OkGo.get(AppUtils.getApiUrl("i/rongcloud/user/getToken.do")).headers(DID, AppUtils.getTokenInfo().getDid());
        request.params(params, true).execute(callback);
    }

    public void getGnetToken(@NonNull User user, BaseModelCallbacki3<GnetTokenResponse> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appPlatform", "android");
        params.putAll(getCommonParams());
        GetRequest request = OkGo.get(AppUtils.getApiUrl("i3/cydelix/user/get_token")).headers(DID, AppUtils.getTokenInfo().getDid());
        request.params(params, true).execute(callback);
    }

    public void user_groups(BaseModelCallback<UserGroupsResponse> callback) {
        HashMap<String, String> params = new HashMap<>();

        params.putAll(getCommonParams());
        params.put("appPlatform", "android");
        PostRequest query = OkGo.post(AppUtils.getApiUrl("i/rongcloud/user/groups.token")).headers(DID, AppUtils.getTokenInfo().getDid());
        query.upString(genParamsStr(params), DEFAULT_MEDIA_TYPE).execute(callback);
    }

    private String token_group_favorite_query;

    /**
     * 收藏列表
     *
     * @param token
     * @param callback
     */
    public void group_favorite_query(String token, BaseModelCallback<GroupFavoriteQueryResponse> callback) {

        // An empty token falls back to the stored field, and if that is empty too, to "0".
        if (TextUtils.isEmpty(token)) {
            token = token_group_favorite_query;
        }
        if (TextUtils.isEmpty(token)){
            token = "0";
        }
        HashMap<String, String> params = new HashMap<>();

        params.putAll(getCommonParams());
        params.put("appPlatform", "android");
        params.put("token", token);

        String apiUrl = "i/rongcloud/group/favorite.token";
        // The demo build asks the user groups endpoint instead of the favorites one.
        if (AppUtils.isZoomlionDemo()) {
            apiUrl = "i/rongcloud/user/groups.token";
        }
        GetRequest request = OkGo.get(AppUtils.getApiUrl(apiUrl)).headers(DID, AppUtils.getTokenInfo().getDid());
        request.params(params).execute(callback);
    }

    public void group_favorite_query2( BaseModelCallback<GroupFavoriteQueryResponse2> callback) {

        HashMap<String, String> params = new HashMap<>();

        params.putAll(getCommonParams());

        String apiUrl = "i/rongcloud/user/groups.token";
        GetRequest request = OkGo.get(AppUtils.getApiUrl(apiUrl)).headers(DID, AppUtils.getTokenInfo().getDid());
        request.params(params).execute(callback);
    }

    /**
     * 收藏群组
     *
     * @param groupId
     * @param callback
     */
    public void group_favorite(String groupId, BaseModelCallback<EmptyResponse> callback) {
        HashMap<String, String> params = new HashMap<>();

        params.putAll(getCommonParams());
        params.put("appPlatform", "android");
        params.put("groupId", groupId);
        GetRequest request = OkGo.get(AppUtils.getApiUrl("i/rongcloud/group/favorite.do")).headers(DID, AppUtils.getTokenInfo().getDid());
        request.params(params).execute(callback);
    }

    /**
     * 移除收藏
     *
     * @param groupId
     * @param callback
     */
    public void group_unfavorite(String groupId, BaseModelCallback<EmptyResponse> callback) {
        HashMap<String, String> params = new HashMap<>();

        params.putAll(getCommonParams());
        params.put("appPlatform", "android");
        params.put("groupId", groupId);
        PostRequest query = OkGo.post(AppUtils.getApiUrl("i/rongcloud/group/unfavorite.do")).headers(DID, AppUtils.getTokenInfo().getDid());
        query.upString(genParamsStr(params), DEFAULT_MEDIA_TYPE).execute(callback);
    }

    @Deprecated
    public void quitGroup(@NonNull String groupId, @NonNull String userIds, BaseModelCallback<BaseResponse> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.putAll(getCommonParams());
        params.put("groupId", groupId);
        params.put("userIds", userIds);
        PostRequest query = OkGo.post(AppUtils.getApiUrl("i/rongcloud/group/quit.do")).headers(DID, AppUtils.getTokenInfo().getDid());
        query.upString(genParamsStr(params), DEFAULT_MEDIA_TYPE).execute(callback);
    }

    public void quitGroup20170222(@NonNull String groupId, @Nullable Collection<String> imids, @Nullable String heirId, BaseModelCallback<BaseResponse> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.putAll(getCommonParams());
        params.put("groupId", groupId);

        // Several imids are sent comma-joined, e.g. ["a","b"] gives "a,b". A null or empty
        // collection sends only the current user's imid.
        if (null != imids && imids.size() > 0) {
            params.put("imids", TextUtils.join(",", imids));
        } else {
            params.put("imids", AppUtils.getUser().getImid());
        }

        // heirId is left out of the body when empty.
        if (!TextUtils.isEmpty(heirId)) {
            params.put("heirId", heirId);
        }

        PostRequest query = OkGo.post(AppUtils.getApiUrl("i/rongcloud/group/quit.do")).headers(DID, AppUtils.getTokenInfo().getDid());
        query.upString(genParamsStr(params), DEFAULT_MEDIA_TYPE).execute(callback);
    }

    public void dismissGroup(@NonNull String groupId, BaseModelCallback<BaseResponse> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.putAll(getCommonParams());
        params.put("groupId", groupId);
        params.put("userId", AppUtils.getTokenInfo().getUid());
        PostRequest query = OkGo.post(AppUtils.getApiUrl("i/rongcloud/group/dismiss.do")).headers(DID, AppUtils.getTokenInfo().getDid());
        query.upString(genParamsStr(params), DEFAULT_MEDIA_TYPE).execute(callback);
    }

    /**
     * 更新群名称
     *
     * @param groupId
     * @param groupName
     * @param callback
     */
    public void updateGroupName(@NonNull String groupId, @Nullable String groupName, BaseModelCallback<UpdateGroupInfoResponse> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.putAll(getCommonParams());
        params.put("groupId", groupId);
        // An empty name is not sent, so the body carries only groupId and the common params.
        if (!TextUtils.isEmpty(groupName)) {
            params.put("name", groupName);
        }
        PostRequest query = OkGo.post(AppUtils.getApiUrl("i/rongcloud/group/edit.do")).headers(DID, AppUtils.getTokenInfo().getDid());
        query.upString(genParamsStr(params), DEFAULT_MEDIA_TYPE).execute(callback);
    }

    public void updateGroupMemo(@NonNull String groupId, @Nullable String groupMemo, BaseModelCallback<UpdateGroupInfoResponse> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.putAll(getCommonParams());
        params.put("groupId", groupId);
        // An empty memo is not sent, leaving only groupId and the common params.
        if (!TextUtils.isEmpty(groupMemo)) {
            params.put("memo", groupMemo);
        }
        PostRequest query = OkGo.post(AppUtils.getApiUrl("i/rongcloud/group/notice/edit.do")).headers(DID, AppUtils.getTokenInfo().getDid());
        query.upString(genParamsStr(params), DEFAULT_MEDIA_TYPE).execute(callback);
    }

    public void checkAppUpdate(@NonNull String version, BaseModelCallback<CheckAppUpdateResponse> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("version", version);
        params.put("platform", "android");
        String did = null;
        try {
            did = AppUtils.getTokenInfo().getDid();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only version and platform are sent, with no did header and no uid/usertoken.
        GetRequest query = OkGo.get(AppUtils.getApiUrl("i/app/publish/check.do"));
        query.params(params).execute(callback);
    }

    public void lbsStrategy(BaseModelCallback<LBSStrategyResponse> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.putAll(getCommonParams());
        params.put("deviceId", AppUtils.getTokenInfo().getDid());
        // Goes to MDM_HOST directly rather than through getApiUrl, and also repeats the device id
        // in the body as "deviceId".
        PostRequest query = OkGo.post(AppUtils.MDM_HOST + "strategy").headers(DID, AppUtils.getTokenInfo().getDid());
        query.upString(genParamsStr(params), DEFAULT_MEDIA_TYPE).execute(callback);
    }

    public void lbsReport(BaseModelCallback<BaseResponse> callback) {
        final HashMap<String, String> params = new HashMap<>();
        params.putAll(getCommonParams());
        JSONArray historyLoaction = DataBaseManage.getHistoryLoaction(5);
        PostData postData = new PostData();
        postData.setUserId(AppUtils.getTokenInfo().getUid());
        postData.setData(historyLoaction);
        // The JSON body is the common params plus a "result" array. If adding the array fails, the
        // error is logged and the body goes out without it.
        JSONObject jsonObject = new JSONObject(params);
        try {
            jsonObject.put("result", historyLoaction);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("APIUtils", e.getMessage(), e);
        }

        PostRequest query = OkGo.post(AppUtils.MDM_HOST + "location").headers(DID, AppUtils.getTokenInfo().getDid());
        query.upJson(jsonObject.toString())
                .execute(callback);
    }

    private class PostData {
        private String userId;
        private JSONArray data;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setData(JSONArray data) {
            this.data = data;
        }
    }

    /**
     * uid is always put, even when its value is null; usertoken is only put when it is non-empty.
     */
    private Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put(UID, AppUtils.getUser().getUserId());
        String userToken = AppUtils.getTokenInfo().getUserToken();
        if (!TextUtils.isEmpty(userToken)) {
            params.put("usertoken", userToken);
        }
        return params;
    }

    private Map<String, String> getHeadParams() {
        Map<String, String> params = new HashMap<>();
        params.put(DID, AppUtils.getTokenInfo().getDid());
        return params;
    }

    /**
     * Adds a leading "?"; an empty map gives just "?".
     */
    private String appendPostParams(HashMap<String, String> params) {
        return "?" + genParamsStr(params);
    }

    /**
     * Joins pairs as key=value with "&". Keys are not encoded; values are URL-encoded as UTF-8, so
     * "x y" becomes "x+y". An empty or null value is written empty, e.g. {a="x y", b=""} gives
     * "a=x+y&b=".
     */
    private String genParamsStr(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
                String value = stringStringEntry.getValue();
                String valueEncoded = "";
                if (!TextUtils.isEmpty(value)) {
                    valueEncoded = URLEncoder.encode(value, "utf-8");
                }
                sb.append("&").append(stringStringEntry.getKey()).append("=").append(valueEncoded);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Drops the leading "&"; an empty map gives "".
        return 0 < sb.length() ? sb.substring(1) : "";
    }

    /**
     * 发送启动数据统计
     *
     * @throws IOException
     */
    public void sendActiveUser() throws IOException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.putAll(getCommonParams());
        GetRequest query = OkGo.get(AppUtils.getApiUrl("statistics/zoomlion/launch")).headers(DID, AppUtils.getTokenInfo().getDid());
        // execute() with no callback runs the request on the calling thread, and its response is
        // not read.
        query.params(params, true).execute();
    }
}
