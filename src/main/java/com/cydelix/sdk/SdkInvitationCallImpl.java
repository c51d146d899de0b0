/*
 * Implements IInvitationCall by opening the dialing screen and publishing attendee counts.
 * inviteWithAttendList keeps the caller's callback in a static field and then starts
 * DailingActivity. Count changes are posted to the default EventBus as a UserListChangeEvent.
 */
package com.cydelix.sdk;

import android.content.Context;
import android.content.Intent;

import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.tangmeeting.invitation.Dialing.DailingActivity;
import com.cydelix.tangmeeting.rxbus.event.UserListChangeEvent;

import java.util.List;

public class SdkInvitationCallImpl implements IInvitationCall {

    /**
     * Shared across the whole process, so each inviteWithAttendList call replaces the callback of
     * the one before it.
     */
    public static TangCallback<List<InvitePhoneBean>> invitePhoneListCallback;

    @Override
    public void inviteWithAttendList(Context context, HadInviteListBean hadInviteListBean, TangCallback<List<InvitePhoneBean>> TangCallback) {
        invitePhoneListCallback = TangCallback;
        Intent intent = new Intent(context, DailingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onHadAttendCountChanged(int total) {
        // Posts on the default EventBus, so every subscriber registered for UserListChangeEvent
        // gets the new total.
        EventBus.getDefault().post(new UserListChangeEvent(total));
    }
}
