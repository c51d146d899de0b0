/*
 * Declares getter/setter pairs, prefixed realmGet$ and realmSet$, for ten fields: an id, mUids and
 * mUnames, a send timestamp, text content, image, image-thumbnail and audio URLs, an audio
 * duration and a file path. The timestamp and duration are longs; the other eight are strings.
 */
package io.realm;

public interface MassSendModelRealmProxyInterface {
    String realmGet$id();
    void realmSet$id(String id);

    String realmGet$mUids();
    void realmSet$mUids(String mUids);

    String realmGet$mUnames();
    void realmSet$mUnames(String mUnames);

    long realmGet$sendTimeStamp();
    void realmSet$sendTimeStamp(long sendTimeStamp);

    String realmGet$contentText();
    void realmSet$contentText(String contentText);

    String realmGet$contentImageUrl();
    void realmSet$contentImageUrl(String contentImageUrl);

    String realmGet$contentImageThumbUrl();
    void realmSet$contentImageThumbUrl(String contentImageThumbUrl);

    String realmGet$contentAudioUrl();
    void realmSet$contentAudioUrl(String contentAudioUrl);

    long realmGet$contentAudioDuration();
    void realmSet$contentAudioDuration(long contentAudioDuration);

    String realmGet$filePath();
    void realmSet$filePath(String filePath);
}
