package com.cydelix.client.callbackBean;

import com.tang.gnettangsdk.GNetTangSessionType;

public class CbSessionClosed {
    private GNetTangSessionType sessionType;
    private int sessionId;

    public CbSessionClosed(GNetTangSessionType sessionType, int sessionId) {
        this.sessionType = sessionType;
        this.sessionId = sessionId;
    }

    public GNetTangSessionType getSessionType() {
        return sessionType;
    }
}
