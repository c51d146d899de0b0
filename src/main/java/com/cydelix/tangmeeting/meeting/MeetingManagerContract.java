package com.cydelix.tangmeeting.meeting;

import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;

/**
 * Contract of the meeting service (View) and its presenter: the service keeps the meeting's audio
 * going and is told the state of the meeting (1 in the meeting, 3 left, 4 disconnected, 5
 * reconnected).
 */
public interface MeetingManagerContract {

    interface View extends IView<Presenter> {
        void onMeetingStateChanged(int meetingState);
    }

    interface Presenter extends IPresenter {
        void startVoip();
    }
}
