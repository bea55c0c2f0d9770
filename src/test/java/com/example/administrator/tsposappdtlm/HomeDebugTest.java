package com.example.administrator.tsposappdtlm;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeDebugTest {
    @Test
    public void debug() {
        TestServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
                .putBoolean("mAgree", true).putBoolean("mRememberCheck", true)
                .putString("USER_NAME", "13800000001").putString("PASSWORD", "123456").commit();
        LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(logo).getNextStartedActivity()).setup();
        View home = HomeFragment.homefragment.getView();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (Exception e) { }
        }
        TextSwitcher ts = (TextSwitcher) home.findViewById(R.id.textmsg);
        System.out.println("DBG msgs " + HomeFragment.homefragment.messageText + " cur=" + ((TextView) ts.getCurrentView()).getText()
                + " c0=" + ((TextView) ts.getChildAt(0)).getText() + " c1=" + ((TextView) ts.getChildAt(1)).getText() + " which=" + ts.getDisplayedChild());
        for (int k = 0; k < 8; k++) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("DBG k" + k + " n=" + ts.getChildCount() + " " + ts.getChildAt(0) + " " + ts.getChildAt(1) + " list=" + HomeFragment.homefragment.messageText.size());
        System.out.println("DBG after cur=" + ((TextView) ts.getCurrentView()).getText()
                + " c0=" + ((TextView) ts.getChildAt(0)).getText() + " c1=" + ((TextView) ts.getChildAt(1)).getText() + " which=" + ts.getDisplayedChild());
        }
        ViewGroup refresh = (ViewGroup) home.findViewById(R.id.layoutrefresh);
        View f = main.get().getWindow().getDecorView().findFocus();
        System.out.println("DBG focus " + f + " touchmode=" + main.get().getWindow().getDecorView().isInTouchMode());
        for (View v = f; v != null && v.getParent() instanceof View; v = (View) v.getParent()) System.out.println("DBG  up " + v);
        View content = refresh.getChildAt(0);
        System.out.println("DBG refresh w=" + refresh.getWidth() + " h=" + refresh.getHeight() + " scrollY=" + content.getScrollY()
                + " canUp=" + content.canScrollVertically(-1) + " density=" + RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density
                + " shown=" + refresh.isShown() + " focus=" + main.get().getCurrentFocus());
        long t = SystemClock.uptimeMillis();
        int[][] ev = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}};
        for (int[] e : ev) {
            boolean r = refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
            System.out.println("DBG ev " + e[0] + " -> " + r + " ty=" + content.getTranslationY());
        }
        main.pause().stop();
    }
}
