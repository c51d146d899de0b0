package com.cydelix.tangmeeting.invitation.Task;

import com.cydelix.db.bean.BeanContactServer;

import java.util.List;

/**
 * 服务器通讯录同步到本地完成的通知
 */
public interface IGetAddressBookToServer {

    /**
     * @param al 服务器返回的通讯录
     */
    void getAddressBookToTableServer(List<BeanContactServer> al);
}
