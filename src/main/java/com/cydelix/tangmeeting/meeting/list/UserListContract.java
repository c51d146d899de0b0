package com.cydelix.tangmeeting.meeting.list;

import com.cydelix.client.bean.CbTangUser;
import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;

import java.util.List;

/**
 * Contract of the participant list (View) and its Presenter, which keeps the members of the
 * meeting and answers questions about them (roles, clients of the same account).
 */
public interface UserListContract {

    interface View extends IView<Presenter> {

        /**
         * The list to show: the own entry first, then the others, then the members being called.
         */
        void setUsers(List<CbTangUser> users);

        /**
         * The number of members in the meeting changed.
         */
        void onUserCountChanged(int count);

        /**
         * Refreshes the functions of the list (audio menu, mute all) after a change of the own
         * state or of the meeting.
         */
        void updateMenu();

        void updateLoudspeakerStatus(boolean isOn);

        void showMessage(String message);
    }

    interface Presenter extends IPresenter {

        List<CbTangUser> getUserList();

        CbTangUser getUserById(long userId);

        CbTangUser getMySelf();

        /**
         * -1 when there is no main speaker.
         */
        long getMainSpeakerUserId();

        /**
         * The meeting box of the main speaker's account, -1 when there is none.
         */
        long getMainSpeakerBoxUserId();

        /**
         * A meeting box or PC client is in the meeting.
         */
        boolean hasBoxOrPC();

        /**
         * Both members joined with the same account.
         */
        boolean isSameAccountUser(long userId, long otherUserId);

        boolean isConfMute();

        boolean isConfLocked();

        boolean isLoudspeakerOn();
    }
}
