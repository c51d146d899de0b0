/*
 * Groups plain payload classes, each carrying the data for one kind of selection or UI event: a
 * uid string, a selected flag with a member list, a single member, or a View. The classes hold
 * only public fields set in their constructors and have no behaviour of their own. OnFriendSelect
 * and OnToggleRefresh carry no data, so their type alone is the message.
 */
package com.mivinia.call.bridge;

import android.view.View;

import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
    public static class OnRNAddressBookSelectResult {
        /**
         * The field defaults to an empty string, so the no-argument constructor never leaves uids
         * null; the other constructor stores whatever it is given, including null.
         */
        public String uids = "";
        public OnRNAddressBookSelectResult() {

        }
        public OnRNAddressBookSelectResult(String uids) {
            this.uids = uids;
        }
    }
    public static class OnFriendSelect {

    }
    public static class OnRNAddressBookSelectResult2 {
        public String uids = "";
        public OnRNAddressBookSelectResult2() {

        }
        public OnRNAddressBookSelectResult2(String uids) {
            this.uids = uids;
        }
    }

    public static class OnToggleSelectGroupResult {
        public List<DepartmentMemberBean> beans = null;

        public boolean isSelected;

        /**
         * beans is still null at this point, so this always creates a new one-element list, and a
         * null bean is added as a null element.
         */
        public OnToggleSelectGroupResult(boolean isSelect, DepartmentMemberBean bean) {
            this.isSelected = isSelect;
            if (beans == null) {
                beans = new ArrayList<>();
            }
            beans.add(bean);
        }


        /**
         * The caller's list is kept as is, not copied; only a null list is replaced by a new empty
         * one.
         */
        public OnToggleSelectGroupResult(boolean isSelect, List<DepartmentMemberBean> bean) {
            this.isSelected = isSelect;
            this.beans = bean;
            if (beans == null) {
                this.beans = new ArrayList<>();
            }
        }
    }

    /**
     * Same shape as OnToggleSelectGroupResult but a separate type, so receivers can tell group
     * selections from contact selections by class.
     */
    public static class OnToggleSelectContactResult {
        public List<DepartmentMemberBean> beans = null;

        public boolean isSelected;

        public OnToggleSelectContactResult(boolean isSelect, DepartmentMemberBean bean) {
            this.isSelected = isSelect;
            if (beans == null) {
                beans = new ArrayList<>();
            }
            beans.add(bean);
        }


        public OnToggleSelectContactResult(boolean isSelect, List<DepartmentMemberBean> bean) {
            this.isSelected = isSelect;
            this.beans = bean;
            if (beans == null) {
                this.beans = new ArrayList<>();
            }
        }
    }


    public static class OnDelSelectContactResult {
        public DepartmentMemberBean bean = null;

        public OnDelSelectContactResult(DepartmentMemberBean bean) {
            this.bean = bean;
        }
    }

    public static class OnToggleRefresh {}

    public static class OnToggleConfirm {
        public View mView;

        public OnToggleConfirm(View view) {
            mView = view;
        }
    }
}
