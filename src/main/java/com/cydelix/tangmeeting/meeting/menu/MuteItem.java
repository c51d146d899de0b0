package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelix.tangmeeting.R;

/**
 * Mute button: mutes or unmutes the own audio; without audio (NONE) it offers to join the audio.
 */
public class MuteItem extends BottomMenuItem {

    public MuteItem(Context context) {
        super(context);
    }

    public MuteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateView(STATE state) {
        switch (state) {
            case VOIP_MUTE_ON:
            case PSTN_MUTE_ON:
                show(R.drawable.tangsdk_mute_button_pressed, getContext().getString(R.string.gnet_meeting_audio_unmute), true);
                break;
            case VOIP_MUTE_OFF:
            case PSTN_MUTE_OFF:
                show(R.drawable.tangsdk_mute_button_normal, getContext().getString(R.string.gnet_meeting_audio_mute), true);
                break;
            default:
                // 未入音频：点击后选择入会方式
                show(R.drawable.tangsdk_mute_button_diabled, getContext().getString(R.string.gnet_meeting_audio_open_voice), true);
                break;
        }
    }
}
