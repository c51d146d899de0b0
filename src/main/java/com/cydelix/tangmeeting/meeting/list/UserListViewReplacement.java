package com.cydelix.tangmeeting.meeting.list;

import com.cydelix.client.bean.CbTangUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Participant list without a screen, while the meeting is minimized: it only keeps the last list
 * it was given.
 */
public class UserListViewReplacement implements UserListContract.View {
    private List<CbTangUser> mUsers;

    public UserListViewReplacement(List<CbTangUser> users) {
        mUsers = users != null ? users : new ArrayList<CbTangUser>();
    }

    @Override
    public void setPresenter(UserListContract.Presenter presenter) {
    }

    @Override
    public void setUsers(List<CbTangUser> users) {
        mUsers = users;
    }

    @Override
    public void onUserCountChanged(int count) {
    }

    @Override
    public void updateMenu() {
    }

    @Override
    public void updateLoudspeakerStatus(boolean isOn) {
    }

    @Override
    public void showMessage(String message) {
    }
}
