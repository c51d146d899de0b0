package com.sellelor.calendarsdk.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

/**
 * 动画工具
 */
public class AnimationUtil {

    /**
     * 载入动画资源，匀速播放（加载中的旋转不会忽快忽慢）
     */
    public static Animation loadAnimation(Context context, int animId) {
        Animation animation = AnimationUtils.loadAnimation(context, animId);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
