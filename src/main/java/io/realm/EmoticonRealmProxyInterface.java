/*
 * Declares getter/setter pairs, prefixed realmGet$ and realmSet$, for seven fields. Six are
 * strings: path, id, status, the image and thumbnail URIs, and the thumbnail path. The seventh is
 * lastModifiedDate, held as a long.
 */
package io.realm;

public interface EmoticonRealmProxyInterface {
    String realmGet$path();
    void realmSet$path(String path);

    String realmGet$id();
    void realmSet$id(String id);

    String realmGet$status();
    void realmSet$status(String status);

    String realmGet$imageUri();
    void realmSet$imageUri(String imageUri);

    String realmGet$thumbImageUri();
    void realmSet$thumbImageUri(String thumbImageUri);

    String realmGet$thumbPath();
    void realmSet$thumbPath(String thumbPath);

    long realmGet$lastModifiedDate();
    void realmSet$lastModifiedDate(long lastModifiedDate);
}
