/*
 * Callback interface handing one DepartmentMemberBean to its onSave method.
 */
package com.mivinia.call.listener;

import com.mivinia.call.dao.DepartmentMemberBean;

public interface OnSaveDepartmentMemberBeanListener {

    void onSave(DepartmentMemberBean bean);

}
