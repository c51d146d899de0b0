package com.cydelix.http.biz.resp;

/**
 * Result of status 52229 (the client version must be upgraded); us is the text shown to the user.
 */
public class ForceVersion {
    private String us;

    public String getUs() {
        return us;
    }
}
