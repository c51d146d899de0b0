/*
 * Picks the selection icon for contact rows from the shared SelectContactManager state. A member
 * whose id is in the disable-delete uid set gets the grey icon. Otherwise the icon shows selected
 * or unselected depending on whether the manager's list contains the member. UserBean overloads
 * convert to DepartmentMemberBean first, so both kinds are checked against the same list and uid
 * set.
 */
package com.mivinia.call.helper;

import android.widget.ImageView;

import com.mivinia.call.R;
import com.mivinia.call.choosecontact.SelectContactManager;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.UserBean;

public enum  CheckBoxHelper {

    INSTANCE;

    public void renderCheckBox(ImageView view, DepartmentMemberBean item) {
        if (view != null && item != null) {
            // The disabled check runs first, so a locked member shows the grey icon even when it
            // is also in the selected list.
            if (isCheckboxDisable(item)) {
                view.setImageResource(R.drawable.icon_grey_del);
            } else {
                view.setImageResource(isChecked(item) ? R.drawable.icon_sel : R.drawable.icon_nor);
            }
        }
    }

    public void renderCheckBox(ImageView view, UserBean item) {
        if (view != null && item != null) {
            renderCheckBox(view, item.convertToDepartmentMemberBean());
        }
    }

    /**
     * This overload bypasses the manager entirely and trusts the caller's flag.
     */
    public void renderCheckBox(ImageView view, boolean checked) {
        if (view != null) {
            view.setImageResource(checked ? R.drawable.icon_sel : R.drawable.icon_nor);
        }
    }

    public boolean isCheckboxDisable(DepartmentMemberBean item) {
        return item != null && SelectContactManager.INSTANCE.getDisableDelUids().contains(item.userId);
    }

    public boolean isCheckboxDisable(UserBean item) {
        return item != null && SelectContactManager.INSTANCE.getDisableDelUids().contains(item.id);
    }

    public boolean isChecked(DepartmentMemberBean item) {
        return item != null && SelectContactManager.INSTANCE.getList().contains(item);
    }

    public boolean isChecked(UserBean item) {
        return item != null && SelectContactManager.INSTANCE.getList().contains(item.convertToDepartmentMemberBean());
    }

}
