package com.sellelor.calendarsdk.util;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 呼出等待界面的话筒动画
 */
public class CalloutAvatarAnimation {

    /**
     * 话筒绕中心左右摆动几下，像来电振铃
     */
    public static void rotateCallHeadImageView(ImageView imageView) {
        RotateAnimation rotate = new RotateAnimation(0, 20, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(600);
        rotate.setInterpolator(new CycleInterpolator(3));
        imageView.startAnimation(rotate);
    }
}
