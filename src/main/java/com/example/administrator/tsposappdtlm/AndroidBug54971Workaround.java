/*
 * Resizes a given root view to the visible window height each time layout changes, so the area
 * covered by the soft keyboard is left out. A global layout listener measures the visible display
 * frame, adds the status bar height, and writes the sum into the view's layout height only when it
 * differs from the last value applied.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Android软键盘挡住EditText的解决方案 Activity中使用AndroidManifest.xml中android:windowSoftInputMode="adjustResize"时的解决方案
 */
public class AndroidBug54971Workaround {

	// 对应每个Activity的根节点，即setContentView给出的View
	private View mViewObserved;
	/**
	 * Starts at 0, so the first nonzero measurement is always applied.
	 */
	private int usableHeightPrevious;
	// 修改View的高度
	private ViewGroup.LayoutParams frameLayoutParams;

	/**
	 * The new instance is not stored; the listener registered on the view tree keeps it reachable.
	 */
	public static void assistActivity(View viewObserved,Context context) {
		new AndroidBug54971Workaround(viewObserved,context);
	}

	private AndroidBug54971Workaround(View viewObserved,Context context) {
        // The view must already have layout params, since they are fetched once here and edited in
        // place on every resize.
        final int nStatusHeight = PublicFunction.getStatusBarHeight(context);
		mViewObserved = viewObserved;
		// 为mViewObserved注册GlobalLayout事件
		mViewObserved.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Example: a visible frame from top 0 to bottom 1200 plus a 60 px status
						// bar sets the height to 1260.
						resetLayoutByUsableHeight(computeUsableHeight()+nStatusHeight);
					}
				});
		// 得到mViewObserved的高度布局参数，在软键盘弹出和隐藏是，都会相应修改传入的View的高度参数
		frameLayoutParams = mViewObserved.getLayoutParams();
	}

	private void resetLayoutByUsableHeight(int usableHeight) {
		// Skipping an unchanged height stops requestLayout from starting a new layout pass that
		// would call back here again and again.
		if (usableHeight != usableHeightPrevious) {
			frameLayoutParams.height = usableHeight;
			mViewObserved.requestLayout();
			usableHeightPrevious = usableHeight;
		}
	}

	// 测量传入的mViewObserved除去被键盘挡住的剩余高度
	private int computeUsableHeight() {
		Rect r = new Rect();
		mViewObserved.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}
}
