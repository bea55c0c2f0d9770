/*
 * Non-cancelable loading dialog: a white spinning indicator and a loading text on a transparent
 * full-width window. showDialog waits 500 ms before showing it, and hideDialog keeps a visible
 * dialog up for at least 500 ms. Both methods share the start time and the posted/dismissed flags
 * with two delayed runnables on one Handler. That Handler uses the looper of the thread that built
 * the dialog. A request that finishes within 500 ms therefore never shows the dialog.
 */
package com.example.administrator.tsposappdtlm.http;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingDialog extends Dialog {

    private static final int MIN_SHOW_TIME = 500; // ms
    private static final int MIN_DELAY = 500; // ms

    /**
     * -1 means not shown yet; it is set only when the delayed show actually fires.
     */
    private long mStartTime = -1;

    private boolean mPostedHide = false;

    private boolean mPostedShow = false;

    /**
     * Set by hideDialog so that a delayed show arriving late does nothing.
     */
    private boolean mDismissed = false;

    private Handler mHandler = new Handler();

    private final Runnable mDelayedHide = new Runnable() {
        @Override
        public void run() {
            mPostedHide = false;
            mStartTime = -1;
            dismiss();
        }
    };

    private final Runnable mDelayedShow = new Runnable() {
        @Override
        public void run() {
            mPostedShow = false;
            if (!mDismissed) {
                mStartTime = System.currentTimeMillis();
                show();
            }
        }
    };

    /**
     * Content is built in code: a 100x100 px indicator above text padded 20 px from it.
     */
    public LoadingDialog(Context context) {
        super(context);
        AVLoadingIndicatorView avLoadingIndicatorView = new AVLoadingIndicatorView(context);
        avLoadingIndicatorView.setIndicator("BallSpinFadeLoaderIndicator");
        avLoadingIndicatorView.setIndicatorColor(Color.WHITE);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.addView(avLoadingIndicatorView, new LinearLayout.LayoutParams(100, 100));

        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setText("加载中,请稍候...");
        textView.setPadding(0, 20, 0, 0);
        linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(linearLayout);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch can close it; only hideDialog or dismiss does.
        setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Transparent background so only the spinner and text appear over the dimmed screen.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public void showDialog() {
        // Cancels any pending hide, so a hide quickly followed by a show does not close the
        // dialog.
        mStartTime = -1;
        mDismissed = false;
        mHandler.removeCallbacks(mDelayedHide);
        mPostedHide = false;
        // Repeated calls while a show is pending do not restart the 500 ms delay.
        if (!mPostedShow) {
            mHandler.postDelayed(mDelayedShow, MIN_DELAY);
            mPostedShow = true;
        }
    }

    public void hideDialog() {
        mDismissed = true;
        mHandler.removeCallbacks(mDelayedShow);
        mPostedShow = false;
        // If the dialog never showed, mStartTime is -1, so it is dismissed at once. Example: shown
        // at 1000 ms and hidden at 1200 ms gives diff 200, so the hide is posted 300 ms later and
        // the dialog stays up 500 ms in total.
        long diff = System.currentTimeMillis() - mStartTime;
        if (diff >= MIN_SHOW_TIME || mStartTime == -1) {
            dismiss();
        } else {
            // Only one delayed hide is queued at a time.
            if (!mPostedHide) {
                mHandler.postDelayed(mDelayedHide, MIN_SHOW_TIME - diff);
                mPostedHide = true;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Drops any pending show or hide once the dialog window attaches.
        mHandler.removeCallbacks(mDelayedHide);
        mHandler.removeCallbacks(mDelayedShow);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending runnables on detach so none fires against a dismissed dialog.
        mHandler.removeCallbacks(mDelayedHide);
        mHandler.removeCallbacks(mDelayedShow);
    }
}
