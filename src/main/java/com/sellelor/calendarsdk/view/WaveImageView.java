package com.sellelor.calendarsdk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sellelor.calendarsdk.R;

/**
 * 呼出等待时的波纹：从中心向外扩散、逐渐变淡的圆圈，画在图片之下。每一圈波纹开始时回调监听者。
 */
public class WaveImageView extends ImageView {

    /**
     * 一圈新的波纹开始扩散
     */
    public interface OnWaveStartAnimationListener {
        void onWaveStartAnimation();
    }

    private static final long WAVE_DURATION = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;
    private OnWaveStartAnimationListener listener;

    public WaveImageView(Context context) {
        super(context);
        init();
    }

    public WaveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.base_bg_dark_blue));
    }

    public void setOnWaveIncreaseListener(OnWaveStartAnimationListener listener) {
        this.listener = listener;
    }

    /**
     * 开始播放波纹，直到视图离开窗口
     */
    public void start() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(WAVE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                notifyWaveStart();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                notifyWaveStart();
            }
        });
        animator.start();
    }

    private void notifyWaveStart() {
        if (listener != null) {
            listener.onWaveStartAnimation();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator != null) {
            float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
            // 两圈相隔半个周期的波纹
            for (float offset : new float[]{0f, 0.5f}) {
                float wave = (progress + offset) % 1f;
                paint.setAlpha((int) (120 * (1 - wave)));
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * (0.4f + 0.6f * wave), paint);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
