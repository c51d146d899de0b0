package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon drawn over a filled circle of the fill colour (transparent by default).
 */
public class CircleFillIcon extends ImageView {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFillIcon(Context context) {
        this(context, null);
    }

    public CircleFillIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleFillIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (radius > 0 && fillPaint.getAlpha() != 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        }
        super.onDraw(canvas);
    }
}
