package com.tang.gnettangsdkui.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A group as the host describes it; its members are listed in a group call before they join.
 */
public class GroupEntity {
    private String mGroupId;
    private String mGroupName;
    private Bitmap mGroupAvatar;
    private List<UserEntity> mMembers = new ArrayList<UserEntity>();

    public GroupEntity(String groupId, String groupName) {
        this.mGroupId = groupId;
        this.mGroupName = groupName;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        this.mGroupName = groupName;
    }

    public Bitmap getGroupAvatar() {
        return mGroupAvatar;
    }

    public void setGroupAvatar(Bitmap groupAvatar) {
        this.mGroupAvatar = groupAvatar;
    }

    public List<UserEntity> getMembers() {
        return mMembers;
    }
}
