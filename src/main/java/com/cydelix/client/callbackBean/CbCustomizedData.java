package com.cydelix.client.callbackBean;

/**
 * A customized conference data entry (key and its text value), as stored with
 * MainBusiness.setCustomizeData and reported to everybody in the meeting.
 */
public class CbCustomizedData {
    private int key;
    private String data;

    public CbCustomizedData(int key, String data) {
        this.key = key;
        this.data = data;
    }

    public int getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
