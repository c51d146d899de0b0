/*
 * String key constants, shared so that both sides of an exchange use the same spelling.
 */
package com.talrira.im.constant;

public class ExtraKeys {
    public static final String FORCE_FIRST_LOGIN = "force_first_login";

    public static final String SKIP_MONITOR_LOCKTIME = "skipMonitorLocktime";
}
