package com.cydelix.tangmeeting.share;

/**
 * A meeting invitation to share: where to, its title, the text and the meeting link.
 */
public class ShareModel {
    private ShareType type;
    private String title;
    private String message;
    private String url;

    public ShareModel(ShareType type, String title, String message, String url) {
        this.type = type;
        this.title = title;
        this.message = message;
        this.url = url;
    }

    public ShareType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
