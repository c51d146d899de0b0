package com.sellelor.calendarsdk.common;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.thrift.PresenceType;

/**
 * 用户在线状态的显示
 */
public class UserStatusManager {

    /**
     * 在线状态对应的小图标
     */
    public static int getResourceId(PresenceType presenceType) {
        switch (presenceType) {
            case ONLINE:
                return R.mipmap.presence_online;
            case BUSY:
                return R.mipmap.presence_busy;
            case AWAY:
                return R.mipmap.presence_away;
            default:
                return R.mipmap.presence_offline;
        }
    }
}
