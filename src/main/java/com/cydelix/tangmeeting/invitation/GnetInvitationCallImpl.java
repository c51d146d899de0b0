/*
 * Connects the SDK invitation interface to the app's invitation screen. An invite request keeps
 * the caller's callback in a static field and opens InvitationActivity with the invited count.
 * Attendee-count changes are re-posted on the event bus as UserListChangeEvent.
 */
package com.cydelix.tangmeeting.invitation;

import android.content.Context;
import android.content.Intent;

import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.sdk.HadInviteListBean;
import com.cydelix.sdk.IInvitationCall;
import com.cydelix.sdk.InvitePhoneBean;
import com.cydelix.sdk.TangCallback;
import com.cydelix.tangmeeting.rxbus.event.UserListChangeEvent;

import java.util.List;

public class GnetInvitationCallImpl implements IInvitationCall {

    /**
     * Static and overwritten by each inviteWithAttendList call, so only the latest caller's
     * callback is held.
     */
    public static TangCallback<List<InvitePhoneBean>> invitePhoneListCallback;

    @Override
    public void inviteWithAttendList(Context context, HadInviteListBean hadInviteListBean, TangCallback<List<InvitePhoneBean>> callback) {
        invitePhoneListCallback = callback;
        Intent tempIntent = new Intent(context, InvitationActivity.class);
        // InvitationActivity.initData reads this extra and falls back to 1 when it is missing.
        tempIntent.putExtra("userCount", hadInviteListBean.getInvitedCount());
        context.startActivity(tempIntent);
    }

    @Override
    public void onHadAttendCountChanged(int count) {
        EventBus.getDefault().post(new UserListChangeEvent(count));  //此刻收到通知了，需要更新
    }

}
