/*
 * Declares the operations the meeting screen uses to manage video views. These cover placing and
 * removing user videos, stopping them and getting back the stopped user ids, keeping a list of
 * videos tied to desktop sharing, reacting to sync and monitor transitions, and selecting the
 * camera.
 */
package com.cydelix.tangmeeting.meeting.video;

import com.cydelix.tangmeeting.meeting.list.UserListContract;

import java.util.List;

/**
 * Define the action of video view.
 */

public interface IViewManager {

    void onDesktopShared(boolean isStart);

    long[] getVideoListWithDesktop();

    void setVideoListWithDesktop(long[] ids);

    void startViewDesktop();

    long[] stopAllVideoWithoutSettingId(boolean isDesktopSharing);

    long[] stopAllVideo();

    long[] stopVideoSync();

    void shareMyVideo(boolean show);

    void stopMyVideo();

    void showVideoView(long userId);

    void removeVideoView(long userId);

    void removeVideoView(long userId, boolean isDesktopSharing);

    void onMonitorStart();

    void showSyncVideos(List<Long> list);

    void showVideo(long userId);

    void sendSyncMessage();

    int getVideoCount();

    void setUserListPresenter(UserListContract.Presenter presenter);

    boolean isDesktopShowing();

    long[] getShowingVideoIds();

    int getCurrentCamera();

    void setCurrentCamera(int currentCamera);
}
