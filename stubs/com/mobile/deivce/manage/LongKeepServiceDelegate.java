// Stand-in for the MDM SDK's keep-alive service delegate (not served by any registry): the hook the app installs.
package com.mobile.deivce.manage;

/**
 * The app sets its own delegate in {@link #instance}. There is no keep-alive service here, so
 * nothing calls the delegate on a schedule.
 */
public abstract class LongKeepServiceDelegate {

    public static LongKeepServiceDelegate instance;

    public abstract void checkUpReport();

    public abstract void checkReport();
}
