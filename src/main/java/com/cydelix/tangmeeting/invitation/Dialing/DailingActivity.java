/*
 * Screen host for the dial pad. It shows a DailingFragment in content_frame and pairs it with a
 * DailingPresenter. On the event bus it shows the end-meeting dialog when an EndMeetingEvent
 * arrives and closes itself when a FinishMeetingEvent arrives.
 */
package com.cydelix.tangmeeting.invitation.Dialing;

import android.app.Fragment;

import com.cydelix.core.base.BaseToolbarActivity;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.EndMeetingDialog;
import com.cydelix.tangmeeting.rxbus.event.EndMeetingEvent;
import com.cydelix.tangmeeting.rxbus.event.FinishMeetingEvent;
import com.cydelix.tangmeeting.util.ActivityUtils;

public class DailingActivity extends BaseToolbarActivity {
    @Override
    protected int getMode() {
        return 1;
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.gnet_activity_invitation;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.content_frame);
        // Reuses a fragment the FragmentManager already holds, so a recreated activity does not
        // stack a second dial pad.
        if (fragment == null || !(fragment instanceof DailingFragment)) {
            fragment = DailingFragment.newInstance();
            ActivityUtils.addFragmentToActivity(
                    getFragmentManager(), fragment, R.id.content_frame);
        }
        // A presenter is built on every call, including when the fragment was reused; it is not
        // stored on the activity.
        new DailingPresenter((DailingFragment) fragment);
    }


    /**
     * Runs on the main thread because it opens a dialog on this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void endMeeting(EndMeetingEvent events) {
        if (events != null) {
            EndMeetingDialog.getInstance().showDialog(this, events.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishMeeting(FinishMeetingEvent event) {
        if (event != null) {
            finish();
        }
    }
}
