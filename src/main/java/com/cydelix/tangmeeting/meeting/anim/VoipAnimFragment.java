package com.cydelix.tangmeeting.meeting.anim;

/**
 * Cover shown while the meeting is joined by VoIP: the same waves and cancel button as the cover
 * without audio, until the own VoIP audio is open.
 */
public class VoipAnimFragment extends NoneAudioAnimFragment {
}
