package com.tang.gnettangsdkui.interfaces;

import java.util.ArrayList;

/**
 * What the call kit asks of the host application (set through CallFragment.setDelegate).
 */
public interface ICallDelegate {
    /** The user minimised the call screen; the call goes on. */
    void onHideView();

    /** The user tapped the add-member button. */
    void onInviteMember();

    /** Canned replies offered to a called user; null shows no menu. */
    ArrayList<String> getQuickReplayMessages();

    /** The called user picked reply number which (index into getQuickReplayMessages()). */
    void onSendQuickReplayMessage(int which);

    /** The kit needs the group's name and avatar; answer with CallFragment.refreshGroupProfile. */
    void onStartGetGroupProfile(String groupId);

    /** The kit needs a user's name and avatar; answer with CallFragment.refreshUserProfile. */
    void onStartGetUserProfile(String userId);

    /** The peer did not answer and has a PBX number, which the host dials itself. */
    void onSwitchToPBX();

    /** The call has ended (the call screen, if any, closes itself). */
    void onCallEnded();
}
