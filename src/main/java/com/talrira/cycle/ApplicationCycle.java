/*
 * No-op IApplicationCycle; onCreate and onTerminate both do nothing until overridden.
 */
package com.talrira.cycle;

public class ApplicationCycle implements IApplicationCycle {
    @Override
    public void onCreate() {

    }

    @Override
    public void onTerminate() {

    }
}
