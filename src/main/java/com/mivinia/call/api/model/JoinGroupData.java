package com.mivinia.call.api.model;

import java.io.Serializable;

/**
 * Reply data of the join group request: the group that was created or joined (id, name), or, when
 * the selection came down to one person, that user (userId, userName).
 */
public class JoinGroupData implements Serializable {
    private String id;
    private String name;
    private String userId;
    private String userName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
