/*
 * Declares the Retrofit service contract for the client's backend. Each method maps one HTTP
 * endpoint to a typed call, and Retrofit builds the implementation at runtime from the
 * annotations. Relative paths resolve against the base URL of the Retrofit instance that creates
 * this interface, while access_token's absolute URL points elsewhere. Nearly every call returns an
 * rx Observable, so no request is sent until it is subscribed, and most wrap their payload in
 * BaseResponse. Every method except access_token appends a caller-supplied time query value, and
 * several also append yhy_p.
 */
package com.cydelix.http.biz.api;

import com.cydelix.http.biz.req.ApplyAccountReq;
import com.cydelix.http.biz.req.ConfLinkToUCReq;
import com.cydelix.http.biz.req.ContactDeleteReq;
import com.cydelix.http.biz.req.ContactGetReq;
import com.cydelix.http.biz.req.ContactUploadReq;
import com.cydelix.http.biz.req.FeedbackReq;
import com.cydelix.http.biz.req.GetUserInfoReq;
import com.cydelix.http.biz.req.GetWxUserInfoReq;
import com.cydelix.http.biz.req.JoinConferenceReq;
import com.cydelix.http.biz.req.LoginReq;
import com.cydelix.http.biz.req.ModifyUserReq;
import com.cydelix.http.biz.req.RollCallReq;
import com.cydelix.http.biz.req.SendPhoneCodeReq;
import com.cydelix.http.biz.req.UserIdReq;
import com.cydelix.http.biz.req.WxBindingReq;
import com.cydelix.http.biz.req.WxSendRegistActiveCodeReq;
import com.cydelix.http.biz.req.WxUnbundlingReq;
import com.cydelix.http.biz.req.WxVerificationCodeReq;
import com.cydelix.http.biz.resp.AttendeeSignResp;
import com.cydelix.http.biz.resp.BaseResponse;
import com.cydelix.http.biz.resp.ConfListResp;
import com.cydelix.http.biz.resp.ConferenceBaseInfoResp;
import com.cydelix.http.biz.resp.ContactDeleteResp;
import com.cydelix.http.biz.resp.ContactGetResp;
import com.cydelix.http.biz.resp.ContactUploadResp;
import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.http.biz.resp.GetWxUserInfoResp;
import com.cydelix.http.biz.resp.InviteeInfoResp;
import com.cydelix.http.biz.resp.StatusResp;
import com.cydelix.http.biz.resp.UploadlogResp;
import com.cydelix.http.biz.resp.VersionResp;
import com.cydelix.http.biz.resp.WxBindingResp;
import com.cydelix.http.biz.resp.WxLoginResistResp;
import com.cydelix.http.biz.resp.WxLoginResp;
import com.cydelix.net.http.req.ReqConferenceList;
import com.cydelix.net.http.req.ReqContactsList;
import com.cydelix.net.http.req.ReqReset;
import com.cydelix.net.http.req.ReqResetPwd;
import com.cydelix.net.http.req.ReqResetPwdNoUserId;
import com.cydelix.net.http.req.ReqUploadAddressBook;
import com.cydelix.net.http.req.ReqVerfyResetPhoneCode;
import com.cydelix.net.http.resp.bean.ContactsListData;
import com.cydelix.net.http.resp.bean.EnterpriseContactsData;
import com.cydelix.net.http.resp.bean.LoginResp;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.net.http.resp.bean.RegisterVerifyResp;
import com.cydelix.net.http.resp.bean.SearchContactsData;
import com.cydelix.reference.okhttp3.MultipartBody;
import com.cydelix.reference.okhttp3.RequestBody;
import com.cydelix.reference.okhttp3.ResponseBody;
import com.cydelix.reference.retrofit2.Call;
import com.cydelix.reference.retrofit2.http.Body;
import com.cydelix.reference.retrofit2.http.GET;
import com.cydelix.reference.retrofit2.http.Multipart;
import com.cydelix.reference.retrofit2.http.POST;
import com.cydelix.reference.retrofit2.http.Part;
import com.cydelix.reference.retrofit2.http.Path;
import com.cydelix.reference.retrofit2.http.Query;
import com.cydelix.reference.rx.Observable;

import java.util.List;

public interface IServerApi {
    /**
     * The body object is turned into the request body by the converter configured on the Retrofit
     * instance. contentProvider becomes the yhy_p query value and requestTime the time value, both
     * appended after the path.
     */
    @POST("account/account/getUserInfo")
    Observable<BaseResponse<LoginResp>> getUserInfo(@Body GetUserInfoReq req, @Query("yhy_p") String contentProvider, @Query("time") String requestTime);

    /**
     * Unlike getUserInfo, no yhy_p value is sent here, only time, yet the payload is parsed into
     * the same LoginResp type.
     */
    @POST("user/login/loginAccount")
    Observable<BaseResponse<LoginResp>> login(@Body LoginReq req, @Query("time") String requestTime);

    @POST("contacts/contacts/getContactsList?")
    Observable<BaseResponse<ContactsListData>> getContactsList(@Body ReqContactsList req, @Query("yhy_p") String contentProvider, @Query("time") String requestTime);

    /**
     * The payload is read as a plain String inside BaseResponse, so any structure in the server's
     * answer is left for the caller to parse.
     */
    @POST("contacts/contacts/import")
    Observable<BaseResponse<String>> uploadAddressBook(@Body ReqUploadAddressBook req, @Query("yhy_p") String contentProvider, @Query("time") String requestTime);

    @POST("account/mobile/wxSendRegistActiveCode")
    Observable<BaseResponse<WxLoginResistResp>> wxSendRegistActiveCode(@Body WxSendRegistActiveCodeReq req, @Query("time") String requestTime);

    @POST("account/mobile/sendRegistActiveCode")
    Observable<BaseResponse<String>> sendPhoneCode(@Body SendPhoneCodeReq req, @Query("time") String requestTime);

    @POST("rs/web/applyNew")
    Observable<BaseResponse<String>> applyAccount(@Body ApplyAccountReq req, @Query("time") String requestTime);

    /**
     * Both values are substituted into the path, the second after a literal "user_id=" text. With
     * device "android" and user_id "42" the path becomes
     * account/mobile/getVersion/android/user_id=42. The result is VersionResp itself, not a
     * BaseResponse envelope.
     */
    @GET("account/mobile/getVersion/{device}/user_id={user_id}")
    Observable<VersionResp> getVersion(@Path("device") String device, @Path("user_id") String user_id,@Query("yhy_p") String contentProvider,@Query("time") String requestTime);

    /**
     * The username fills the {email} segment. Retrofit percent-encodes path values, so a / or ? in
     * it cannot split the path or start a query.
     */
    @GET("user/logout/logoutAccount/{email}")
    Observable<BaseResponse<String>> logoutAccount(@Path("email") String username, @Query("time") String requestTime);

    /**
     * BaseResponse is used without a type argument, so its payload is not converted to any
     * specific class for this call.
     */
    @POST("conference/conference/joinConference")
    Observable<BaseResponse> joinConference(@Body JoinConferenceReq joinConferenceReq, @Query("time") String requestTime);

    /**
     * Values bind by name, not by parameter order. The Java parameter userId fills {tempUserId},
     * and isMember is passed as a String segment.
     */
    @GET("conference/business/getClientDate/{appId}/{conferenceId}/{tempUserId}/{isMember}/{lan}")
    Observable<BaseResponse<MeetingInfoResp>> getMeetingInfo(@Path("appId") String appId, @Path("conferenceId") String conferenceId,
                                                             @Path("tempUserId") String userId, @Path("isMember") String isMember, @Path("lan") String lan, @Query("time") String requestTime);

    /**
     * nodeId goes into the path, while user_id, yhy_p and time become query parameters. Retrofit
     * leaves a null query argument out of the URL entirely.
     */
    @GET("contacts/organization/getNodeInfoById/{nodeId}")
    Observable<BaseResponse<EnterpriseContactsData>> getNodeInfoById(@Path("nodeId") String nodeId, @Query("user_id") String user_id,@Query("yhy_p") String contentProvider,@Query("time") String requestTime);

    /**
     * All four values travel in the query string of a GET. Retrofit URL-encodes the keyword, so
     * spaces and non-ASCII search text reach the server intact.
     */
    @GET("contacts/organization/searchContacts")
    Observable<BaseResponse<SearchContactsData>> searchContacts(@Query("user_id") String user_id, @Query("keyword") String keyword, @Query("yhy_p") String contentProvider, @Query("time") String requestTime);

    @POST("user/login/getWxUserInfo")
    Observable<BaseResponse<GetWxUserInfoResp>> getWxUserInfo(@Body GetWxUserInfoReq req, @Query("time") String requestTime);

    @POST("account/mobile/wxVerificationCode")
    Observable<BaseResponse<LoginResp>> wxVerificationCode(@Body WxVerificationCodeReq req, @Query("time") String requestTime);

    @POST("account/mobile/wxBinding")
    Observable<BaseResponse<WxBindingResp>> wxBinding(@Body WxBindingReq req, @Query("time") String requestTime);

    /**
     * Unlike the other methods, this returns a Retrofit Call, which the caller must execute or
     * enqueue itself. userId and description are sent as named form parts, and the unnamed
     * MultipartBody.Part carries its own name and filename. The query values still go in the URL,
     * not in the multipart body.
     */
    @Multipart
    @POST("account/mobile/uploadBugFiles")
    Call<ResponseBody> upload(@Part("userId") RequestBody userId, @Part("description") RequestBody description, @Part MultipartBody.Part file, @Query("yhy_p") String contentProvider, @Query("time") String requestTime);

    @POST("user/setting/userInfo")
    Observable<BaseResponse<StatusResp>> modifyUserInfo(@Body ModifyUserReq req, @Query("time") String requestTime);

    /**
     * Takes the same SendPhoneCodeReq body as sendPhoneCode but posts it to a different endpoint.
     */
    @POST("account/mobile/sendRegistActiveCodeNew")
    Observable<BaseResponse<String>> sendRegistActiveCode(@Body SendPhoneCodeReq req, @Query("time") String requestTime);

    /**
     * Shares the ReqVerfyResetPhoneCode body with validActiveCode, but the two hit different
     * endpoints and parse different payloads: RegisterVerifyResp here, String there.
     */
    @POST("account/mobile/validRegistActiveCodeNew")
    Observable<BaseResponse<RegisterVerifyResp>> registerValidActiveCode(@Body ReqVerfyResetPhoneCode req, @Query("time") String requestTime);

    @POST("account/mobile/sendResetRequestNew")
    Observable<BaseResponse<String>> sendResetRequest(@Body ReqReset req, @Query("time") String requestTime);

    @POST("account/mobile/validActiveCodeNew")
    Observable<BaseResponse<String>> validActiveCode(@Body ReqVerfyResetPhoneCode req, @Query("time") String requestTime);

    /**
     * This method and resetPasswordNoUserId post to the same path. The body class passed decides
     * the JSON sent. This variant reads the payload as a String, while the other reads it as
     * LoginResp.
     */
    @POST("account/mobile/resetPassword")
    Observable<BaseResponse<String>> resetPassword(@Body ReqResetPwd req, @Query("time") String requestTime);

    @POST("account/mobile/resetPassword")
    Observable<BaseResponse<LoginResp>> resetPasswordNoUserId(@Body ReqResetPwdNoUserId req, @Query("time") String requestTime);

    /**
     * An absolute URL in the annotation overrides the Retrofit base URL. The response is parsed
     * straight into WxLoginResp, with no BaseResponse envelope and no time parameter.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<WxLoginResp> access_token(@Query("appid") String appId, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grant_type);

    @POST("user/feedback/feedbackMail")
    Observable<BaseResponse<String>> feedback(@Body FeedbackReq req, @Query("time") String requestTime);

    /**
     * Sends six named text parts plus the file part in one multipart body, and, unlike upload,
     * returns an Observable.
     */
    @Multipart
    @POST("user/feedback/uploadlog")
    Observable<BaseResponse<UploadlogResp>> uploadlog(@Part("userId") RequestBody userId, @Part("deviceType") RequestBody deviceType, @Part("name") RequestBody name, @Part("email") RequestBody email, @Part("phone") RequestBody phone, @Part("productVersion") RequestBody productVersion, @Part MultipartBody.Part file, @Query("time") String requestTime);

    @POST("conference/rollcall/qsSign")
    Observable<BaseResponse<String>> checkIn(@Body RollCallReq req, @Query("time") String requestTime);

    @POST("conference/rollcall/qsGetAttendeeSign")
    Observable<BaseResponse<AttendeeSignResp>> getAttendeeSign(@Body RollCallReq req, @Query("time") String requestTime);

    @GET("conference/conference/getConferenceBaseInfoById/{conferenceId}/{userId}")
    Observable<BaseResponse<ConferenceBaseInfoResp>> getConferenceBaseInfoById(@Path("conferenceId") String conferenceId, @Path("userId") String userId, @Query("time") String requestTime);

    @POST("conference/business/getConferenceList?t={time}")
    Observable<BaseResponse<String>> getConferenceList(@Body ReqConferenceList req, @Query("time") String requestTime);

    /**
     * The payload is a JSON array, so an empty array from the server becomes an empty List rather
     * than null.
     */
    @POST("conference/business/getTimelyconfList")
    Observable<BaseResponse<List<ConfListResp>>> getTimelyconfList(@Body UserIdReq req, @Query("time") String requestTime);

    /**
     * The only endpoint that adds a dev query parameter alongside time.
     */
    @POST("conference/conference/getConfLinkToUC")
    Observable<BaseResponse<String>> getConfLinkToUC(@Body ConfLinkToUCReq req, @Query("dev") String dev, @Query("time") String requestTime);

    @GET("conference/business/getInviteeInfoMeeting/{tempConfId}/{conferenceId}")
    Observable<BaseResponse<InviteeInfoResp>> getInviteeInfoMeeting(@Path("tempConfId") String tempConfId, @Path("conferenceId") String conferenceId, @Query("time") String requestTime);

    @POST("account/mobile/wxUnbundling")
    Observable<BaseResponse<String>> wxUnbundling(@Body WxUnbundlingReq request, @Query("time") String requestTime);

    @POST("contacts/phonecontact/upload")
    Observable<BaseResponse<ContactUploadResp>> contactUpload(@Body ContactUploadReq request, @Query("time") String requestTime);

    /**
     * Upload, incrementalGet and delete form the phone-contact group. Each posts its own request
     * type and parses its own response type.
     */
    @POST("contacts/phonecontact/incrementalGet")
    Observable<BaseResponse<ContactGetResp>> incrementalGet(@Body ContactGetReq request, @Query("time") String requestTime);

    @POST("contacts/phonecontact/delete")
    Observable<BaseResponse<ContactDeleteResp>> contactDelete(@Body ContactDeleteReq request, @Query("time") String requestTime);

    /**
     * limitCount is passed as a String query value, so any number formatting is left to the
     * caller.
     */
    @GET("contacts/organization/getAllContactsByOrgId")
    Observable<BaseResponse<GetAllContactsResp>> getAllContactsByOrgId(@Query("orgId") String orgId, @Query("limitCount") String limitCount, @Query("time") String requestTime);
}
