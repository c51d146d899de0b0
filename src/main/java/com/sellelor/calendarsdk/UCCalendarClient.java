package com.sellelor.calendarsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sellelor.calendarsdk.activity.calendar.CalendarActivity;
import com.sellelor.calendarsdk.activity.conf.ConfDetailActivity;
import com.sellelor.calendarsdk.activity.conf.CreateConfActivity;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.IntentUtil;
import com.sellelor.calendarsdk.util.ThreadPool;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 日历会议 SDK 的入口。会议服务器地址默认为 SERVER_URL；系统属性 portal.server 指定时用其下的 calendar/。
 */
public class UCCalendarClient {

    private static final String SERVER_URL = "https://calendar.example/";

    /**
     * 会议服务器答复的会话失效错误码
     */
    public static final int ERROR_SESSION_INVALID = 401;

    private static final List<UCCalendarUserStatusListener> userStatusListeners = new ArrayList<>();
    private static String sessionId;

    public static void init(Context context, UCCalendarConfig config) {
        MyApplication.init(context, config);
    }

    static String getServerUrl() {
        String server = System.getProperty("portal.server");
        return TextUtils.isEmpty(server) ? SERVER_URL : server + "calendar/";
    }

    /**
     * 用门户发放的日历用户 id 与 token 登录会议服务器，结果在工作线程上回调。
     * 登录成功后在同一线程上载入组织联系人，供选人界面使用。
     */
    public static void login(final String userId, final String token, final UCCalendarLoginCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = post("login", "userId=" + URLEncoder.encode(userId, "UTF-8")
                            + "&token=" + URLEncoder.encode(token, "UTF-8"));
                    if (result.optBoolean("succeed")) {
                        sessionId = result.optString("sessionId");
                        MyApplication.getInstance().setUser(UCConfClient.parseUserInfo(result.optJSONObject("user")));
                        callback.onSuccess();
                    } else {
                        callback.onError(new UCCalendarError(result.optString("error")));
                        return;
                    }
                } catch (Exception e) {
                    callback.onError(new UCCalendarError(String.valueOf(e.getMessage())));
                    return;
                }
                ContacterMgr.getInstance().getContactersFromServer(MyApplication.getInstance().getContext());
            }
        }).start();
    }

    public static void logout() {
        sessionId = null;
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().setUser(null);
        }
        ContacterMgr.getInstance().clear();
    }

    public static void addUserStatusListener(UCCalendarUserStatusListener listener) {
        userStatusListeners.add(listener);
    }

    /**
     * 打开会议详情并直接弹出入会方式（电话或网络）
     */
    public static void joinConf(Activity activity, long eventId) {
        Context context = contextOf(activity);
        Intent intent = new Intent(context, ConfDetailActivity.class);
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_join_now", true);
        start(activity, intent);
    }

    /**
     * 不登录，以会议号、参会密码和显示名直接网络入会，结果以提示告知。
     */
    public static void joinConfImmediately(Activity activity, final int confId, final String name, final String pcode) {
        final Context context = contextOf(activity);
        new AsyncTask<Void, Void, ReturnMessage>() {
            @Override
            protected ReturnMessage doInBackground(Void... params) {
                return UCConfClient.getInstance().joinConferenceByCode(confId, pcode, name);
            }

            @Override
            protected void onPostExecute(ReturnMessage result) {
                IntentUtil.showJoinResult(context, result);
            }
        }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    /**
     * 打开创建会议界面，invitees 为预先邀请的参会人 id（会议系统的用户 id、账号或 qsid）
     */
    public static void createConference(Activity activity, ArrayList<String> invitees) {
        Context context = contextOf(activity);
        Intent intent = new Intent(context, CreateConfActivity.class);
        intent.putStringArrayListExtra("extra_invitee_list", invitees);
        start(activity, intent);
    }

    /**
     * 打开会议日历：当前用户主持或参加的会议
     */
    public static void showCalendar(Activity activity) {
        start(activity, new Intent(contextOf(activity), CalendarActivity.class));
    }

    public static void showConfDetail(Activity activity, long eventId) {
        Intent intent = new Intent(contextOf(activity), ConfDetailActivity.class);
        intent.putExtra("extra_event_id", eventId);
        start(activity, intent);
    }

    /**
     * activity 为空时（如 RN 当前没有界面）用 SDK 保存的应用 Context 在新任务中打开
     */
    private static Context contextOf(Activity activity) {
        return activity != null ? activity : MyApplication.getInstance().getContext();
    }

    private static void start(Activity activity, Intent intent) {
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        contextOf(activity).startActivity(intent);
    }

    /**
     * 向会议服务器提交表单。服务器答复会话失效时清掉会话并通知用户状态监听者（宿主据此重新获取 token 登录）。
     */
    public static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (sessionId != null) {
            connection.setRequestProperty("sessionId", sessionId);
        }
        OutputStream out = connection.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = null;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        }
        JSONObject result = new JSONObject(body.toString("UTF-8"));
        if (!result.optBoolean("succeed") && result.optInt("errorCode") == ERROR_SESSION_INVALID) {
            sessionId = null;
            for (UCCalendarUserStatusListener listener : new ArrayList<>(userStatusListeners)) {
                listener.onSessionInvalid();
            }
        }
        return result;
    }
}
