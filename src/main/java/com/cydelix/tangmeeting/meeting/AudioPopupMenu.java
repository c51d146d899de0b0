/*
 * Popup with mute, audio-switch and speaker items that forwards each tap to an
 * AudioPopupMenuActionListener as the tapped TextView, then dismisses itself. Every dismissal,
 * from an item tap or a touch outside, reaches the listener's onDismiss. updateMenu sets item
 * visibility and labels from the voice permission code and the audio type. onOrientationChanged
 * switches the layout direction and which pointer triangle is shown.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

public class AudioPopupMenu extends PopupWindow implements View.OnClickListener{
    private TextView mMuteItem;
    private TextView mSwitchItem;
    private TextView mSpeakerItem;
    /**
     * Called with no null check on clicks and on dismiss, so the constructor must receive a
     * non-null listener.
     */
    private AudioPopupMenuActionListener mActionListener;
    private View mAnchorView;
    private View mContentView;
    LinearLayout rootView;
    private Context mContext;
    private View split1;
    private View split2;
    public AudioPopupMenu(Context context, View anchorView, AudioPopupMenuActionListener actionListener){
        super(context);
        mContext = context;
        // Inflated without a parent, so the size is set explicitly as WRAP_CONTENT.
        mContentView = LayoutInflater.from(context).inflate(R.layout.gnet_meeting_audio_menu, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background, together with outside-touchable and focusable, lets an
        // outside touch or the back key dismiss the popup.
        setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
        setOutsideTouchable(true);
        setFocusable(true);
        // Assumes the layout root is a LinearLayout; onOrientationChanged changes its orientation.
        rootView = (LinearLayout) getContentView().getRootView();
        mMuteItem = (TextView)mContentView.findViewById(R.id.audio_menu_mute);
        mSwitchItem = (TextView)mContentView.findViewById(R.id.audio_menu_switch);
        mSpeakerItem = (TextView)mContentView.findViewById(R.id.audio_menu_speaker);
        mMuteItem.setOnClickListener(this);
        mSwitchItem.setOnClickListener(this);
        mSpeakerItem.setOnClickListener(this);

        mAnchorView = anchorView;
        mActionListener = actionListener;
        split1 = mContentView.findViewById(R.id.split_1);
        split2 = mContentView.findViewById(R.id.split_2);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mActionListener.onDismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.audio_menu_mute) {
            mActionListener.onMuteItemClick(mMuteItem);

        } else if (i == R.id.audio_menu_switch) {

            mActionListener.onSwitchItemClick(mSwitchItem);

        } else if (i == R.id.audio_menu_speaker) {
            mActionListener.onSpeakerItemClick(mSpeakerItem);

        }
        dismiss();
    }

    /**
     * Two passes: allowUserVoice sets visibility first, then audioType can override the speaker
     * item and split2. For example, "1" hides everything, but audioType 1 makes the speaker item
     * and split2 visible again. Codes other than "0" to "3" leave visibility unchanged, and
     * allowUserVoice must be non-null because equals is called on it.
     */
    public void updateMenu(boolean isMute,int audioType,String allowUserVoice){

        if(allowUserVoice.equals("0")){
            split1.setVisibility(View.VISIBLE) ;
            mSwitchItem.setVisibility(View.VISIBLE) ;
            split2.setVisibility(View.VISIBLE);
            mSpeakerItem.setVisibility(View.VISIBLE);
        }else if(allowUserVoice.equals("2") || allowUserVoice.equals("3")){
            split1.setVisibility(View.GONE) ;
            mSwitchItem.setVisibility(View.GONE) ;
            split2.setVisibility(View.VISIBLE);
            mSpeakerItem.setVisibility(View.VISIBLE);
        }else if(allowUserVoice.equals("1")){
            split1.setVisibility(View.GONE) ;
            mSwitchItem.setVisibility(View.GONE) ;
            split2.setVisibility(View.GONE);
            mSpeakerItem.setVisibility(View.GONE);
        }

        // The label names the action to take, so a muted user sees the unmute text.
        mMuteItem.setText(isMute ? mContext.getString(R.string.gnet_meeting_audio_unmute) : mContext.getString(R.string.gnet_meeting_audio_mute));
        if(audioType == 1){
            mSwitchItem.setText(mContext.getString(R.string.gnet_meeting_audio_change_mobile));
            mSpeakerItem.setVisibility(View.VISIBLE);
            split2.setVisibility(View.VISIBLE);
        }else if(audioType == 2){
            mSwitchItem.setText(mContext.getString(R.string.gnet_meeting_audio_change_net_voice));
            mSpeakerItem.setVisibility(View.GONE);
            split2.setVisibility(View.GONE);
        }else{
            mSwitchItem.setText(mContext.getString(R.string.gnet_meeting_audio_open_voice));

        }

    }
    public void updateLoudSpeakerItem(boolean loudSpeakerOn) {

        // Like the mute label, this shows the opposite of the current state.
        mSpeakerItem.setText(loudSpeakerOn ? mContext.getString(R.string.gnet_meeting_audio_cancel_hands_free):
                mContext.getString(R.string.gnet_meeting_audio_hands_free));
    }


    public void onOrientationChanged(int orientation) {
        // Portrait uses a vertical layout with the down triangle; any other orientation uses a
        // horizontal layout with the right triangle.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.findViewById(R.id.audio_menu_triangle_down).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.audio_menu_triangle_right).setVisibility(View.GONE);


        } else {
            rootView.setOrientation(LinearLayout.HORIZONTAL);
            rootView.findViewById(R.id.audio_menu_triangle_down).setVisibility(View.GONE);
            rootView.findViewById(R.id.audio_menu_triangle_right).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Implemented by the owner of the popup; each item callback gets the tapped TextView so it can
     * read or change its text.
     */
    public interface AudioPopupMenuActionListener{
        public void onMuteItemClick(TextView view);
        public void onSwitchItemClick(TextView view);
        public void onSpeakerItemClick(TextView view);
        public void onDismiss();
    }
}
