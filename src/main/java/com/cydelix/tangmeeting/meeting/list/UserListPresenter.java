package com.cydelix.tangmeeting.meeting.list;

import android.text.TextUtils;

import com.cydelix.TangSdkApp;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.core.base.BasePresenter;
import com.cydelix.net.utils.LogUtil;
import com.cydelix.sdk.IInvitationCall;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.meeting.MeetingPresenter;
import com.cydelix.tangmeeting.util.SessionError;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the members of the meeting for the participant list, as the meeting presenter reports
 * them, together with the list's own marks (video shown, part of the sync layout), and the people
 * being called into the meeting by phone until they join or the call fails. Each change is shown
 * by the view; the number of members also goes to the meeting presenter and to the invitation.
 */
public class UserListPresenter extends BasePresenter implements UserListContract.Presenter {
    private static final String TAG = "tangphone";

    private UserListContract.View mView;
    private final List<CbTangUser> mUsers = new ArrayList<>();
    /** people called by phone (negative ids), until they join or the call fails */
    private final List<CbTangUser> mCallingUsers = new ArrayList<>();
    /** members whose video is shown before they are in the list */
    private final List<Long> mShowingVideoIds = new ArrayList<>();
    private long mMyUserId = 0;
    private long mNextCallingId = -1;
    private boolean isConfMute = false;
    private boolean isConfLocked = false;
    private boolean isLoudspeakerOn = false;
    private int mReportedCount = -1;

    public UserListPresenter(UserListContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    public void setView(UserListContract.View view) {
        mView = view;
    }

    // ---- the list ----

    /**
     * Reads the members of the meeting again; the list's marks of members already known stay.
     */
    public void initUserList() {
        List<CbTangUser> users = MainBusiness.getInstance().getUserList();
        List<CbTangUser> old = new ArrayList<>(mUsers);
        mUsers.clear();
        for (CbTangUser user : users) {
            keepMarks(findIn(old, user.getUserId()), user);
            mUsers.add(user);
            onJoined(user);
        }
        long myUserId = MainBusiness.getInstance().getconfMyUserId();
        if (myUserId != 0) {
            mMyUserId = myUserId;
        }
        isConfMute = MainBusiness.getInstance().isConferMute();
        showList();
    }

    /**
     * The meeting screen is back: it gets the list and the menu again.
     */
    public void initUserListForRestore() {
        showList();
        mView.updateMenu();
        mView.updateLoudspeakerStatus(isLoudspeakerOn);
    }

    /**
     * Clears the video mark of members whose video is gone, and reports the number of members.
     */
    public void checkUserListStatus() {
        for (CbTangUser user : mUsers) {
            if (user.isShowVideo() && !user.isVideoShare()) {
                user.setShowVideo(false);
            }
        }
        showList();
    }

    public void addUser(CbTangUser user) {
        if (user == null) {
            return;
        }
        CbTangUser old = getUserById(user.getUserId());
        if (old != null) {
            keepMarks(old, user);
            mUsers.set(mUsers.indexOf(old), user);
        } else {
            mUsers.add(user);
        }
        onJoined(user);
        showList();
    }

    public void removeUser(CbTangUser user) {
        CbTangUser old = user == null ? null : getUserById(user.getUserId());
        if (old != null) {
            mUsers.remove(old);
            showList();
        }
    }

    /**
     * A member changed (audio, video, roles): its entry is replaced, keeping the list's marks.
     */
    public void onUserPorpertyChanged(CbTangUser user) {
        CbTangUser old = user == null ? null : getUserById(user.getUserId());
        if (old == null) {
            return;
        }
        keepMarks(old, user);
        mUsers.set(mUsers.indexOf(old), user);
        showList();
        if (user.getUserId() == mMyUserId) {
            mView.updateMenu();
        }
    }

    /**
     * The entry of the member changed (for example its video mark).
     */
    public void notifyDataChanged(long userId) {
        showList();
    }

    @Override
    public List<CbTangUser> getUserList() {
        return new ArrayList<>(mUsers);
    }

    public int getUserSize() {
        return mUsers.size();
    }

    @Override
    public CbTangUser getUserById(long userId) {
        return findIn(mUsers, userId);
    }

    /**
     * The own entry; kept after the meeting is left, null before the list was read.
     */
    @Override
    public CbTangUser getMySelf() {
        if (mMyUserId == 0) {
            mMyUserId = MainBusiness.getInstance().getconfMyUserId();
        }
        return getUserById(mMyUserId);
    }

    /**
     * The video of the member is shown; a member not yet in the list gets the mark when it comes.
     */
    public void addShowingVideoUserId(long userId) {
        CbTangUser user = getUserById(userId);
        if (user != null) {
            user.setShowVideo(true);
            showList();
        } else if (!mShowingVideoIds.contains(userId)) {
            mShowingVideoIds.add(userId);
        }
    }

    // ---- clients of the same account ----

    public CbTangUser getMainSpeaker() {
        for (CbTangUser user : mUsers) {
            if (user.isRoleMainSpeaker()) {
                return user;
            }
        }
        return null;
    }

    @Override
    public long getMainSpeakerUserId() {
        CbTangUser speaker = getMainSpeaker();
        return speaker != null ? speaker.getUserId() : -1;
    }

    @Override
    public long getMainSpeakerBoxUserId() {
        CbTangUser speaker = getMainSpeaker();
        CbTangUser box = speaker != null ? getBoxUserByUmsId(speaker.getUmsUserId()) : null;
        return box != null ? box.getUserId() : -1;
    }

    /**
     * The meeting box that joined with the account, or null.
     */
    public CbTangUser getBoxUserByUmsId(long umsUserId) {
        for (CbTangUser user : mUsers) {
            if (umsUserId > 0 && user.getUmsUserId() == umsUserId && user.isBoxClient()) {
                return user;
            }
        }
        return null;
    }

    /**
     * The PC client that joined with the account, or null.
     */
    public CbTangUser getPCUserByUmsId(long umsUserId) {
        for (CbTangUser user : mUsers) {
            if (umsUserId > 0 && user.getUmsUserId() == umsUserId && user.isPCClient()) {
                return user;
            }
        }
        return null;
    }

    /**
     * The other clients of the account, besides userId, in three slots: the meeting box, the PC
     * client, another mobile client; an empty slot is null.
     */
    public CbTangUser[] getOtherClient(long userId, long umsUserId) {
        CbTangUser[] clients = new CbTangUser[3];
        if (umsUserId <= 0) {
            return clients;
        }
        for (CbTangUser user : mUsers) {
            if (user.getUserId() == userId || user.getUmsUserId() != umsUserId) {
                continue;
            }
            int slot = user.isBoxClient() ? 0 : (user.isPCClient() ? 1 : 2);
            if (clients[slot] == null) {
                clients[slot] = user;
            }
        }
        return clients;
    }

    @Override
    public boolean hasBoxOrPC() {
        for (CbTangUser user : mUsers) {
            if (user.isBoxClient() || user.isPCClient()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSameAccountUser(long userId, long otherUserId) {
        CbTangUser user = getUserById(userId);
        CbTangUser other = getUserById(otherUserId);
        return user != null && other != null && user.getUmsUserId() > 0
                && user.getUmsUserId() == other.getUmsUserId();
    }

    // ---- phone calls ----

    /**
     * The people are being called into the meeting: they show in the list until they join (with
     * that phone) or their call fails.
     */
    public void addMultiCall(List<BeanCollection> contacts) {
        if (contacts == null) {
            return;
        }
        for (BeanCollection contact : contacts) {
            String phone = contact.getPhone() == null ? "" : contact.getPhone().trim().replaceAll(" ", "");
            if (TextUtils.isEmpty(phone) || findCalling(phone) != null) {
                continue;
            }
            String name = TextUtils.isEmpty(contact.getName()) ? phone : contact.getName();
            mCallingUsers.add(new CbTangUser(mNextCallingId--, name, 0, phone, CbTangUser.ROLE_COMMON, 0,
                    false, false, null));
        }
        showList();
    }

    /**
     * An audio error the meeting screen left to the list: a failed call to one of the people
     * called (the description is the number).
     */
    public void onSessionErrorHandle(String statusCode, String description) {
        CbTangUser calling = findCalling(description);
        if (calling == null) {
            LogUtil.i(TAG, "--> audio error " + statusCode + " for " + description);
            return;
        }
        mCallingUsers.remove(calling);
        showList();
        String reason = SessionError.PHONE_CALL_FAIL_MSG.get(statusCode);
        String message = calling.getUserName() + ": "
                + TangSdkApp.getAppContext().getString(R.string.gnet_meeting_mobile_call_failed);
        if (!TextUtils.isEmpty(reason)) {
            message = message + " (" + reason + ")";
        }
        mView.showMessage(message);
    }

    // ---- meeting state ----

    public void onConfLockChanged(boolean locked) {
        isConfLocked = locked;
        mView.updateMenu();
    }

    public void onGetConfMuteStatus(boolean muted) {
        isConfMute = muted;
        mView.updateMenu();
    }

    public void updateMenu() {
        isConfMute = MainBusiness.getInstance().isConferMute();
        mView.updateMenu();
    }

    public void updateLoudspeakerStatus(boolean isOn) {
        isLoudspeakerOn = isOn;
        mView.updateLoudspeakerStatus(isOn);
    }

    @Override
    public boolean isConfMute() {
        return isConfMute;
    }

    @Override
    public boolean isConfLocked() {
        return isConfLocked;
    }

    @Override
    public boolean isLoudspeakerOn() {
        return isLoudspeakerOn;
    }

    // ---- sync ----

    /**
     * Sync or monitor mode started or ended: the video buttons show it.
     */
    public void onSyncChanged(boolean syncOn, boolean monitorOn) {
        showList();
        mView.updateMenu();
    }

    public void onSyncEnd() {
        clearSyncStatus();
        showList();
    }

    /**
     * The members whose videos the synced layout holds.
     */
    public void updateSyncStatus(List<Long> userIds) {
        for (CbTangUser user : mUsers) {
            if (userIds != null && userIds.contains(user.getUserId())) {
                user.setSync(true);
            }
        }
        showList();
    }

    public void clearSyncStatus() {
        for (CbTangUser user : mUsers) {
            user.setSync(false);
        }
    }

    // ---- internals ----

    private void keepMarks(CbTangUser old, CbTangUser user) {
        if (old != null) {
            user.setShowVideo(old.isShowVideo());
            user.setSync(old.isSync());
        }
    }

    /**
     * A member is in the list: a video shown before gets its mark, and a call to its phone is
     * over.
     */
    private void onJoined(CbTangUser user) {
        if (mShowingVideoIds.remove(user.getUserId())) {
            user.setShowVideo(true);
        }
        CbTangUser calling = findCalling(user.getMobile());
        if (calling != null) {
            mCallingUsers.remove(calling);
        }
    }

    private CbTangUser findCalling(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        for (CbTangUser user : mCallingUsers) {
            if (phone.equals(user.getMobile())) {
                return user;
            }
        }
        return null;
    }

    private static CbTangUser findIn(List<CbTangUser> users, long userId) {
        for (CbTangUser user : users) {
            if (user.getUserId() == userId) {
                return user;
            }
        }
        return null;
    }

    /**
     * The own entry first, then hosts, main speakers and the others in the order they came, then
     * the people being called.
     */
    private void showList() {
        List<CbTangUser> shown = new ArrayList<>();
        List<CbTangUser> others = new ArrayList<>();
        CbTangUser myself = getMySelf();
        if (myself != null) {
            shown.add(myself);
        }
        for (CbTangUser user : mUsers) {
            if (user == myself) {
                continue;
            }
            if (user.isRoleMaster() || user.isRoleMainSpeaker()) {
                shown.add(user);
            } else {
                others.add(user);
            }
        }
        shown.addAll(others);
        shown.addAll(mCallingUsers);
        mView.setUsers(shown);
        reportCount();
    }

    private void reportCount() {
        int count = mUsers.size();
        if (count == mReportedCount) {
            return;
        }
        mReportedCount = count;
        mView.onUserCountChanged(count);
        MeetingPresenter meetingPresenter = MainBusiness.getInstance().getMeetingPresenter();
        if (meetingPresenter != null) {
            meetingPresenter.onUserNumberChanged(count);
        }
        IInvitationCall invitationCall = TangInterface.getInvitationCall();
        if (invitationCall != null) {
            invitationCall.onHadAttendCountChanged(count);
        }
    }
}
