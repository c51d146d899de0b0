/*
 * User data passed to the call kit; Id is required, and an empty name falls back to it.
 */
package com.talrira.gnet.tang.kit;

import android.support.annotation.NonNull;

public class UserInfo {
    @NonNull
    public String  Id; //tang的用户ID
    public String  UserName; //用户名
    public String  Avatar; //头像
    public String  PhoneNumber; //手机号
}
