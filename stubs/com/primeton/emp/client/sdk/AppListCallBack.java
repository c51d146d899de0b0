// Stand-in for the Primeton app-store SDK's app list callback (not served by any registry).
package com.primeton.emp.client.sdk;

public interface AppListCallBack {

    void callBack(String result);
}
