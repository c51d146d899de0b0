package com.sellelor.calendarsdk.entity;

import android.text.TextUtils;

import com.sellelor.calendarsdk.biz.recurrent.RecurrentConfProperty;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 日历中的一个会议
 */
public class Conference implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 日历事件 id，会议链接中的 id
     */
    public long eventId;
    /**
     * 会议号
     */
    public int confId;
    /**
     * 参会密码
     */
    public String pcode;
    public String title;
    /**
     * 开始时间，秒
     */
    public long startTime;
    /**
     * 时长，分钟
     */
    public int length;
    public String location;
    public String summary;
    public int hostId;
    public String hostName;
    public ArrayList<Contacter> participants = new ArrayList<>();
    /**
     * 外部参会人的邮箱或电话
     */
    public ArrayList<String> externals = new ArrayList<>();
    /**
     * 视频会议室 id，不在会议室开的会为空
     */
    public String roomId;
    /**
     * 循环规则，不循环为 null
     */
    public RecurrentConfProperty recurrent;

    public boolean isOwenConf(int userId) {
        return hostId == userId;
    }

    public boolean isVideoRoomConf() {
        return !TextUtils.isEmpty(roomId);
    }
}
