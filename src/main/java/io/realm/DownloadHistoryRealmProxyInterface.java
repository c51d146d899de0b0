/*
 * Declares getter/setter pairs, prefixed realmGet$ and realmSet$, for three fields: path and url
 * strings and a downloaded boolean.
 */
package io.realm;

public interface DownloadHistoryRealmProxyInterface {

    String realmGet$path();
    void realmSet$path(String path);

    String realmGet$url();
    void realmSet$url(String url);

    boolean realmGet$downloaded();
    void realmSet$downloaded(boolean downloaded);
}
