package com.sellelor.calendarsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.ConferenceReq;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.conf.task.JoinMeetingConfTask;
import com.sellelor.calendarsdk.activity.search.SearchActivity;
import com.sellelor.calendarsdk.activity.search.SearchFromOrganization;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Conference;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.listener.OnTaskFinishListener;

/**
 * 打开 SDK 界面与发起入会
 */
public class IntentUtil {

    /**
     * 网络入会：向会议服务器入会，提示结果后回调 listener（主线程）
     */
    public static void joinConference(final Context context, final Conference conference,
                                      final OnTaskFinishListener<ReturnMessage> listener) {
        new JoinMeetingConfTask(context, conference, true, new OnTaskFinishListener<ReturnMessage>() {
            @Override
            public void onFinish(ReturnMessage result) {
                showJoinResult(context, result);
                if (result.isSuccessFul()) {
                    // 网络入会后打开会议室（唐会议 SDK），以会议号和参会密码入会，可从会议室邀请联系人；会议服务器拒绝时提示其原因
                    UserInfo user = MyApplication.getInstance().getUser();
                    ConferenceReq req = new ConferenceReq(String.valueOf(user.userID), user.realName, conference.pcode);
                    req.setConferenceId(String.valueOf(conference.confId));
                    req.setInvitationType(TangInterface.InvitationType.GNET);
                    TangInterface.joinConference(req, new TangCallback<String>() {
                        @Override
                        public void onCallback(BaseResp<String> resp) {
                            if (!resp.isSuccess()) {
                                showJoinResult(context, new ReturnMessage(resp.getCode(), resp.getMsg()));
                            }
                        }
                    }, null);
                }
                if (listener != null) {
                    listener.onFinish(result);
                }
            }
        }).executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }

    /**
     * 入会结果的提示：成功，或服务器给出的原因
     */
    public static void showJoinResult(Context context, ReturnMessage result) {
        if (result.isSuccessFul()) {
            PromptUtil.showToastMessage(context, context.getString(R.string.cloud_join_success_tip), false);
        } else if (!TextUtils.isEmpty(result.errorMsg)) {
            PromptUtil.showToastMessage(context, result.errorMsg, true);
        } else {
            PromptUtil.showToastMessage(context, context.getString(R.string.conf_join_failure_msg), true);
        }
    }

    /**
     * 打开搜索界面；选中的联系人以 "extra_return_contacter"（ArrayList&lt;Contacter&gt;）返回给 activity
     */
    public static void showSearchUIForResult(Activity activity, SearchFromOrganization searchFrom, int requestCode) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("extra_search_from", searchFrom);
        activity.startActivityForResult(intent, requestCode);
    }
}
