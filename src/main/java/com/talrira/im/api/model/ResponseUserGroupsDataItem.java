package com.talrira.im.api.model;

import java.io.Serializable;

/**
 * One group of the current user in the group list replies. select is only the list's own
 * selection state and is not sent by the server.
 */
public class ResponseUserGroupsDataItem implements Serializable {

    private String id;
    private String name;
    private String portraitUri;
    private String creatorId;
    private int memberCount;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
