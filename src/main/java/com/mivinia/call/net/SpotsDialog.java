package com.mivinia.call.net;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载对话框：一排圆点依次从左到右滑过（中间慢、两头快），显示期间循环播放
 */
public class SpotsDialog extends Dialog {

    private static final int SPOTS_COUNT = 5;
    private static final long DURATION = 1500;
    private static final long DELAY = 150;

    private final View[] mSpots = new View[SPOTS_COUNT];
    private final Animator[] mAnimators = new Animator[SPOTS_COUNT];
    private final int mTrackWidth;

    public SpotsDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        mTrackWidth = dp(context, 200);
        int spotSize = dp(context, 8);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(context, 16);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(context, 6));
        panel.setBackground(background);

        TextView messageView = new TextView(context);
        messageView.setText("加载中...");
        messageView.setTextColor(0xff333333);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        panel.addView(messageView);

        FrameLayout track = new FrameLayout(context);
        LinearLayout.LayoutParams trackParams = new LinearLayout.LayoutParams(mTrackWidth, spotSize);
        trackParams.topMargin = dp(context, 12);
        panel.addView(track, trackParams);

        for (int i = 0; i < SPOTS_COUNT; i++) {
            View spot = new View(context);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xff3399ff);
            spot.setBackground(dot);
            // 开始前停在左侧之外
            spot.setTranslationX(-spotSize);
            track.addView(spot, new FrameLayout.LayoutParams(spotSize, spotSize));
            mSpots[i] = spot;
        }

        setContentView(panel);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (int i = 0; i < SPOTS_COUNT; i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mSpots[i], "translationX",
                    -mSpots[i].getLayoutParams().width, mTrackWidth);
            animator.setDuration(DURATION);
            animator.setStartDelay(i * DELAY);
            animator.setInterpolator(new HesitateInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            mAnimators[i] = animator;
        }
    }

    @Override
    protected void onStop() {
        for (int i = 0; i < SPOTS_COUNT; i++) {
            if (mAnimators[i] != null) {
                mAnimators[i].cancel();
                mAnimators[i] = null;
            }
        }
        super.onStop();
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
