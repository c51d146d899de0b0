package com.cydelix.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cydelix.TangSdkApp;
import com.cydelix.http.biz.req.JoinConferenceReq;
import com.cydelix.http.subscriber.JoinConferSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.reference.google.gson.Gson;
import com.cydelix.tangmeeting.bean.CmdlineBean;
import com.cydelix.tangmeeting.invitation.GnetInvitationCallImpl;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.cydelix.tangmeeting.meeting.MeetingFragment;
import com.cydelix.tangmeeting.meeting.MeetingPresenter;
import com.cydelix.tangmeeting.util.SharedUtils;

/**
 * Entry of the meeting SDK: joins a conference and opens the meeting screen. TangSdkApp.init must
 * have run before.
 */
public class TangInterface {
    private static final String TAG = "TangInterface";
    /** audio type of the meeting screen: join the audio by VoIP */
    private static final int AUDIO_TYPE_VOIP = 1;

    /**
     * The states of the meeting reported to the status callback of joinConference.
     */
    public enum MeetingStatus {
        LEAVE,
        END,
        HOST_END_MEETING,
        OFFLINE,
        RE_ONLINE,
        RE_JOIN
    }

    public enum MeetingMinimzeStatus {
        NORMAL
    }

    /**
     * Who invites phone attendees when the join request brings no IInvitationCall: GNET opens the
     * invitation screen with the contacts, SDK the dial pad.
     */
    public enum InvitationType {
        GNET,
        SDK
    }

    private static ConferenceReq sConferenceReq;
    private static TangCallback<String> sJoinCallback;
    private static TangCallback<MeetingStatus> sStatusCallback;
    private static IInvitationCall sInvitationCall;

    /**
     * Asks the server to join the conference of req and opens the meeting screen. joinCallback
     * gets success with the conference id once the screen opens, and a failure (code, message) when
     * the server refuses or the meeting cannot be joined; statusCallback gets the later states of the
     * meeting.
     */
    public static void joinConference(final ConferenceReq req, final TangCallback<String> joinCallback,
                                      final TangCallback<MeetingStatus> statusCallback) {
        sConferenceReq = req;
        sJoinCallback = joinCallback;
        sStatusCallback = statusCallback;

        SDKJoinConferenceReq sdkReq = new SDKJoinConferenceReq();
        sdkReq.setConferenceId(req.getConferenceId());
        sdkReq.setPcode(req.getPcode());
        sdkReq.setUserId(req.getUserId());
        sdkReq.setName(req.getName());
        if (!TextUtils.isEmpty(req.getEmail())) {
            sdkReq.setEmail(req.getEmail());
        }
        sdkReq.setIconUrl(req.getIconUrl());
        sdkReq.setFrom(req.getFrom());
        sdkReq.setUcDomain(req.getUcDomain());
        if (!TextUtils.isEmpty(req.getTempUserId())) {
            sdkReq.setTempUserId(req.getTempUserId());
        }
        sdkReq.setExtPrama(req.getExtParam());

        HttpMethods.getInstance().joinConference(new JoinConferenceReq(sdkReq), new JoinConferSubscriber() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                CmdlineBean cmdline = gson.fromJson(gson.toJsonTree(result), CmdlineBean.class);
                if (cmdline == null || TextUtils.isEmpty(cmdline.getJoinKey())) {
                    onFailed(-1, "no join data");
                    return;
                }
                openMeeting(req, cmdline);
            }

            @Override
            public void onFailed(int code, String msg) {
                LogUtil.i(TAG, "joinConference failed, code=" + code + ", msg=" + msg);
                if (joinCallback != null) {
                    BaseResp<String> resp = new BaseResp<>();
                    resp.setReturn(false, code, msg);
                    joinCallback.onCallback(resp);
                }
            }
        });
    }

    /**
     * Joins the last joined conference again, with the same request and callbacks.
     */
    public static void reJoinConference() {
        if (sConferenceReq != null) {
            joinConference(sConferenceReq, sJoinCallback, sStatusCallback);
        }
    }

    /**
     * The invitation of phone attendees of the current conference, or null.
     */
    public static IInvitationCall getInvitationCall() {
        return sInvitationCall;
    }

    private static void openMeeting(ConferenceReq req, CmdlineBean cmdline) {
        Context context = TangSdkApp.getAppContext();
        TangSdkApp.setmCmdLine(cmdline);
        // the temporary user id of this join is sent again with the next join
        SharedUtils.put(context, "tempUserId", cmdline.getUserId());

        sInvitationCall = req.getmInvitationCall();
        if (sInvitationCall == null && req.getInvitationType() != null) {
            sInvitationCall = req.getInvitationType() == InvitationType.GNET
                    ? new GnetInvitationCallImpl() : new SdkInvitationCallImpl();
        }
        MeetingFragment.mJoinedMeetingCallback = sJoinCallback;
        MeetingPresenter.mMeetingStatusCallBack = sStatusCallback;

        Intent intent = new Intent(context, MeetingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("audioType", AUDIO_TYPE_VOIP);
        if (!TextUtils.isEmpty(req.getPstnCallNumber())) {
            intent.putExtra("phoneNum", req.getPstnCallNumber());
        }
        context.startActivity(intent);

        if (sJoinCallback != null) {
            BaseResp<String> resp = new BaseResp<>();
            resp.setReturn(true, 0, "", cmdline.getCid());
            sJoinCallback.onCallback(resp);
        }
    }
}
