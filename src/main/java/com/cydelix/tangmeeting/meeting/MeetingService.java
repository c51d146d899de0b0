/*
 * Unbound service that creates a MeetingManager in onCreate and calls startVoip on its presenter
 * on each start command. It relays meeting state changes to EventBus subscribers.
 */
package com.cydelix.tangmeeting.meeting;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cydelix.reference.eventbus.EventBus;

public class MeetingService extends Service implements MeetingManagerContract.View{

    private MeetingManagerContract.Presenter mPresenter;

    public MeetingService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new MeetingManager(this);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // mPresenter is assigned only in setPresenter, so a presenter must be set before the first
        // start command.
        mPresenter.startVoip();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onMeetingStateChanged(int meetingState) {
        // The int is boxed and posted as an Integer event.
        EventBus.getDefault().post(meetingState);
    }

    @Override
    public void setPresenter(MeetingManagerContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
