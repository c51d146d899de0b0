package com.cydelix.http.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cydelix.db.bean.BeanLoginData;
import com.cydelix.db.dao.DaoLoginData;
import com.cydelix.http.biz.api.IServerApi;
import com.cydelix.http.biz.req.ApplyAccountReq;
import com.cydelix.http.biz.req.ConfLinkToUCReq;
import com.cydelix.http.biz.req.ContactDeleteReq;
import com.cydelix.http.biz.req.ContactGetReq;
import com.cydelix.http.biz.req.ContactUploadReq;
import com.cydelix.http.biz.req.FeedbackReq;
import com.cydelix.http.biz.req.JoinConferenceReq;
import com.cydelix.http.biz.req.MeetingInfoReq;
import com.cydelix.http.biz.req.RollCallReq;
import com.cydelix.http.biz.resp.AttendeeSignResp;
import com.cydelix.http.biz.resp.BaseResponse;
import com.cydelix.http.biz.resp.ContactDeleteResp;
import com.cydelix.http.biz.resp.ContactGetResp;
import com.cydelix.http.biz.resp.ContactUploadResp;
import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.http.biz.resp.UploadlogResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.subscriber.JoinConferSubscriber;
import com.cydelix.http.subscriber.ProgressSubscriber;
import com.cydelix.net.http.resp.bean.EnterpriseContactsData;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.http.resp.bean.SearchContactsData;
import com.cydelix.reference.google.gson.Gson;
import com.cydelix.reference.google.gson.GsonBuilder;
import com.cydelix.reference.okhttp3.MediaType;
import com.cydelix.reference.okhttp3.MultipartBody;
import com.cydelix.reference.okhttp3.OkHttpClient;
import com.cydelix.reference.okhttp3.RequestBody;
import com.cydelix.reference.retrofit2.Retrofit;
import com.cydelix.reference.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.cydelix.reference.retrofit2.converter.gson.GsonConverterFactory;
import com.cydelix.reference.rx.Observable;
import com.cydelix.reference.rx.Scheduler;
import com.cydelix.reference.rx.schedulers.Schedulers;
import com.cydelix.tangmeeting.state.LoginContext;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * The meeting server calls. Requests run on the io scheduler and the subscribers are called on the
 * main thread. The server is <portal.server>meeting/ when the system property portal.server is
 * set (e.g. "http://127.0.0.1:18080/"), else the meeting host.
 */
public class HttpMethods {
    private static final String BASE_URL = "https://meeting.example/";
    private static final int TIMEOUT_SECONDS = 15;
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private static HttpMethods instance;

    private final IServerApi mServerApi;
    private final Scheduler mMainThread;

    private HttpMethods() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        // The join body is written by its own serializer, which flattens the extra parameters.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(JoinConferenceReq.class, new JoinConferenceReq.JoinConferenceReqSerialiser())
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mServerApi = retrofit.create(IServerApi.class);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mMainThread = Schedulers.from(new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        });
    }

    public static synchronized HttpMethods getInstance() {
        if (instance == null) {
            instance = new HttpMethods();
        }
        return instance;
    }

    private static String getBaseUrl() {
        String server = System.getProperty("portal.server");
        return TextUtils.isEmpty(server) ? BASE_URL : server + "meeting/";
    }

    private static String requestTime() {
        return String.valueOf(System.currentTimeMillis());
    }

    private <T> void toSubscribe(Observable<BaseResponse<T>> observable, BaseSubscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(mMainThread)
                .subscribe(new ProgressSubscriber<T>(subscriber));
    }

    /**
     * Asks the server for the join data of a conference; the subscriber gets the result undecoded.
     */
    @SuppressWarnings("unchecked")
    public void joinConference(JoinConferenceReq req, JoinConferSubscriber subscriber) {
        mServerApi.joinConference(req, requestTime())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(mMainThread)
                .subscribe(new ProgressSubscriber(subscriber));
    }

    public void getMeetingInfo(MeetingInfoReq req, BaseSubscriber<MeetingInfoResp> subscriber) {
        String lan = Locale.getDefault().getLanguage();
        toSubscribe(mServerApi.getMeetingInfo(req.getAppId(), req.getConferenceId(), req.getTempUserId(),
                req.getIsMember(), lan, requestTime()), subscriber);
    }

    public void getAttendeeSign(RollCallReq req, BaseSubscriber<AttendeeSignResp> subscriber) {
        toSubscribe(mServerApi.getAttendeeSign(req, requestTime()), subscriber);
    }

    public void checkIn(RollCallReq req, BaseSubscriber<String> subscriber) {
        toSubscribe(mServerApi.checkIn(req, requestTime()), subscriber);
    }

    public void getConfLinkToUC(ConfLinkToUCReq req, BaseSubscriber<String> subscriber) {
        toSubscribe(mServerApi.getConfLinkToUC(req, "android", requestTime()), subscriber);
    }

    public void incrementalGet(ContactGetReq req, BaseSubscriber<ContactGetResp> subscriber) {
        toSubscribe(mServerApi.incrementalGet(req, requestTime()), subscriber);
    }

    public void contactUpload(ContactUploadReq req, BaseSubscriber<ContactUploadResp> subscriber) {
        toSubscribe(mServerApi.contactUpload(req, requestTime()), subscriber);
    }

    public void contactDelete(ContactDeleteReq req, BaseSubscriber<ContactDeleteResp> subscriber) {
        toSubscribe(mServerApi.contactDelete(req, requestTime()), subscriber);
    }

    /**
     * The departments right below the node and the contacts of the node; node 0 is the top of the
     * user's organization.
     */
    public void getNodeInfoById(String nodeId, String userId, BaseSubscriber<EnterpriseContactsData> subscriber) {
        toSubscribe(mServerApi.getNodeInfoById(nodeId, userId, null, requestTime()), subscriber);
    }

    public void searchContacts(String userId, String keyword, BaseSubscriber<SearchContactsData> subscriber) {
        toSubscribe(mServerApi.searchContacts(userId, keyword, null, requestTime()), subscriber);
    }

    /**
     * All contacts of the node and the nodes below it, at most limitCount of them.
     */
    public void getAllContactsByOrgId(String orgId, int limitCount, BaseSubscriber<GetAllContactsResp> subscriber) {
        toSubscribe(mServerApi.getAllContactsByOrgId(orgId, String.valueOf(limitCount), requestTime()), subscriber);
    }

    /**
     * Uploads a log archive of the user, filed with the logged-in user's name, e-mail and phone.
     */
    public void uploadlog(String userId, String productVersion, MultipartBody.Part file, BaseSubscriber<UploadlogResp> subscriber) {
        LoginContext login = LoginContext.getInstance();
        BeanLoginData loginData = DaoLoginData.getInstance().getLoginDataByUserId(login.getLoginUserId());
        String name = loginData != null ? loginData.getUserName() : "";
        toSubscribe(mServerApi.uploadlog(text(userId), text("android"), text(name), text(login.getEmail()),
                text(login.getMobile()), text(productVersion), file, requestTime()), subscriber);
    }

    public void feedback(FeedbackReq req, BaseSubscriber<String> subscriber) {
        toSubscribe(mServerApi.feedback(req, requestTime()), subscriber);
    }

    public void applyAccount(ApplyAccountReq req, BaseSubscriber<String> subscriber) {
        toSubscribe(mServerApi.applyAccount(req, requestTime()), subscriber);
    }

    private static RequestBody text(String value) {
        return RequestBody.create(TEXT, value == null ? "" : value);
    }
}
