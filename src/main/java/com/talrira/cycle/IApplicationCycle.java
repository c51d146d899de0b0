/*
 * Contract notified when the application is created and when it terminates.
 */
package com.talrira.cycle;

public interface IApplicationCycle {
    void onCreate();

    void onTerminate();
}
