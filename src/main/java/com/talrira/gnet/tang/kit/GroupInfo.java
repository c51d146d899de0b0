/*
 * Group data passed from the app to the call kit: its id, name and members, whose list starts
 * empty.
 */
package com.talrira.gnet.tang.kit;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class GroupInfo {
    @NonNull
    public String Id; //群ID
    public String Name; //群名
    @NonNull
    public List<UserInfo> UserInfoList = new ArrayList<>(); //群成员列表
}
