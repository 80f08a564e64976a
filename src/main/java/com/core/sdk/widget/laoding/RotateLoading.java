package com.core.sdk.widget.laoding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: an arc that turns while started. Nothing is drawn while stopped.
 */
public class RotateLoading extends View {
    private static final int SWEEP_ANGLE = 270;
    private static final int STEP = 10;
    /** Shows on the light dialog and screen backgrounds when no colour is set. */
    private static final int DEFAULT_COLOR = 0xFFF6B500;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mAngle;
    private boolean mStarted;

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(DEFAULT_COLOR);
    }

    /** Colour of the arc, as an ARGB value (e.g. Color.parseColor("#F6B500")). */
    public void setLoadingColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void start() {
        mStarted = true;
        invalidate();
    }

    public void stop() {
        mStarted = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted) {
            return;
        }
        float inset = mPaint.getStrokeWidth();
        mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mBounds, mAngle, SWEEP_ANGLE, false, mPaint);
        mAngle = (mAngle + STEP) % 360;
        postInvalidateOnAnimation();
    }
}
