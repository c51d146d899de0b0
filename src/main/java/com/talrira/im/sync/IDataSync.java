/*
 * Contract for pushing a changed user or group into in-memory caches.
 */
package com.talrira.im.sync;

import com.talrira.im.model.Group;
import com.talrira.im.model.User;

/**
 * 刷新数据到内存中，方便生成最新的user来用来发IM消息
 */

public interface IDataSync {

    void refreshUser(User user);

    void refreshGroup(Group group);

}
