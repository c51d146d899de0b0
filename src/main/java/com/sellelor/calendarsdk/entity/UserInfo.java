package com.sellelor.calendarsdk.entity;

/**
 * 登录会议服务器的用户：本人也是组织中的一个联系人，另带部门 id 与配置。
 */
public class UserInfo extends Contacter {
    private static final long serialVersionUID = 1L;

    public int deptID;
    public UserConfig config;

    public UserConfig getConfig() {
        return config;
    }
}
