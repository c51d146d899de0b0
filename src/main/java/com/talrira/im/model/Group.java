package com.talrira.im.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组, as the group detail request returns it and as it is stored in the GROUP table. The
 * member list comes with the reply only and is not stored.
 */
public class Group extends BaseModel {
    private String groupId;
    private String name;
    private String icon;
    /** 群公告 */
    private String memo;
    private String cid;
    /** 当前用户是否群主 */
    private boolean isOwner;
    /** 是否仅群主可管理 */
    private boolean isManage;

    private List<User> users = new ArrayList<>();

    public Group() {
    }

    public Group(String groupId, String name, String icon, String memo, String cid, boolean isOwner,
            boolean isManage) {
        this.groupId = groupId;
        this.name = name;
        this.icon = icon;
        this.memo = memo;
        this.cid = cid;
        this.isOwner = isOwner;
        this.isManage = isManage;
    }

    @Override
    public String getPrimaryKey() {
        return groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public boolean isManage() {
        return isManage;
    }

    public void setManage(boolean manage) {
        isManage = manage;
    }

    public List<User> getUsers() {
        return users;
    }
}
