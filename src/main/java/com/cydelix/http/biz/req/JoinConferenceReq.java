/*
 * Holds the JSON body for the join-conference POST, copying every field except ccvf from an
 * SDKJoinConferenceReq. The nested serializer builds the JSON by hand. It writes the fixed
 * properties first, then flattens each entry of the extra-parameter map in as a top-level string
 * property. The map is marked @Expose with both flags false, so reflective Gson with Expose
 * filtering skips it. The serializer is what carries those entries into the request.
 */
package com.cydelix.http.biz.req;

import com.cydelix.reference.google.gson.JsonElement;
import com.cydelix.reference.google.gson.JsonObject;
import com.cydelix.reference.google.gson.JsonSerializationContext;
import com.cydelix.reference.google.gson.JsonSerializer;
import com.cydelix.reference.google.gson.annotations.Expose;
import com.cydelix.sdk.SDKJoinConferenceReq;
import com.cydelix.tangmeeting.util.SystemUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

public class JoinConferenceReq {

    private String userId;
    private String name;
    private String email;
    private String pcode;
    private String iconUrl;
    private String conferenceId;
    private String from;
    private String ucDomain;
    /**
     * The constructor assigns appId and clientType from the SDK request, so this initial 6 is
     * replaced on every construction.
     */
    private int appId = 6;
    private int clientType = 6;
    private String reqFrom;
    private String tempUserId;
    private String countryCode;
    private int joinConfType;
    private String clientOsFrom = "android";
    /**
     * Field initializers run before the constructor body, so SystemUtils.getAppVersion() is called
     * for each instance even though the constructor then overwrites the value with the SDK
     * request's version.
     */
    private String clientCurrentVersion = SystemUtils.getAppVersion();
    /**
     * The only default the constructor leaves untouched, so "3.3" is what gets serialized unless
     * setCcvf is called.
     */
    private String ccvf = "3.3";

    @Expose(deserialize = false, serialize = false)
    private HashMap<String, String> extPrama;

    /**
     * Each field comes from the matching SDK getter. A null String from a getter stays null here.
     * For clientOsFrom and clientCurrentVersion, that value replaces the field's initial default.
     */
    public JoinConferenceReq(SDKJoinConferenceReq sdkJoinConferenceReq) {
        this.userId = sdkJoinConferenceReq.getUserId();
        this.name = sdkJoinConferenceReq.getName();
        this.email = sdkJoinConferenceReq.getEmail();
        this.pcode = sdkJoinConferenceReq.getPcode();
        this.iconUrl = sdkJoinConferenceReq.getIconUrl();
        this.conferenceId = sdkJoinConferenceReq.getConferenceId();
        this.from = sdkJoinConferenceReq.getFrom();
        this.ucDomain = sdkJoinConferenceReq.getUcDomain();
        this.appId = sdkJoinConferenceReq.getAppId();
        this.clientType = sdkJoinConferenceReq.getClientType();
        this.reqFrom = sdkJoinConferenceReq.getReqFrom();
        this.tempUserId = sdkJoinConferenceReq.getTempUserId();
        this.countryCode = sdkJoinConferenceReq.getCountryCode();
        this.joinConfType = sdkJoinConferenceReq.getJoinConfType();
        this.clientOsFrom = sdkJoinConferenceReq.getClientOsFrom();
        this.clientCurrentVersion = sdkJoinConferenceReq.getClientCurrentVersion();
        this.extPrama = sdkJoinConferenceReq.getExtPrama();
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUcDomain() {
        return ucDomain;
    }

    public void setUcDomain(String ucDomain) {
        this.ucDomain = ucDomain;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public String getReqFrom() {
        return reqFrom;
    }

    public void setReqFrom(String reqFrom) {
        this.reqFrom = reqFrom;
    }

    public String getTempUserId() {
        return tempUserId;
    }

    public void setTempUserId(String tempUserId) {
        this.tempUserId = tempUserId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getJoinConfType() {
        return joinConfType;
    }

    public void setJoinConfType(int joinConfType) {
        this.joinConfType = joinConfType;
    }

    public String getClientOsFrom() {
        return clientOsFrom;
    }

    public void setClientOsFrom(String clientOsFrom) {
        this.clientOsFrom = clientOsFrom;
    }

    public String getClientCurrentVersion() {
        return clientCurrentVersion;
    }

    public void setClientCurrentVersion(String clientCurrentVersion) {
        this.clientCurrentVersion = clientCurrentVersion;
    }

    public HashMap<String, String> getExtParma() {
        return extPrama;
    }

    public void setExtParma(HashMap<String, String> extParma) {
        this.extPrama = extParma;
    }

    public String getCcvf() {
        return ccvf;
    }

    public void setCcvf(String ccvf) {
        this.ccvf = ccvf;
    }

    /**
     * When registered with Gson for JoinConferenceReq, this replaces reflective field
     * serialization. The property names written below therefore define the request JSON, whatever
     * the field names are.
     */
    public static class JoinConferenceReqSerialiser  implements JsonSerializer<JoinConferenceReq> {
        @Override
        public JsonElement serialize(JoinConferenceReq src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            // addProperty with a null String stores JsonNull. Whether such a key appears in the
            // output depends on the Gson instance's serializeNulls setting.
            jsonObject.addProperty("userId",src.getUserId());
            jsonObject.addProperty("name",src.getName());
            jsonObject.addProperty("email",src.getEmail());
            jsonObject.addProperty("pcode",src.getPcode());
            jsonObject.addProperty("iconUrl",src.getIconUrl());
            jsonObject.addProperty("conferenceId",src.getConferenceId());
            jsonObject.addProperty("from",src.getFrom());
            jsonObject.addProperty("ucDomain",src.getUcDomain());
            jsonObject.addProperty("appId",src.getAppId());
            jsonObject.addProperty("clientType",src.getClientType());
            jsonObject.addProperty("reqFrom",src.getReqFrom());
            jsonObject.addProperty("tempUserId",src.getTempUserId());
            jsonObject.addProperty("countryCode",src.getCountryCode());
            jsonObject.addProperty("joinConfType",src.getJoinConfType());
            jsonObject.addProperty("clientOsFrom",src.getClientOsFrom());
            // JsonObject keeps insertion order, so ccvf appears before clientCurrentVersion in the
            // output even though the fields are declared the other way round.
            jsonObject.addProperty("ccvf",src.getCcvf());
            jsonObject.addProperty("clientCurrentVersion",src.getClientCurrentVersion());
            // Map entries are added after the fixed properties, so a key equal to one of them,
            // such as "userId", replaces that value. With extPrama {"lang":"en"}, the JSON gains a
            // top-level "lang":"en". A null map adds nothing.
            if(src.getExtParma() != null) {
                for (String key : src.getExtParma().keySet()) {
                    jsonObject.addProperty(key, src.getExtParma().get(key));
                }
            }
            return jsonObject;
        }
    }
}
