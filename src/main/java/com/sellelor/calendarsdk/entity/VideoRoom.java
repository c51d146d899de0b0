package com.sellelor.calendarsdk.entity;

/**
 * 组织中的视频会议室
 */
public class VideoRoom {
    /**
     * 会议室名称，可含 HTML 标记
     */
    public String roomTitle;
}
