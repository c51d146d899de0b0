package com.cydelix;

import com.cydelix.http.biz.req.JoinConferenceReq;
import com.cydelix.http.biz.resp.BaseResponse;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.reference.google.gson.Gson;
import com.cydelix.reference.google.gson.reflect.TypeToken;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.LogSubmitControl;
import com.cydelix.sdk.SDKJoinConferenceReq;
import com.cydelix.tangmeeting.R;
import com.talrira.im.AppDriver;
import com.talrira.im.PortalTestRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.ConnectException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The rules the meeting jobs rest on: the join request's name or email, the HTTP layer's error mapping, the log submission's user check. */
@RunWith(PortalTestRunner.class)
public class TangRulesTest {

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    @Test
    public void aJoinNameInEmailFormGoesAsTheEmailAndATypedNameReplacesIt() {
        SDKJoinConferenceReq req = new SDKJoinConferenceReq();
        req.setName("li.si@portal.example");
        JoinConferenceReq body = new JoinConferenceReq(req);
        assertEquals("li.si@portal.example", body.getEmail());
        assertEquals("", body.getName());
        req.setInputName("李四");
        body = new JoinConferenceReq(req);
        assertEquals("", body.getEmail());
        assertEquals("李四", body.getName());
    }

    @Test
    public void failuresMapToTheNetworkTextOrTheServersCodeMessage() {
        Recorder recorder = new Recorder();
        recorder.onError(new ConnectException("refused"));
        assertEquals(TangSdkApp.getAppContext().getString(R.string.gnet_network_error), recorder.message);
        recorder = new Recorder();
        recorder.onError(new IllegalStateException("parse"));
        assertEquals(TangSdkApp.getAppContext().getString(R.string.gnet_network_has_problem), recorder.message);
        recorder = new Recorder();
        recorder.onNext(response("{\"status\":40401,\"result\":null}"));
        assertEquals(40401, recorder.code);
        assertEquals("会议不存在", recorder.message);
        recorder = new Recorder();
        recorder.onNext(response("{\"status\":0,\"result\":\"ok\"}"));
        assertEquals("ok", recorder.result);
    }

    @Test
    public void aLogSubmissionWithoutAUserIsRefusedAtOnce() {
        final BaseResp<?>[] answer = new BaseResp<?>[1];
        new LogSubmitControl<Object>(resp -> answer[0] = resp).logSubmit("", "no user");
        assertFalse(answer[0].isSuccess());
        assertEquals(0, answer[0].getCode());
    }

    private static BaseResponse<String> response(String json) {
        return new Gson().fromJson(json, new TypeToken<BaseResponse<String>>() { }.getType());
    }

    private static class Recorder extends BaseSubscriber<String> {
        int code;
        String message;
        String result;

        @Override
        public void onSuccess(String response) {
            result = response;
        }

        @Override
        public void onFailed(int code, String msg) {
            this.code = code;
            this.message = msg;
        }
    }
}
