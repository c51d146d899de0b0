package com.cydelix.client.bean;

/**
 * A conference property change: which property changed, and the conference's state after it.
 */
public class CbConfProperty {

    public enum ConfPropertyChangeType {
        chgConfDataReady,
        chgUserDataReady,
        chgConfLocked,
        chgConfStatus
    }

    private ConfPropertyChangeType propChangeType;
    private boolean confDataReady;
    private boolean userDataReady;
    private long confLocked;
    private long confStatus;

    public CbConfProperty(ConfPropertyChangeType propChangeType, boolean confDataReady, boolean userDataReady,
                          long confLocked, long confStatus) {
        this.propChangeType = propChangeType;
        this.confDataReady = confDataReady;
        this.userDataReady = userDataReady;
        this.confLocked = confLocked;
        this.confStatus = confStatus;
    }

    public ConfPropertyChangeType getPropChangeType() {
        return propChangeType;
    }

    public boolean isConfDataReady() {
        return confDataReady;
    }

    public boolean isUserDataReady() {
        return userDataReady;
    }

    public long getConfLocked() {
        return confLocked;
    }
}
