package com.mivinia.call.widget.switchbutton;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角轨道上的白色圆形滑块，点击切换选中状态，滑块以动画移到新位置。
 * 选中时轨道为绿色、滑块在右侧。
 */
public class SwitchButton extends CompoundButton {

    private static final int CHECKED_TRACK_COLOR = 0xff4cd964;
    private static final int UNCHECKED_TRACK_COLOR = 0xffe5e5e5;
    private static final int THUMB_COLOR = 0xffffffff;
    private static final long ANIMATION_DURATION = 200;
    private static final ArgbEvaluator COLOR_EVALUATOR = new ArgbEvaluator();

    private Paint mPaint;
    private RectF mTrackRect;
    /**
     * 滑块位置，0 为最左（未选中），1 为最右（选中）
     */
    private float mThumbPosition;
    private ValueAnimator mAnimator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackRect = new RectF();
        mThumbPosition = isChecked() ? 1f : 0f;
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // 父类构造方法中也会调用，此时本类字段尚未初始化
        if (mPaint == null) {
            return;
        }
        float target = checked ? 1f : 0f;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (changed && getWindowToken() != null && isShown()) {
            mAnimator = ValueAnimator.ofFloat(mThumbPosition, target);
            mAnimator.setDuration(ANIMATION_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mThumbPosition = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        } else {
            mThumbPosition = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) dp(51) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) dp(31) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        float radius = height / 2f;

        mTrackRect.set(left, top, right, bottom);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor((Integer) COLOR_EVALUATOR.evaluate(mThumbPosition, UNCHECKED_TRACK_COLOR, CHECKED_TRACK_COLOR));
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        float inset = dp(2);
        float thumbRadius = radius - inset;
        float thumbCenterX = left + radius + (right - left - 2 * radius) * mThumbPosition;
        mPaint.setColor(THUMB_COLOR);
        canvas.drawCircle(thumbCenterX, top + radius, thumbRadius, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
            mThumbPosition = isChecked() ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
