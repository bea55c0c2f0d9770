/*
 * Keeps one shared, non-cancelable progress dialog in a static field. Loading_show and
 * Setting_show build it on first use with a spinner and a text, then show it. Dialog_close cancels
 * and drops it if it is showing, and Dialog_release drops it when the screen it was built on is
 * destroyed. Once it is dropped, the next show builds a new dialog on the caller's screen.
 */
package com.example.administrator.tsposappdtlm;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

public class LoadingUtil {
    /**
     * The single shared dialog; null means the next show builds a new one.
     */
    private static Dialog dialog;

    public static void Loading_show(Context context) {
        // The dialog is built only when none exists. An existing one is reused with its first text
        // and Context, so Setting_show after Loading_show still shows the loading text. Its screen
        // drops it when destroyed (Dialog_release).
        if (dialog == null) {
            AVLoadingIndicatorView avLoadingIndicatorView = new AVLoadingIndicatorView(context);
            avLoadingIndicatorView.setIndicator("BallSpinFadeLoaderIndicator");
            avLoadingIndicatorView.setIndicatorColor(Color.WHITE);

            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER);
            ll.addView(avLoadingIndicatorView, new LayoutParams(100, 100));
            TextView tips = new TextView(context);
            tips.setTextColor(Color.WHITE);
            tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tips.setText("加载中,请稍候...");
            tips.setPadding(0,20,0,0);
            ll.addView(tips, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog = new Dialog(context, R.style.LoadingDialogStyle);
            dialog.setContentView(ll);
            // Neither the back key nor a touch outside can dismiss it, so only Dialog_close or
            // Dialog_release removes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    /**
     * Same as Loading_show but with a processing text, which appears only when no dialog exists
     * yet.
     */
    public static void Setting_show(Context context) {
        if (dialog == null) {
            AVLoadingIndicatorView avLoadingIndicatorView = new AVLoadingIndicatorView(context);
            avLoadingIndicatorView.setIndicator("BallSpinFadeLoaderIndicator");
            avLoadingIndicatorView.setIndicatorColor(Color.WHITE);

            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER);
            ll.addView(avLoadingIndicatorView, new LayoutParams(100, 100));
            TextView tips = new TextView(context);
            tips.setTextColor(Color.WHITE);
            tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tips.setText("处理中,请稍候...");
            tips.setPadding(0,20,0,0);
            ll.addView(tips, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog = new Dialog(context, R.style.LoadingDialogStyle);
            dialog.setContentView(ll);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    /**
     * Called when a screen is destroyed: a dialog built on that screen is closed and dropped, so
     * the next show builds one on the caller's screen.
     */
    public static void Dialog_release(Context context) {
        // Dialog wraps the Context it is given in a theme wrapper, so getBaseContext returns the
        // screen passed at construction; a dialog built on another screen is left alone.
        if (dialog != null && ((ContextWrapper) dialog.getContext()).getBaseContext() == context) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void Dialog_close() {
        // A dialog that exists but is not showing is kept, and the next show reuses it.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
    }
}
