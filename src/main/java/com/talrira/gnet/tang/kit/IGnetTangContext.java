/*
 * Callbacks the call code uses to look up users and groups by id.
 */
package com.talrira.gnet.tang.kit;

public interface IGnetTangContext {
    UserInfo getUserInfoByImid(String imid);
    UserInfo getCurrentUserInfo();
    GroupInfo getGroupInfoListByGroupId(String groupId);
}
