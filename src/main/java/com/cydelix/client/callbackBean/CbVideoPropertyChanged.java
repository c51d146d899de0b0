package com.cydelix.client.callbackBean;

/**
 * A property of a member's video stream changed; userId is the member sharing the stream.
 */
public class CbVideoPropertyChanged {
    private long userId;
    private String propName;
    private long newValue;

    public CbVideoPropertyChanged(long userId, String propName, long newValue) {
        this.userId = userId;
        this.propName = propName;
        this.newValue = newValue;
    }

    public long getUserId() {
        return userId;
    }

    public String getPropName() {
        return propName;
    }

    public long getNewValue() {
        return newValue;
    }
}
