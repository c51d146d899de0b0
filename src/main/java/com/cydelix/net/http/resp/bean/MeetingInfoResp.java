package com.cydelix.net.http.resp.bean;

import java.util.List;

/**
 * Result of conference/business/getClientDate: the conference as the client shows it. Times are
 * milliseconds since the epoch; pcode1 is the host pass code and pcode2 the attendee pass code.
 */
public class MeetingInfoResp {
    private String conferenceId;
    private String conferenceTitle;
    private long startTime;
    private long endTime;
    private String pcode1;
    private String pcode2;
    private List<AccessNum> accessNumList;

    public String getConferenceId() {
        return conferenceId;
    }

    public String getConferenceTitle() {
        return conferenceTitle;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPcode1() {
        return pcode1;
    }

    public String getPcode2() {
        return pcode2;
    }

    public List<AccessNum> getAccessNumList() {
        return accessNumList;
    }

    /**
     * A dial-in number of the conference.
     */
    public static class AccessNum {
        private String number;

        public String getNumber() {
            return number;
        }
    }
}
