package com.cydelix.tangmeeting.meeting.audio;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.CommonUtil;

/**
 * Lets the user choose how to join the meeting's audio: by VoIP or by phone. It covers the meeting
 * with a mask; a tap on the mask closes it. The setters may be called before the view exists; they
 * take effect when it is built.
 */
public class AudioChooseFragment extends Fragment {
    private static final int WARNING_COLOR = 0xFFE53935;
    private static final int TITLE_COLOR = 0xFF333333;

    private AudioChooseActionListener mActionListener;
    private String mTitleText = "";
    private boolean mTitleWarning = false;
    private boolean mNeedUpdateTitle = true;
    private boolean mShowVoip = true;
    private boolean mShowPstn = true;
    private boolean mVoipEnabled = true;
    private boolean mPstnEnabled = true;

    private TextView mTitleView;
    private Button mVoipBtn;
    private Button mPstnBtn;

    public static AudioChooseFragment newInstance() {
        return new AudioChooseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        View mask = new View(getActivity());
        mask.setBackgroundColor(0x99000000);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onMaskViewClicked();
                }
            }
        });
        root.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        int padding = CommonUtil.getPixelFromDp(getActivity(), 16);
        panel.setPadding(padding, padding, padding, padding);
        // touches on the panel must not reach the mask
        panel.setClickable(true);

        mTitleView = new TextView(getActivity());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleView.setGravity(Gravity.CENTER);
        panel.addView(mTitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mVoipBtn = new Button(getActivity());
        mVoipBtn.setText(getString(R.string.gnet_meeting_audio_change_net_voice));
        mVoipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onVoipClicked();
                }
            }
        });
        panel.addView(mVoipBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mPstnBtn = new Button(getActivity());
        mPstnBtn.setText(getString(R.string.gnet_meeting_audio_change_mobile));
        mPstnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onPstnClicked();
                }
            }
        });
        panel.addView(mPstnBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button cancelBtn = new Button(getActivity());
        cancelBtn.setText(getString(R.string.gnet_cancel));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onMaskViewClicked();
                }
            }
        });
        panel.addView(cancelBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        applyTitle();
        applyButtons();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mTitleView = null;
        mVoipBtn = null;
        mPstnBtn = null;
    }

    public void setActionListener(AudioChooseActionListener listener) {
        mActionListener = listener;
    }

    /**
     * With false, a title set after the view exists is kept for later and not shown now.
     */
    public void setNeedUpdateTitle(boolean needUpdateTitle) {
        mNeedUpdateTitle = needUpdateTitle;
    }

    public void setTitleText(String text) {
        mTitleText = text;
        if (mNeedUpdateTitle) {
            applyTitle();
        }
    }

    /**
     * A warning title (a failed phone call) is shown in red.
     */
    public void setTitleTextColorWarning(boolean warning) {
        mTitleWarning = warning;
        if (mNeedUpdateTitle) {
            applyTitle();
        }
    }

    public void showVoipBtn() {
        mShowVoip = true;
        applyButtons();
    }

    public void hideVoipBtn() {
        mShowVoip = false;
        applyButtons();
    }

    public void showPstnBtn() {
        mShowPstn = true;
        applyButtons();
    }

    public void hidePstnBtn() {
        mShowPstn = false;
        applyButtons();
    }

    public void setVoipEnabled(boolean enabled) {
        mVoipEnabled = enabled;
        applyButtons();
    }

    public void setVoipBtnEnabled() {
        setVoipEnabled(true);
    }

    public void setVoipBtnDisabled() {
        setVoipEnabled(false);
    }

    public void setPstnEnabled(boolean enabled) {
        mPstnEnabled = enabled;
        applyButtons();
    }

    private void applyTitle() {
        if (mTitleView != null) {
            mTitleView.setText(mTitleText);
            mTitleView.setTextColor(mTitleWarning ? WARNING_COLOR : TITLE_COLOR);
        }
    }

    private void applyButtons() {
        if (mVoipBtn != null) {
            mVoipBtn.setVisibility(mShowVoip ? View.VISIBLE : View.GONE);
            mVoipBtn.setEnabled(mVoipEnabled);
        }
        if (mPstnBtn != null) {
            mPstnBtn.setVisibility(mShowPstn ? View.VISIBLE : View.GONE);
            mPstnBtn.setEnabled(mPstnEnabled);
        }
    }

    public interface AudioChooseActionListener {
        void onMaskViewClicked();

        void onVoipClicked();

        void onPstnClicked();
    }
}
