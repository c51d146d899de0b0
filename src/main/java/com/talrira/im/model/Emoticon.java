/*
 * Realm model for one custom emoticon, keyed by id. It holds remote URIs for the full image and
 * its thumbnail, local file paths for both, a status string and a last-modified time. Each
 * constructor injects the proxy context when needed, nulls out the two URIs and the two paths,
 * then sets the fields it takes; id, status and lastModifiedDate otherwise keep their Java
 * defaults. getImageUri can fill in a missing full-image URI from the thumbnail URI and stores the
 * result, and getKey turns the stored image URI into a file name through FileUtils.
 */
package com.talrira.im.model;

import com.talrira.im.utils.FileUtils;

import io.realm.EmoticonRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

public class Emoticon extends RealmObject implements Serializable, EmoticonRealmProxyInterface {
    @PrimaryKey
    private String id;
    private String imageUri;
    private long lastModifiedDate;
    private String status;
    private String thumbImageUri;
    private String path;
    private String thumbPath;


    /**
     * No id is set here, so the primary key stays null until setId is called.
     */
    public Emoticon() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$imageUri(null);
        realmSet$thumbImageUri(null);
        realmSet$path(null);
        realmSet$thumbPath(null);

    }


    public Emoticon(String id) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$imageUri(null);
        realmSet$thumbImageUri(null);
        realmSet$path(null);
        realmSet$thumbPath(null);
        realmSet$id(id);
    }

    /**
     * Only the thumbnail URI is known; getImageUri later derives the full-image URI from it.
     */
    public Emoticon(String id, String thumbImageUri) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$imageUri(null);
        realmSet$thumbImageUri(null);
        realmSet$path(null);
        realmSet$thumbPath(null);
        realmSet$id(id);
        realmSet$thumbImageUri(thumbImageUri);
    }

    /**
     * thumbImageUri stays null, so getImageUri derives nothing and returns imageUri as passed,
     * null included.
     */
    public Emoticon(String id, String imageUri, long lastModifiedDate, String status) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$imageUri(null);
        realmSet$thumbImageUri(null);
        realmSet$path(null);
        realmSet$thumbPath(null);
        realmSet$id(id);
        realmSet$imageUri(imageUri);
        realmSet$lastModifiedDate(lastModifiedDate);
        realmSet$status(status);
    }

    public Emoticon(String id, String imageUri, String thumbImageUri) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$imageUri(null);
        realmSet$thumbImageUri(null);
        realmSet$path(null);
        realmSet$thumbPath(null);
        realmSet$id(id);
        realmSet$imageUri(imageUri);
        realmSet$thumbImageUri(thumbImageUri);
    }



    /**
     * Reads the stored field rather than calling getImageUri, so when only a thumbnail URI is
     * known, the key depends on whether getImageUri has already filled imageUri in.
     */
    public String getKey() {
        return FileUtils.getFileNameFromUrl(realmGet$imageUri());
    }


    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getImageUri() {
        // 没有原图地址时从缩略图地址推出原图地址
        if ((realmGet$imageUri() == null) && (realmGet$thumbImageUri() != null)) {
            // The argument is a regular expression, so each dot matches any character. Example:
            // thumbnail "img/abc_48_48.jpg" splits to ["img/abc"], which becomes imageUri; a URI
            // without the suffix splits to itself, so imageUri becomes the thumbnail URI.
            String[] arrUrl = realmGet$thumbImageUri().split("_48_48.jpg");
            // A thumbnail URI made only of the suffix splits into an empty array, because trailing
            // empty strings are dropped; imageUri then stays null.
            if (arrUrl.length > 0) {
                // Writing the derived value back means later calls skip this derivation, since
                // imageUri is no longer null.
                realmSet$imageUri(arrUrl[0]);
            }
        }
        return realmGet$imageUri();
    }


    public void setImageUri(String imageUri) {
        realmSet$imageUri(imageUri);
    }

    public long getLastModifiedDate() {
        return realmGet$lastModifiedDate();
    }

    public void setLastModifiedDate(long lastModifiedDate) {
        realmSet$lastModifiedDate(lastModifiedDate);
    }

    public String getStatus() {
        return realmGet$status();
    }

    public void setStatus(String status) {
        realmSet$status(status);
    }


    public String getThumbImageUri() {
        return realmGet$thumbImageUri();
    }

    public void setThumbImageUri(String thumbImageUri) {
        realmSet$thumbImageUri(thumbImageUri);
    }


    public String getPath() {
        return realmGet$path();
    }

    public void setPath(String path) {
        realmSet$path(path);
    }


    public String getThumbPath() {
        return realmGet$thumbPath();
    }


    public void setThumbPath(String thumbPath) {
        realmSet$thumbPath(thumbPath);
    }


    /**
     * Direct field access; for a managed object, Realm's proxy subclass overrides these accessors.
     */
    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$imageUri() {
        return this.imageUri;
    }

    @Override
    public long realmGet$lastModifiedDate() {
        return this.lastModifiedDate;
    }

    @Override
    public String realmGet$path() {
        return this.path;
    }

    @Override
    public String realmGet$status() {
        return this.status;
    }

    @Override
    public String realmGet$thumbImageUri() {
        return this.thumbImageUri;
    }

    @Override
    public String realmGet$thumbPath() {
        return this.thumbPath;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$imageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public void realmSet$lastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$thumbImageUri(String thumbImageUri) {
        this.thumbImageUri = thumbImageUri;
    }

    @Override
    public void realmSet$thumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
