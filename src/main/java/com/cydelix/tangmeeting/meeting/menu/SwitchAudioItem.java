package com.cydelix.tangmeeting.meeting.menu;

import android.content.Context;
import android.util.AttributeSet;

import com.cydelix.tangmeeting.R;

/**
 * Switches the own audio between VoIP and phone: in VOIP it offers the phone, in PSTN the VoIP.
 */
public class SwitchAudioItem extends BottomMenuItem {

    public SwitchAudioItem(Context context) {
        super(context);
    }

    public SwitchAudioItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the current state again, for example after a refused switch.
     */
    public void updateView() {
        setPressed(false);
        updateView(state);
    }

    @Override
    protected void updateView(STATE state) {
        if (state == STATE.PSTN) {
            show(R.drawable.tangsdk_voip_normal_icon, getContext().getString(R.string.gnet_meeting_audio_change_net_voice), true);
        } else {
            show(R.drawable.tangsdk_tel_normal_icon, getContext().getString(R.string.gnet_meeting_audio_change_mobile), true);
        }
    }
}
