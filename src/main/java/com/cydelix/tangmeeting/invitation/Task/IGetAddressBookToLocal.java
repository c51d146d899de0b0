package com.cydelix.tangmeeting.invitation.Task;

import com.cydelix.db.bean.BeanContactLocal;

import java.util.List;

/**
 * 本地通讯录读取完成的通知
 */
public interface IGetAddressBookToLocal {

    /**
     * @param al 本地通讯录
     */
    void getAddressBookToTableLocal(List<BeanContactLocal> al);
}
