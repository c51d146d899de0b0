package com.talrira.im.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.talrira.im.utils.AppUtils;

/**
 * 启动页"跳过"按钮：圆形底色上的文字，外圈进度环在广告显示时长内走完一圈。
 * 时长取 BuildConfig 的 AdvImgShowDuration，与启动页进入主界面的延时一致。
 */
public class CountDownProgressView extends View {

    public enum ProgressType {
        /**
         * 进度环从空到满
         */
        COUNT,
        /**
         * 进度环从满到空
         */
        COUNT_BACK
    }

    private static final long DEFAULT_TIME_MILLIS = 3000;
    private static final String TEXT = "跳过";

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();

    private final float mRingWidth;
    private final int mDefaultSize;
    private long mTimeMillis;
    private ProgressType mProgressType = ProgressType.COUNT_BACK;
    /**
     * 已经过的比例，0 到 1
     */
    private float mFraction = 0f;
    private ValueAnimator mAnimator;

    public CountDownProgressView(Context context) {
        this(context, null);
    }

    public CountDownProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRingWidth = dp(2);
        mDefaultSize = (int) dp(40);

        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(0x99333333);

        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWidth);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mRingPaint.setColor(0xff3399ff);

        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));

        long duration = AppUtils.getAdvImgShowDuration();
        mTimeMillis = duration > 0 ? duration : DEFAULT_TIME_MILLIS;
    }

    public void setProgressType(ProgressType progressType) {
        mProgressType = progressType;
        invalidate();
    }

    /**
     * 从头开始走进度环
     */
    public void start() {
        stop();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mTimeMillis);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mFraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mFraction = 0f;
        mAnimator.start();
    }

    private void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(mDefaultSize, widthMeasureSpec);
        int height = resolveSize(mDefaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f;

        canvas.drawCircle(cx, cy, radius - mRingWidth, mCirclePaint);

        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = cy - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(TEXT, cx, baseline, mTextPaint);

        float half = mRingWidth / 2f;
        mRingRect.set(cx - radius + half, cy - radius + half, cx + radius - half, cy + radius - half);
        float sweep = mProgressType == ProgressType.COUNT ? 360f * mFraction : 360f * (1f - mFraction);
        canvas.drawArc(mRingRect, -90f, sweep, false, mRingPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
