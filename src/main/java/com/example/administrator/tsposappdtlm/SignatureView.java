/*
 * Keeps finished strokes in an offscreen bitmap and the stroke in progress in mPath; onDraw paints
 * the bitmap, then the path. A touch starts a path on down, smooths it with curves on move, and on
 * up draws it into the bitmap and resets it. The bitmap is made in onSizeChanged, so drawing and
 * saving need a laid-out view.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写签名板：手指滑动画线，clear() 清空，isSigned() 是否已签名，
 * saveToBitmap(clearBlank, blank) 取出签名图片（SignatureActivity 只用 (false, 0)：不裁空白）。
 */
public class SignatureView extends View {
    private Paint mPaint;
    private Path mPath;
    private Bitmap mCacheBitmap;   //已画好的笔画
    private Canvas mCacheCanvas;
    private float mX, mY;
    private boolean bSigned = false;
    private int mBackColor = Color.WHITE;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // 6 dp in pixels: at density 2 the line is 12 px wide.
        mPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.BLACK);
        mPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change replaces the bitmap, so strokes drawn before it are lost.
        mCacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCacheCanvas = new Canvas(mCacheBitmap);
        // White fill, so the saved image has a solid background instead of transparent pixels.
        mCacheCanvas.drawColor(mBackColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCacheBitmap != null) {
            canvas.drawBitmap(mCacheBitmap, 0, 0, null);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                mX = x;
                mY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Curves toward the midpoint of the last and current points: from (10,10) to
                // (60,40) the segment ends at (35,25), with (10,10) as its control point.
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
                // Only a move marks the pad as signed; a down and up with no move leaves isSigned
                // false.
                bSigned = true;
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                mCacheCanvas.drawPath(mPath, mPaint);
                mPath.reset();
                break;
        }
        invalidate();
        // Returning true keeps the following move and up events coming to this view.
        return true;
    }

    //清除签名
    public void clear() {
        mCacheCanvas.drawColor(mBackColor);
        mPath.reset();
        bSigned = false;
        invalidate();
    }

    //是否已签名
    public boolean isSigned() {
        return bSigned;
    }

    /**
     * 取出签名图片（副本）。没有画板（尚未布局）时返回 null。
     */
    public Bitmap saveToBitmap(boolean clearBlank, int blank) {
        if (mCacheBitmap == null) {
            return null;
        }
        // A mutable copy, so a later clear does not change the returned image.
        return mCacheBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }
}
