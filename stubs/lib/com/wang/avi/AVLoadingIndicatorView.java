// Stand-in for com.wang.avi.AVLoadingIndicatorView (AVLoadingIndicatorView library, not served by any
// registry): a view that draws a spinning indicator, a ring of eight balls whose size and alpha fade
// round the ring, in the colour set by setIndicatorColor. Every indicator name draws this one style (the
// project only asks for "BallSpinFadeLoaderIndicator").
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private static final int BALLS = 8;
    private static final long TURN_MS = 1000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
    }

    public void setIndicator(String indicatorName) {
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float ballRadius = size / 10f;
        float ringRadius = size / 2f - ballRadius;
        int color = mPaint.getColor();
        // The brightest ball moves one step round the ring every TURN_MS / BALLS ms.
        float head = (SystemClock.uptimeMillis() % TURN_MS) * BALLS / (float) TURN_MS;
        for (int i = 0; i < BALLS; i++) {
            float behind = (head - i + BALLS) % BALLS;
            float fade = 1f - behind / BALLS;
            double angle = 2 * Math.PI * i / BALLS;
            mPaint.setAlpha((int) (Color.alpha(color) * (0.3f + 0.7f * fade)));
            canvas.drawCircle(cx + (float) (ringRadius * Math.cos(angle)),
                    cy + (float) (ringRadius * Math.sin(angle)),
                    ballRadius * (0.5f + 0.5f * fade), mPaint);
        }
        mPaint.setColor(color);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
