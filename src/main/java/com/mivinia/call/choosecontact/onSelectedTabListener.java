/*
 * Callbacks for a contact-selection screen: adding or removing a member, starting group creation
 * from a view, and asking for a refresh.
 */
package com.mivinia.call.choosecontact;

import android.view.View;

import com.mivinia.call.dao.DepartmentMemberBean;

public interface onSelectedTabListener {
    void addUser(DepartmentMemberBean bean);
    void removeUser(DepartmentMemberBean bean);
    // 建立群聊
    void onCreateGroupContact(View view);
    void onRefresh();
}
