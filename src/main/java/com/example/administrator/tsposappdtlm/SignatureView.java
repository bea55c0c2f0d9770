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
 * saveToBitmap(clearBlank, blank) 取出签名图片（clearBlank 为 true 时裁掉四周空白，只留 blank 像素边距）。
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
        mPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.BLACK);
        mPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Bitmap oldBitmap = mCacheBitmap;
        mCacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCacheCanvas = new Canvas(mCacheBitmap);
        mCacheCanvas.drawColor(mBackColor);
        if (oldBitmap != null) {
            mCacheCanvas.drawBitmap(oldBitmap, 0, 0, null);
        }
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
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
                bSigned = true;
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                if (mCacheCanvas != null) {
                    mCacheCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                break;
        }
        invalidate();
        return true;
    }

    //清除签名
    public void clear() {
        if (mCacheCanvas != null) {
            mCacheCanvas.drawColor(mBackColor);
        }
        mPath.reset();
        bSigned = false;
        invalidate();
    }

    //是否已签名
    public boolean isSigned() {
        return bSigned;
    }

    /**
     * 取出签名图片（副本）。clearBlank 为 true 时裁掉签名四周的空白，四周各留 blank 像素。
     * 没有画板（尚未布局）时返回 null。
     */
    public Bitmap saveToBitmap(boolean clearBlank, int blank) {
        if (mCacheBitmap == null) {
            return null;
        }
        Bitmap bitmap = mCacheBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (clearBlank) {
            bitmap = clearBlank(bitmap, blank);
        }
        return bitmap;
    }

    //裁掉空白，四周保留 blank 像素
    private Bitmap clearBlank(Bitmap bitmap, int blank) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (pixels[y * width + x] != mBackColor) {
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        left = Math.max(0, left - blank);
        top = Math.max(0, top - blank);
        right = Math.min(width - 1, right + blank);
        bottom = Math.min(height - 1, bottom + blank);
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }
}
