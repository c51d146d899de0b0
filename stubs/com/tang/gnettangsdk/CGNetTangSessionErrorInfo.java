// Stand-in for the native Tang conferencing engine (not served by any registry): a session error report.
package com.tang.gnettangsdk;

/** What went wrong in a session, handed to onSessionErrorHandle of the conference and session sinks. */
public class CGNetTangSessionErrorInfo {
    private final GNetTangSessionType sessionType;
    private final int messageID;
    private final String statusCode;
    private final String description;

    CGNetTangSessionErrorInfo(GNetTangSessionType sessionType, int messageID, String statusCode, String description) {
        this.sessionType = sessionType;
        this.messageID = messageID;
        this.statusCode = statusCode;
        this.description = description;
    }

    public GNetTangSessionType getSessionType() {
        return sessionType;
    }

    public int getMessageID() {
        return messageID;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getDescription() {
        return description;
    }
}
