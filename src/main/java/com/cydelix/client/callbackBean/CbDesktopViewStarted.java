package com.cydelix.client.callbackBean;

/**
 * Another member's desktop can be viewed now; userId is the member sharing it.
 */
public class CbDesktopViewStarted {
    private long userId;

    public CbDesktopViewStarted(long userId) {
        this.userId = userId;
    }
}
