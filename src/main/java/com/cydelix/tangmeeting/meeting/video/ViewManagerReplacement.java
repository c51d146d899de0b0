/*
 * Manages two video slots, top and bottom, and decides which user's video a new request
 * overwrites, keeping the main speaker and the local user on screen when possible. showVideoView
 * and removeVideoView update videoCount together with replaceView, the slot the next replacement
 * targets. While the desktop is shared only the top slot is used, and the videos stopped when
 * sharing began are recorded in a four-entry list read through getVideoListWithDesktop. User
 * lookups go through the presenter from setUserListPresenter, which must be set before videos are
 * shown, stopped for desktop sharing or filtered on monitor start.
 */
package com.cydelix.tangmeeting.meeting.video;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.meeting.list.UserListContract;

import java.util.Arrays;
import java.util.List;

public class ViewManagerReplacement implements IViewManager {

    private int videoCount;
    private VideoViewReplacement topVideoView;
    private VideoViewReplacement bottomVideoView;
    private VideoViewReplacement replaceView;
    private UserListContract.Presenter userListPresenter;
    private int currentCamera = 1;
    /**
     * Entry 0 holds the main speaker, entry 1 the local user, and entries 2 and 3 other users; -1
     * marks an empty entry.
     */
    private long[] videoListWithDesktop = new long[] {-1, -1, -1, -1};
    private boolean isDesktopShowing;

    /**
     * currentVideos must hold at least two ids, the top one first and then the bottom one.
     */
    public ViewManagerReplacement(int currentCount, long[] currentVideos, boolean isDesktop) {
        videoCount = currentCount;
        isDesktopShowing = isDesktop;
        topVideoView = new VideoViewReplacement();
        bottomVideoView = new VideoViewReplacement();
        topVideoView.setUserId(currentVideos[0]);
        bottomVideoView.setUserId(currentVideos[1]);
    }

    @Override
    public void onDesktopShared(boolean isStart) {
        isDesktopShowing = isStart;
        // Starting a share stops the visible videos and records them; ending it forgets the
        // recorded list.
        if (isStart) {
            if (videoCount > 0) {
                stopAllVideoWithoutSettingId(true);
            }
        } else {
            videoListWithDesktop = new long[] {-1, -1, -1, -1};
        }
    }

    @Override
    public long[] getVideoListWithDesktop() {
        return videoListWithDesktop;
    }

    @Override
    public void setVideoListWithDesktop(long[] ids) {
        videoListWithDesktop = ids;
    }

    @Override
    public void startViewDesktop() {

    }

    /**
     * Clears both slots but leaves videoCount as it is, so a video shown during sharing overwrites
     * the top slot instead of counting up. Returns the stopped ids, with -1 for an empty slot.
     */
    @Override
    public long[] stopAllVideoWithoutSettingId(boolean isDesktopSharing) {
        long[] ids = new long[2];
        ids[0] = -1;
        ids[1] = -1;
        if (topVideoView.getUserId() > 0) {
            ids[0] = topVideoView.getUserId();
            topVideoView.setUserId(-1);
        }
        if (bottomVideoView.getUserId() > 0) {
            ids[1] = bottomVideoView.getUserId();
            bottomVideoView.setUserId(-1);
        }

        boolean topMainSpeaker = false;
        boolean bottomMySelf = false;
        long mainSpeaker = userListPresenter.getMainSpeakerUserId();
        long mainSpeakerBox = userListPresenter.getMainSpeakerBoxUserId();
        // Example: top 10 is the main speaker and bottom 30 is another user, with two videos.
        // Entry 0 becomes 10, and entry 2 gets 30, the id that matches neither fixed entry.
        for (long id : ids) {
            if (id > 0 && (id == mainSpeaker || id == mainSpeakerBox)) {
                videoListWithDesktop[0] = id;
                topMainSpeaker = true;
            }
            if (id > 0 && id == userListPresenter.getMySelf().getUserId()) {
                videoListWithDesktop[1] = id;
                bottomMySelf = true;
            }
        }
        if (!topMainSpeaker || !bottomMySelf) {
            if (topMainSpeaker || bottomMySelf) {
                // only one of the fixed slots is taken: keep the other video in slot 2
                if (videoCount == 2) {
                    videoListWithDesktop[2] = ids[0] != videoListWithDesktop[0] && ids[0] != videoListWithDesktop[1]
                            ? ids[0] : ids[1];
                }
            } else if (videoCount == 1) {
                videoListWithDesktop[2] = ids[0] > 0 ? ids[0] : ids[1];
            } else {
                if (topVideoView == replaceView) {
                    videoListWithDesktop[2] = ids[0];
                    videoListWithDesktop[3] = ids[1];
                } else {
                    videoListWithDesktop[2] = ids[1];
                    videoListWithDesktop[3] = ids[0];
                }
            }
        }
        return ids;
    }

    /**
     * Unlike stopAllVideoWithoutSettingId, this also resets videoCount and records nothing in the
     * desktop list.
     */
    @Override
    public long[] stopAllVideo() {
        long[] ids = new long[2];
        ids[0] = -1;
        ids[1] = -1;
        if (topVideoView.getUserId() > 0) {
            ids[0] = topVideoView.getUserId();
            topVideoView.setUserId(-1);
        }
        if (bottomVideoView.getUserId() > 0) {
            ids[1] = bottomVideoView.getUserId();
            bottomVideoView.setUserId(-1);
        }
        videoCount = 0;
        LogUtil.i("tangphone", "---> stop all video : " + Arrays.toString(ids));
        return ids;
    }

    @Override
    public long[] stopVideoSync() {
        return stopAllVideo();
    }

    @Override
    public void shareMyVideo(boolean isMainSpeaker) {
        LogUtil.i("tangphone", "--> viewManager shareMyVideo");
        showVideoView(userListPresenter.getMySelf().getUserId());
    }

    @Override
    public void stopMyVideo() {
        LogUtil.i("tangphone", "--> viewManager stopMyVideo");
        removeVideoView(userListPresenter.getMySelf().getUserId());
    }

    /**
     * Example with two videos, top 10 the local user and bottom 30, neither of them main speaker:
     * showing 40 points replaceView at bottom and puts 40 there, so the local user stays on
     * screen.
     */
    @Override
    public void showVideoView(long userId) {
        LogUtil.i("tangphone", "view manager, show video : " + userId);
        // An id already in a slot is ignored; since cleared slots hold -1, asking for -1 also
        // returns here while a slot is cleared.
        if (userId == topVideoView.getUserId() || userId == bottomVideoView.getUserId()) {
            LogUtil.i("tangphone", "view manager, video is showing, return : " + userId);
            return;
        }
        if (isDesktopShowing) {
            showVideoViewWithDesktopSharing(userId);
        } else {
            // The first video goes to the top slot, which becomes the one to replace.
            if (videoCount == 0) {
                videoCount++;
                topVideoView.setUserId(userId);
                replaceView = topVideoView;
            } else if (videoCount == 1) {
                videoCount++;
                VideoViewReplacement showView;
                if (topVideoView.getUserId() > 0) {
                    replaceView = topVideoView;
                    showView = bottomVideoView;
                } else {
                    replaceView = bottomVideoView;
                    showView = topVideoView;
                }
                if (isRoleMainSpeaker(userId)) {
                    showView.setUserId(userId);
                } else {
                    CbTangUser replaceUser = getUserById(replaceView.getUserId());
                    if (replaceUser != null && replaceUser.isRoleMainSpeaker()) {
                        replaceView = showView;
                        showView.setUserId(userId);
                    } else {
                        showView.setUserId(userId);
                    }
                }
            } else if (videoCount == 2) {
                // A main speaker overwrites the target, and the target then flips so the next
                // replacement lands on the other slot rather than on the main speaker.
                if (isRoleMainSpeaker(userId)) {
                    replaceView.setUserId(userId);
                    if (replaceView == topVideoView) {
                        replaceView = bottomVideoView;
                    } else {
                        replaceView = topVideoView;
                    }
                } else {
                    boolean isChange = false;
                    // With no main speaker shown, the local user's slot is protected. If the local
                    // user is not shown either, the target flips after each replacement so
                    // successive videos alternate between slots. When a main speaker is shown, the
                    // existing target is used as it stands.
                    if (!isRoleMainSpeaker(topVideoView.getUserId())
                            && !isRoleMainSpeaker(bottomVideoView.getUserId())) {
                        if (topVideoView.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {
                            replaceView = bottomVideoView;
                        } else if (bottomVideoView.getUserId() == MainBusiness.getInstance().getconfMyUserId()) {
                            replaceView = topVideoView;
                        } else {
                            isChange = true;
                        }
                    }
                    replaceView.setUserId(userId);
                    if (isChange) {
                        changeReplaceView();
                    }
                }
            }
        }
    }

    private void changeReplaceView() {
        if (replaceView == topVideoView) {
            replaceView = bottomVideoView;
        } else {
            replaceView = topVideoView;
        }
    }

    /**
     * While the desktop is shared only the top view is used. The first video fills it and a later
     * one overwrites it.
     */
    private void showVideoViewWithDesktopSharing(long userId) {
        if (videoCount == 0) {
            videoCount++;
            topVideoView.setUserId(userId);
            replaceView = topVideoView;
        } else {
            topVideoView.setUserId(userId);
        }
        updateVideListWithDesktop(userId);
    }

    /**
     * Clears only the first entry equal to userId. Example: list [10, 20, -1, -1] and user 20
     * shown gives [10, -1, -1, -1].
     */
    private void updateVideListWithDesktop(long userId) {
        int index = -1;
        for (int i = 0; i < 4; i++) {
            if (videoListWithDesktop[i] == userId) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            videoListWithDesktop[index] = -1;
        }
    }

    @Override
    public void removeVideoView(long userId) {
        removeVideoView(userId, true);
    }

    /**
     * The second argument is not read, so both overloads behave alike.
     */
    @Override
    public void removeVideoView(long userId, boolean isDesktopSharing) {
        LogUtil.i("tangphone", "view manager, remove video : " + userId);
        int currentVideos = videoCount;
        // Nothing changes unless the user is in a slot and videoCount is non-zero.
        if ((topVideoView.getUserId() == userId || bottomVideoView.getUserId() == userId) && videoCount != 0) {
            // With one video, only the replace target is cleared, and only if it holds the user.
            if (videoCount == 1) {
                if (replaceView.getUserId() == userId) {
                    videoCount--;
                    replaceView.setUserId(-1);
                }
            } else if (videoCount == 2) {
                videoCount--;
                if (replaceView.getUserId() == userId) {
                    replaceView.setUserId(-1);
                    if (replaceView == topVideoView) {
                        replaceView = bottomVideoView;
                    } else {
                        replaceView = topVideoView;
                    }
                } else {
                    if (replaceView == topVideoView) {
                        bottomVideoView.setUserId(-1);
                    } else {
                        topVideoView.setUserId(-1);
                    }
                }
            }
        }
    }

    @Override
    public void onMonitorStart() {
        // The ids are taken before any removal. Users the presenter cannot find are left on
        // screen, as are the main speaker and the local user.
        long[] videos = getShowingVideoIds();
        for (long id : videos) {
            CbTangUser user = getUserById(id);
            if (user != null && !user.isRoleMainSpeaker() && id != MainBusiness.getInstance().getconfMyUserId()) {
                removeVideoView(id);
            }
        }
    }

    @Override
    public void showSyncVideos(List<Long> list) {

    }

    @Override
    public void showVideo(long userId) {

    }

    @Override
    public void sendSyncMessage() {

    }

    @Override
    public int getVideoCount() {
        return videoCount;
    }

    @Override
    public void setUserListPresenter(UserListContract.Presenter presenter) {
        userListPresenter = presenter;
    }

    @Override
    public boolean isDesktopShowing() {
        return isDesktopShowing;
    }

    public CbTangUser getUserById(long userId) {
        return userListPresenter.getUserById(userId);
    }

    @Override
    public long[] getShowingVideoIds() {
        // Returns a new array with the top id, then the bottom id, and -1 for any id not above
        // zero.
        long[] ids = new long[2];
        ids[0] = -1;
        ids[1] = -1;
        if (topVideoView.getUserId() > 0) {
            ids[0] = topVideoView.getUserId();
        }
        if (bottomVideoView.getUserId() > 0) {
            ids[1] = bottomVideoView.getUserId();
        }
        return ids;
    }

    @Override
    public int getCurrentCamera() {
        return currentCamera;
    }

    @Override
    public void setCurrentCamera(int currentCamera) {
        this.currentCamera = currentCamera;
    }

    /**
     * An unknown user counts as not being the main speaker.
     */
    private boolean isRoleMainSpeaker(long userId) {
        CbTangUser user = getUserById(userId);
        return user != null ? user.isRoleMainSpeaker() : false;
    }
}
