/*
 * Request body for joining a conference from the SDK. Construction reads a stored tempUserId from
 * shared preferences, falling back to an empty string, and sets reqFrom to "phoneSDK". appId and
 * clientType start at 6, the OS tag at "android_sdk", and the version at SDKConfig.SDK_VERSION.
 * setName and setInputName send input that Util.isEmail accepts into the email field rather than
 * the name. clientType has only a private setter, so from outside the class it stays 6.
 */
package com.cydelix.sdk;

import com.cydelix.TangSdkApp;
import com.cydelix.tangmeeting.util.SharedUtils;
import com.cydelix.tangmeeting.util.Util;

import java.util.HashMap;

/**
 * Usage：入会请求信息
 */

public class SDKJoinConferenceReq {

    private String conferenceId;

    private String from;

    private String iconUrl;

    private String userId;

    private String name;

    private String pcode;

    private String ucDomain;

    private String email;

    private String countryCode;

    private String tempUserId;

    private String reqFrom;

    private HashMap<String, String> extPrama;

    /**
     * Public wrapper over Util.isEmail, used by both name setters to decide where the input goes.
     */
    public boolean isEmailFormat(String str) {
        return Util.isEmail(str);
    }

    /**
     * Defaults to 6; unlike clientType it has a public setter.
     */
    private int appId = 6;

    private int clientType = 6;

    private void setClientType(int clientType) {
        this.clientType = clientType;
    }

    /**
     * Stays 0 until setJoinConfType is called.
     */
    private int joinConfType;//加入会议类型

    private String clientOsFrom = "android_sdk";//系统类型，android或ios

    /**
     * Copied when each instance is created, so a later change to SDKConfig.SDK_VERSION does not
     * reach existing requests.
     */
    private String clientCurrentVersion = SDKConfig.SDK_VERSION;//SDK版本


    public SDKJoinConferenceReq() {
        // Falls back to an empty string when no tempUserId has been stored; the cast relies on the
        // stored value being a String.
        tempUserId = (String) SharedUtils.get(TangSdkApp.getAppContext(), "tempUserId", "");
        reqFrom ="phoneSDK";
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

    public String getName() {
        return name;
    }

    /**
     * Input that passes isEmailFormat goes to email and blanks name; other input sets name and
     * leaves email and userId as they were.
     */
    public void setName(String name) {
        if (isEmailFormat(name))   //判断邮件
        {
            this.email = name;
            this.name = "";
        } else {
            this.name = name;
        }

    }

// 为了兼容手机号(firstName)和邮件(email)进行的封装
    public void setInputName(String firstName) {
        this.email = "";
        this.userId = "";
        this.name = "";
        if (isEmailFormat(firstName))   //判断邮件
        {
            this.email = firstName;
            this.name = "";
        } else {
            this.name = firstName;
        }

    }
        /**
         * Stores the value directly, with no format check, unlike the name setters.
         */
        public void setEmail(String email) {
        this.email = email;
    }
    public String getEmail() {
        return email;
    }


    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getTempUserId() {
        return tempUserId;
    }

    public void setTempUserId(String tempUserId) {
        this.tempUserId = tempUserId;
    }

    public String getUcDomain() {
        return ucDomain;
    }

    public void setUcDomain(String ucDomain) {
        this.ucDomain = ucDomain;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getReqFrom() {
        return reqFrom;
    }

    public void setReqFrom(String reqFrom) {
        this.reqFrom = reqFrom;
    }


    public String getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getJoinConfType() {
        return this.joinConfType;
    }

    public void setJoinConfType(int joinConfType) {
        this.joinConfType = joinConfType;
    }

    public String getClientOsFrom() {
        return this.clientOsFrom;
    }

    public void setClientOsFrom(String clientOsFrom) {
        this.clientOsFrom = clientOsFrom;
    }

    public String getClientCurrentVersion() {
        return this.clientCurrentVersion;
    }

    public void setClientCurrentVersion(String clientCurrentVersion) {
        this.clientCurrentVersion = clientCurrentVersion;
    }

    /**
     * Returns the stored map itself, not a copy.
     */
    public HashMap<String, String> getExtPrama() {
        return this.extPrama;
    }

    public void setExtPrama(HashMap<String, String > extPrama) {
        this.extPrama = extPrama;
    }



}
