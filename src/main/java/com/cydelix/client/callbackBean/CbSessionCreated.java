package com.cydelix.client.callbackBean;

import com.tang.gnettangsdk.GNetTangSessionType;

public class CbSessionCreated {
    private GNetTangSessionType sessionType;
    private int statusCode;

    public CbSessionCreated(GNetTangSessionType sessionType, int statusCode) {
        this.sessionType = sessionType;
        this.statusCode = statusCode;
    }

    public GNetTangSessionType getSessionType() {
        return sessionType;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
