/*
 * Wraps the app's HTTP endpoints for group joining, address-book favorites, custom groups and user
 * sync, each method sending one asynchronous OkGo request whose parsed result reaches the caller's
 * callback. Every request starts from getCommonParams (user id, plus the user token when present)
 * and then adds its own fields. POST calls serialize that map with genParamsStr into a
 * form-encoded body, while GET calls hand it to OkGo as query parameters. Each call sends the
 * device id under the "did" header and builds its URL through AppUtils.getApiUrl. Callers reach
 * the shared object through getInstance.
 */
package com.mivinia.call.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.GetRequest;
import com.mivinia.call.api.base.BaseModelCallback;
import com.mivinia.call.api.base.BaseResponse;
import com.mivinia.call.bridge.AppUtils;
import com.mivinia.call.util.UserPreferenceUtil;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;

@SuppressWarnings("unused")
public class APIUtils {
    private static final String UID = "uid";
    private static final String DID = "did";
    private static APIUtils instance = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static APIUtils getInstance() {
        if (null == instance) {
            instance = new APIUtils();
        }
        return instance;
    }

    private String token_group_favorite_query;

    /**
     * Content type of every POST body, matching the key=value&key=value text that genParamsStr
     * builds.
     */
    private static final MediaType DEFAULT_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * 此接口已经废弃, 请尽早换成2017-02-22版本的
     */
    @Deprecated
    public void joinGroupNative(@Nullable String strIds, @NonNull String strPhones, BaseModelCallback<JoinGroupResponse> modeCallback) {
        HashMap<String, String> httpParam = new HashMap<>();
        httpParam.putAll(getCommonParams());
        //如果是加入群, 更新这个群
        if (!TextUtils.isEmpty(strIds)) {
            httpParam.put("groupId", strIds);
        }
        // Members go out as phone numbers under userIds, while joinGroup20170222 posts to the same
        // join endpoint with imids and a different response type.
        httpParam.put("userIds", strPhones);
        httpParam.put("appPlatform", "android");
        OkGo.<JoinGroupResponse>post(AppUtils.getApiUrl("i/rongcloud/group/join.do"))
                .headers(DID, AppUtils.getDid())
                .upString(genParamsStr(httpParam), DEFAULT_MEDIA_TYPE)
                .execute(modeCallback);
    }

    /**
     * 创建群或向已有群加人
     *
     * @param groupId      如果已有群, 传入这个群的id, 如果没有群, 传入null
     * @param name         群名
     * @param imids        要加入这个群的所有人
     */
    public void joinGroup20170222(@Nullable String groupId, @NonNull String name, @NonNull Collection<String> imids, BaseModelCallback<JoinGroupResponse20170222> modeCallback) {
        HashMap<String, String> httpParam = new HashMap<>();
        httpParam.putAll(getCommonParams());
        if (!TextUtils.isEmpty(groupId)) {
            httpParam.put("groupId", groupId);
        }
        // The name is sent only when non-empty.
        if (!TextUtils.isEmpty(name)) {
            httpParam.put("name", name);
        }
        // Members are joined with commas before encoding, so [a, b] becomes imids=a,b, which
        // genParamsStr writes as a%2Cb. An empty collection gives an empty value.
        String members = TextUtils.join(",", imids);
        httpParam.put("imids", members);
        httpParam.put("appPlatform", "android");
        OkGo.<JoinGroupResponse20170222>post(AppUtils.getApiUrl("i/rongcloud/group/join.do"))
                .headers(DID, AppUtils.getDid())
                .upString(genParamsStr(httpParam), DEFAULT_MEDIA_TYPE)
                .execute(modeCallback);
    }

    /**
     * 查询通讯录信息
     */
    public void addbookQuery(BaseModelCallback<AddbookQueryResponse> modeCallback) {
        HashMap<String, String> httpParam = new HashMap<>();
        httpParam.putAll(getCommonParams());
        httpParam.put("appPlatform", "android");
        // For GET calls OkGo appends the map as query parameters, so nothing goes into a body.
        OkGo.<AddbookQueryResponse>get(AppUtils.getApiUrl("i/addbook/query.token"))
                .headers(DID, AppUtils.getDid())
                .params(httpParam)
                .execute(modeCallback);
    }

    /**
     * 添加收藏
     *
     * @param favoriteUid  收藏的人
     */
    public void addbookFavorite(@NonNull String favoriteUid, BaseModelCallback<AddbookQueryResponse> modeCallback) {
        HashMap<String, String> httpParam = new HashMap<>();
        httpParam.putAll(getCommonParams());
        httpParam.put("appPlatform", "android");
        httpParam.put("favoriteUid", favoriteUid);
        // Form-encoded POST whose reply is parsed with the same model as the address-book query.
        OkGo.<AddbookQueryResponse>post(AppUtils.getApiUrl("i/addbook/favorite.do"))
                .headers(DID, AppUtils.getDid())
                .upString(genParamsStr(httpParam), DEFAULT_MEDIA_TYPE)
                .execute(modeCallback);
    }

    /**
     * 移除收藏
     *
     * @param unfavoriteUid 移除收藏的人
     */
    public void addbookUnfavorite(@NonNull String unfavoriteUid, BaseModelCallback<AddbookQueryResponse> modeCallback) {
        HashMap<String, String> httpParam = new HashMap<>();
        httpParam.putAll(getCommonParams());
        httpParam.put("appPlatform", "android");
        httpParam.put("unfavoriteUid", unfavoriteUid);
        OkGo.<AddbookQueryResponse>post(AppUtils.getApiUrl("i/addbook/unfavorite.do"))
                .headers(DID, AppUtils.getDid())
                .upString(genParamsStr(httpParam), DEFAULT_MEDIA_TYPE)
                .execute(modeCallback);
    }

    /**
     * 自定义组列表
     */
    public void getCustomGroupList(BaseModelCallback<CustomGroupListResponse> modeCallback) {
        HashMap<String, String> httpParam = new HashMap<>();
        httpParam.putAll(getCommonParams());
        OkGo.<CustomGroupListResponse>get(AppUtils.getApiUrl("i/addbook/getGroupList"))
                .headers(DID, AppUtils.getDid())
                .params(httpParam)
                .execute(modeCallback);
    }

    /**
     * 自定义组查看详情
     *
     * @param groupId      自定义组的id
     */
    public void getCustomGroupDetail(final String groupId, BaseModelCallback<CustomGroupDetailResponse> modeCallback) {
        HashMap<String, String> httpParam = new HashMap<>();
        httpParam.putAll(getCommonParams());
        httpParam.put("groupId", groupId);
        OkGo.<CustomGroupDetailResponse>get(AppUtils.getApiUrl("i/addbook/getGroupInfo"))
                .headers(DID, AppUtils.getDid())
                .params(httpParam)
                .execute(modeCallback);
    }

    /**
     * 自定义组建群或修改群资料（群人员修改）
     *
     * @param groupId      被修改的群id, 新建群时为空
     * @param uids         用,分割,例如uid1,uid2,uid3
     */
    public void createOrUpdateCustomGroup(String groupId, String name, String uids, BaseModelCallback<BaseResponse> modeCallback) {
        HashMap<String, String> httpParam = new HashMap<>();
        httpParam.putAll(getCommonParams());
        if (!TextUtils.isEmpty(groupId)) {
            httpParam.put("groupId", groupId);//不传为新建群组
        }
        // name and userIds are always sent. A null value becomes an empty field such as name= in
        // the body.
        httpParam.put("name", name);//组名称
        httpParam.put("userIds", uids);
        OkGo.<BaseResponse>post(AppUtils.getApiUrl("i/addbook/setGroupInfo"))
                .headers(DID, AppUtils.getDid())
                .upString(genParamsStr(httpParam), DEFAULT_MEDIA_TYPE)
                .execute(modeCallback);
    }

    /**
     * 自定义组删除
     *
     * @param groupId      被删除的群id
     */
    public void delCustomGroup(String groupId, BaseModelCallback<BaseResponse> modeCallback) {
        HashMap<String, String> httpParam = new HashMap<>();
        httpParam.putAll(getCommonParams());
        httpParam.put("groupId", groupId);
        OkGo.<BaseResponse>post(AppUtils.getApiUrl("i/addbook/removeGroup"))
                .headers(DID, AppUtils.getDid())
                .upString(genParamsStr(httpParam), DEFAULT_MEDIA_TYPE)
                .execute(modeCallback);
    }

    /**
     * 用户更新
     */
    public void userSync (AbsCallback<String> modeCallback){
        // The last sync time comes from preferences. If the read throws or the value is empty, "0"
        // is used, which gives the path i/user/sync/0.
        String time = "";
        try {
            time = UserPreferenceUtil.getString("time");
        }catch (Exception e){

        }
        if (TextUtils.isEmpty(time)){
            time = "0";
        }
        HashMap<String, String> httpParam = new HashMap<>();
        httpParam.putAll(getCommonParams());
        // Unlike the other calls, the device id comes from the token info, and the user token is
        // also sent as a header on top of the usertoken parameter from getCommonParams.
        GetRequest getRequest = OkGo.get(AppUtils.getApiUrl("i/user/sync/"+time))
                .headers(DID, AppUtils.getTokenInfo().getDid())
                .headers("usertoken", AppUtils.getUserToken());

        ((GetRequest)getRequest.params(httpParam)).execute(modeCallback);
    }

    /**
     * Base map for every request. uid is always put, whatever AppUtils.getUserId returns, while
     * usertoken is added only when non-empty.
     */
    private Map<String, String> getCommonParams() {
        Map<String, String> param = new HashMap<>();
        param.put(UID, AppUtils.getUserId());
        String strUsertoken = AppUtils.getUserToken();
        if (!TextUtils.isEmpty(strUsertoken)) {
            param.put("usertoken", strUsertoken);
        }
        return param;
    }

    /**
     * Builds a header map that holds the device id under "did".
     */
    private Map<String, String> getHeadParams() {
        Map<String, String> param = new HashMap<>();
        param.put(DID, AppUtils.getDid());
        return param;
    }

    /**
     * Turns the map into a query string by putting "?" in front of the genParamsStr output.
     */
    private String appendPostParams(HashMap<String, String> data) {
        return "?" + genParamsStr(data);
    }

    /**
     * Joins entries as key=value pairs separated by &. Only values are URL-encoded as UTF-8; keys
     * are written as they are, and a null or empty value gives key=. Order follows HashMap
     * iteration, not insertion order. For example, {uid=7, name=a b} can give uid=7&name=a+b. The
     * leading & is cut off at the end, and an empty map returns an empty string.
     */
    private String genParamsStr(Map<String, String> map) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : map.entrySet()) {
                String v = e.getValue();
                String encoded = "";
                if (!TextUtils.isEmpty(v)) {
                    encoded = URLEncoder.encode(v, "utf-8");
                }
                stringBuilder.append("&").append(e.getKey()).append("=").append(encoded);
            }
        } catch (Exception e) {
            // If encoding throws, the pairs appended before the failure are still returned.
            e.printStackTrace();
        }
        return stringBuilder.length() > 0 ? stringBuilder.substring(1) : "";
    }
}
