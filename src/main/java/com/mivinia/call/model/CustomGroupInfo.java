package com.mivinia.call.model;

import com.mivinia.call.dao.UserBean;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义组: a named list of contacts kept on the server. checked is only the selection state in
 * the list.
 */
public class CustomGroupInfo implements Serializable {
    private String groupId;
    private String name;
    private String imageUrl;
    private List<UserBean> members;
    private boolean checked;

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<UserBean> getMembers() {
        return members;
    }

    public void setMembers(List<UserBean> members) {
        this.members = members;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
