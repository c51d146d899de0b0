/*
 * Global SDK switches and the version string sent with log uploads and join requests.
 */
package com.cydelix.sdk;

public class SDKConfig {
    public static final boolean SDK = true;
    /**
     * Not final, so it can be changed at runtime; classes that copy it at construction keep the
     * old value.
     */
    public static String SDK_VERSION = "3.3.259";
    public static boolean SHOW_MINIMZE = false;
}
