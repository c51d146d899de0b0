package com.cydelix.sdk;

import android.content.Context;

import java.util.List;

/**
 * Invitation of phone attendees, handed to the SDK with the join request: it opens the picker and
 * reports the chosen phones through the callback.
 */
public interface IInvitationCall {

    void inviteWithAttendList(Context context, HadInviteListBean hadInviteListBean, TangCallback<List<InvitePhoneBean>> callback);

    /**
     * The number of attendees in the meeting changed.
     */
    void onHadAttendCountChanged(int total);
}
