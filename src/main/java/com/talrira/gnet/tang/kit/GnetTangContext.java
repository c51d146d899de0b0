package com.talrira.gnet.tang.kit;

import android.app.Application;

/**
 * Static entry points. init takes the site, app id, password and callbacks.
 */
public class GnetTangContext {
    public static void init(Application application, String sitename, String appid, String password, IGnetTangContext gnetTangContext){
    }

    public static void onTerminate(){
    }
}
