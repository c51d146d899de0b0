/*
 * Realm model for one download record, keyed by its URL, holding a local file path and whether the
 * download finished. Each constructor first injects the object context when the instance is a
 * Realm proxy. It then resets url and path to empty strings and downloaded to false, and finally
 * applies its arguments. The public getters and setters go through the realmGet$/realmSet$
 * accessors, which on a plain instance read and write the fields directly.
 */
package com.talrira.im.model;

import io.realm.DownloadHistoryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class DownloadHistory extends RealmObject implements DownloadHistoryRealmProxyInterface {
    /**
     * The URL is the primary key, so one Realm can store only one record per URL.
     */
    @PrimaryKey
    private String url;
    private String path;
    private boolean downloaded;

    public DownloadHistory(String url, String path, boolean downloaded) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Defaults are set before the arguments so every field starts from a known value; a null
        // argument still ends up stored as null.
        realmSet$url("");
        realmSet$path("");
        realmSet$downloaded(false);
        realmSet$url(url);
        realmSet$path(path);
        realmSet$downloaded(downloaded);
    }

    public DownloadHistory() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$url("");
        realmSet$path("");
        realmSet$downloaded(false);
    }

    /**
     * Only the URL is set; path stays empty and downloaded stays false, as after the no-argument
     * constructor.
     */
    public DownloadHistory(String url) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$url("");
        realmSet$path("");
        realmSet$downloaded(false);
        realmSet$url(url);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getPath() {
        return realmGet$path();
    }

    public void setPath(String path) {
        realmSet$path(path);
    }

    public boolean isDownloaded() {
        return realmGet$downloaded();
    }

    public void setDownloaded(boolean downloaded) {
        realmSet$downloaded(downloaded);
    }

    /**
     * Returns the same value as isDownloaded.
     */
    public boolean getDownloaded() {
        return realmGet$downloaded();
    }

    /**
     * Direct field access; for a managed object, Realm's proxy subclass overrides these accessors
     * to reach the database.
     */
    @Override
    public boolean realmGet$downloaded() {
        return this.downloaded;
    }

    @Override
    public String realmGet$path() {
        return this.path;
    }

    @Override
    public String realmGet$url() {
        return this.url;
    }

    @Override
    public void realmSet$downloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }
}
