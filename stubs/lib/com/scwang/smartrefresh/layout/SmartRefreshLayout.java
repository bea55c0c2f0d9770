// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (SmartRefreshLayout 1.x, not served by
// any registry): a layout holding one content view. A drag down while the content is at its top calls
// the OnRefreshListener, a drag up while the content is at its end calls the OnLoadMoreListener. While
// one runs, the content stays moved aside and a spinning arc in the primary colour shows in the freed
// space, until finishRefresh() / finishLoadMore(). The setters keep their values.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private float mDragRate = 0.5f;
    private int mPrimaryColor = Color.GRAY;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mRefreshing;
    private boolean mLoading;
    private int mPull = NONE;
    private float mDownY;
    // Current offset of the content in px: positive when pulled down, negative when pulled up.
    private float mOffset;
    private final int mTouchSlop;
    // The distance a pull must reach, and the offset kept while refreshing / loading.
    private final int mHeaderHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (60 * density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setDragRate(float rate) {
        mDragRate = rate;
    }

    public void setPrimaryColorsId(int colorId) {
        mPrimaryColor = ContextCompat.getColor(getContext(), colorId);
        invalidate();
    }

    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void finishRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            moveContent(0);
        }
    }

    public void finishLoadMore() {
        if (mLoading) {
            mLoading = false;
            moveContent(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                mPull = pullFor(ev.getY() - mDownY);
                break;
        }
        return mPull != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPull == NONE) {
                    mPull = pullFor(ev.getY() - mDownY);
                }
                if (mPull == PULL_DOWN) {
                    moveContent(Math.max(0, (ev.getY() - mDownY) * mDragRate));
                } else if (mPull == PULL_UP) {
                    moveContent(Math.min(0, (ev.getY() - mDownY) * mDragRate));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                break;
        }
        return true;
    }

    // Which pull a vertical drag of dy px starts, judged by the content's position.
    private int pullFor(float dy) {
        if (mRefreshing || mLoading || getChildCount() == 0) {
            return NONE;
        }
        View content = getChildAt(0);
        if (dy > mTouchSlop && mEnableRefresh && !content.canScrollVertically(-1)) {
            return PULL_DOWN;
        }
        if (dy < -mTouchSlop && mEnableLoadMore && !content.canScrollVertically(1)
                && (mEnableLoadMoreWhenContentNotFull || content.canScrollVertically(-1))) {
            return PULL_UP;
        }
        return NONE;
    }

    private void release(boolean up) {
        int pull = mPull;
        mPull = NONE;
        if (pull == PULL_DOWN && up && mOffset >= mHeaderHeight) {
            mRefreshing = true;
            moveContent(mHeaderHeight);
            // The refresh and load-more listeners are called here with no null check.
            // SmartRefreshLayout instead ends the refresh or load by itself after a short delay
            // when no listener is set.
            mRefreshListener.onRefresh(this);
        } else if (pull == PULL_UP && up && -mOffset >= mHeaderHeight) {
            mLoading = true;
            moveContent(-mHeaderHeight);
            mLoadMoreListener.onLoadMore(this);
        } else if (!mRefreshing && !mLoading) {
            moveContent(0);
        }
    }

    /**
     * The offset jumps at once, with no animation. SmartRefreshLayout animates the content back
     * when a pull is released and when finishRefresh or finishLoadMore is called.
     */
    private void moveContent(float offset) {
        mOffset = offset;
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationY(offset);
        }
        invalidate();
    }

    /**
     * A spinning arc drawn on the layout itself takes the place of the header and footer views
     * that SmartRefreshLayout shows in the freed space.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOffset == 0) {
            return;
        }
        boolean busy = mRefreshing || mLoading;
        float pulled = Math.min(1f, Math.abs(mOffset) / mHeaderHeight);
        float r = mHeaderHeight / 4f * pulled;
        float cx = getWidth() / 2f;
        float cy = mOffset > 0 ? mOffset / 2 : getHeight() + mOffset / 2;
        mArc.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setColor(mPrimaryColor);
        float start = busy ? (SystemClock.uptimeMillis() % 1000) * 0.36f : -90;
        canvas.drawArc(mArc, start, busy ? 270 : 270 * pulled, false, mPaint);
        if (busy) {
            postInvalidateOnAnimation();
        }
    }
}
