/*
 * Drives the app's start in Robolectric. The launch intent must resolve to LogoActivity, whose
 * consent dialog stays open on back; once agreed, it stores mAgree in the userInfo preferences and
 * starts LoginActivity. A second test fills Global's login fields and the company JSON, then
 * checks that MainActivity's three tabs toggle fragment visibility. It also checks that picking a
 * row in the company popup rewrites Global's company, type and agent together.
 */
package com.example.administrator.tsposappdtlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app starts: the launcher's splash and consent, and the main screen's tabs and company switch. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void launcherShowsSplashThenConsentThenLogin() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the package manager, so this checks the manifest's
        // launcher entry rather than assuming which activity starts first.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());

        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
        // Two seconds of main-looper time let the splash's posted work run so the consent dialog
        // exists before getLatestDialog reads it.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.onBackPressed(); // only 同意 or 不同意 close it
        assertTrue(consent.isShowing());
        TextView agree = (TextView) consent.findViewById(R.id.enter);
        assertEquals("同意", agree.getText().toString());
        agree.performClick();
        // A further two seconds let the work after agreeing finish before the preference and the
        // started activity are checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // mAgree defaults to false here, so the assertion only passes if agreeing wrote true.
        assertTrue(context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("mAgree", false));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainShowsThreeTabsAndSwitchesCompany() {
        // Two companies with one agent each; with CurCompany and Agent blank, the first entry
        // (type 12, agent A12001) is expected to become current.
        Global.CompanyInfo = "[{\"name\":\"鑫联盟\",\"type\":\"12\",\"agents\":[{\"agent\":\"A12001\",\"agentName\":\"张三\"}]},"
                + "{\"name\":\"乐刷宝\",\"type\":\"10\",\"agents\":[{\"agent\":\"A10001\",\"agentName\":\"张三\"}]}]";
        Global.UserPhone = "13800000001";
        Global.UserPwd = "123456";
        Global.proveType = "1";
        Global.CurCompany = "";
        Global.Agent = "";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fragment index 0 is kept as the home tab so it can be checked hiding and reappearing.
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertEquals("12", Global.CurCompanyType);
        assertEquals("A12001", Global.Agent);

        main.findViewById(R.id.tabbusiness).performClick();
        // Tab clicks swap fragments through the main looper, so it is idled before each visibility
        // check.
        ShadowLooper.idleMainLooper();
        assertTrue(BusinessFragment.businessFragment.isVisible());
        assertTrue(home.isHidden());
        main.findViewById(R.id.tabmine).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MineFragment.minefragment.isVisible());
        main.findViewById(R.id.tabhome).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isVisible());

        TextView company = (TextView) main.findViewById(R.id.companychange);
        company.performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        ListView list = (ListView) panel.getContentView().findViewById(R.id.listcompany);
        // Position 1 picks the second company; the asserts then require Global's name, type and
        // agent and the header text to all switch together.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("乐刷宝", Global.CurCompany);
        assertEquals("10", Global.CurCompanyType);
        assertEquals("A10001", Global.Agent);
        assertEquals("乐刷宝", company.getText().toString());
    }
}
