package com.mivinia.call.event;

import com.mivinia.call.dao.DepartmentMemberBean;

import java.util.List;

/**
 * 通讯录模块的 EventBus 事件类型，字段携带数据
 */
public class CallEventManager {
    private CallEventManager() {
    }

    /**
     * 通讯录选人完成，users 为选中的人员
     */
    public static class OnRNAddressBookSelectResult2 {
        public List<DepartmentMemberBean> users;

        public OnRNAddressBookSelectResult2(List<DepartmentMemberBean> users) {
            this.users = users;
        }
    }

    /**
     * 通讯录选人取消
     */
    public static class OnRNAddressBookSelectCancelResult2 {
    }
}
