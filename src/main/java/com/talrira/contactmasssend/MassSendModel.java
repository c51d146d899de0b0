/*
 * Realm-stored record of one mass send: the receiver ids and names, the content that was sent and
 * the send time. When MassSendController writes it, only one kind of content is set at a time.
 * MassSendAdapter reads the content fields back to choose which bubble to render. The class is
 * also Serializable.
 */
package com.talrira.contactmasssend;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class MassSendModel extends RealmObject implements Serializable {

    /**
     * MassSendController.saveModel sets this to a random UUID before each store.
     */
    @PrimaryKey
    private String id;
    /**
     * Comma-separated receiver ids, split on "," when sending.
     */
    private String mUids;
    /**
     * Comma-separated receiver names, split to build the row's count and name list.
     */
    private String mUnames;
    private String contentText;
    private String contentImageUrl;
    private String contentImageThumbUrl;
    private String contentAudioUrl;
    /**
     * Voice length as passed to sendVoice; it is cast to int when a voice message is built.
     */
    private long contentAudioDuration;
    /**
     * Zero means unset; see getSendTimeStamp.
     */
    private long sendTimeStamp;
    private String filePath;

    /**
     * Ids and names start as empty strings rather than null, so splitting them never dereferences
     * null.
     */
    public MassSendModel() {
        setUids("");
        setUnames("");
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUids() {
        return mUids;
    }

    public void setUids(String uids) {
        mUids = uids;
    }

    public String getUnames() {
        return mUnames;
    }

    public void setUnames(String unames) {
        mUnames = unames;
    }

    public long getSendTimeStamp() {
        // The first read of an unset time stores the current time, so later reads return that same
        // moment.
        if (sendTimeStamp == 0) {
            sendTimeStamp = System.currentTimeMillis();
        }
        return sendTimeStamp;
    }

    public void setSendTimeStamp(long sendTimeStamp) {
        this.sendTimeStamp = sendTimeStamp;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public String getContentImageUrl() {
        return contentImageUrl;
    }

    public void setContentImageUrl(String contentImageUrl) {
        this.contentImageUrl = contentImageUrl;
    }

    public String getContentAudioUrl() {
        return contentAudioUrl;
    }

    public void setContentAudioUrl(String contentAudioUrl) {
        this.contentAudioUrl = contentAudioUrl;
    }

    public long getContentAudioDuration() {
        return contentAudioDuration;
    }

    public void setContentAudioDuration(long contentAudioDuration) {
        this.contentAudioDuration = contentAudioDuration;
    }

    public String getContentImageThumbUrl() {
        return contentImageThumbUrl;
    }

    public void setContentImageThumbUrl(String contentImageThumbUrl) {
        this.contentImageThumbUrl = contentImageThumbUrl;
    }
}
