/*
 * Overlay with cancel and confirm buttons. Both buttons hide the view with GONE; confirm first
 * calls the OnConfirmClickListner.
 */
package com.cydelix.tangmeeting.meeting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydelix.tangmeeting.R;

public class MeetingModeAlert extends RelativeLayout{
    private OnConfirmClickListner onClickListener;

    public MeetingModeAlert(Context context) {
        this(context, null);
    }

    public MeetingModeAlert(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.gnet_layout_meeting_alert, this);
        View btnCancel = view.findViewById(R.id.meeting_alert_btn_cancel);
        View btnConfirm = view.findViewById(R.id.meeting_alert_btn_confirm);
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws if no listener was set through setOnClickListener before confirm is
                // tapped.
                onClickListener.onConfirm();
                setVisibility(View.GONE);
            }
        });
    }

    public interface OnConfirmClickListner {
        public void onConfirm();
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type rather than overriding it,
     * so the view's own click listener is unaffected.
     */
    public void setOnClickListener(OnConfirmClickListner onClickListener) {
        this.onClickListener = onClickListener;
    }
}
