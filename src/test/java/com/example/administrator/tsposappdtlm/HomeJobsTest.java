/*
 * Exercises MainActivity and its home tab after a login through LogoActivity with remembered
 * credentials. Covered are tab switching, the company popup and agent spinner, wallet figures with
 * pull to refresh and a failing server address, and the level card. The tests also cover banners,
 * shortcuts behind the real-name check, the real-name dialog, the message ticker and badge, the
 * chat button and the version check. Tests edit server records through TestServer.db, then wait,
 * idling the main looper in 10 ms steps, until the screen reflects them. The MainActivity
 * controller lives in a field so tearDown, also run at the start of each login, pauses and stops
 * the previous one.
 */
package com.example.administrator.tsposappdtlm;

import static org.junit.Assert.*;
import static com.example.administrator.tsposappdtlm.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import org.json.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;


/** MainActivity and its home tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Controller of the MainActivity started by login; null until a test logs in.
     */
    private ActivityController<MainActivity> main;
    /**
     * Root view of the home fragment, read by text, shown and click.
     */
    private View home;

    @Before
    public void setUp() {
        TestServer.start();
    }

    @After
    public void tearDown() {
        // Null when no login has happened yet in this test, as on the first call from login.
        if (main != null) {
            main.pause().stop();
        }
    }

    /** 13800000001 logs in through LogoActivity. */
    private void login() {
        // Stops the activity of an earlier login in the same test, as versionCheck logs in three
        // times.
        tearDown();
        Global.CurCompany = Global.Agent = "";
        // mAgree skips the consent dialog, and the remembered name and password let LogoActivity
        // log in without the login screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putBoolean("mAgree", true)
                .putBoolean("mRememberCheck", true).putString("USER_NAME", "13800000001").putString("PASSWORD", "123456").commit();
        LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
        // Five seconds of looper time cover the splash delay and the login before the started
        // activity is read.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // MainActivity is built from the intent LogoActivity started, so it gets whatever the
        // login put in it.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(logo).getNextStartedActivity()).setup();
        home = HomeFragment.homefragment.getView();
    }

    private static void until(BooleanSupplier condition) {
        assertTrue(TestServer.idleUntil(() -> {
            // Each check first runs 10 ms of main-looper time, so posted timers and callbacks
            // advance while waiting.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        }));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String wallet() {
        return text(totalincome) + text(textmoneyable);
    }

    private String mine(int id) {
        return ((TextView) MineFragment.minefragment.getView().findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return home.findViewById(id).getVisibility();
    }

    private String next() {
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // Strips the package, leaving the simple class name, e.g. "WalletActivity".
        return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void prove(int id, String message) {
        click(id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Message and cancelability are compared as one string ending in "false", so the dialog
        // must also be non-cancelable.
        assertEquals(message + false, shadowOf(dialog).getMessage() + "" + shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsSwitch() { // login(), the job's other half, runs in realNameDialog (4417)
        login();
        MainActivity a = main.get();
        int[] tabs = {tabbusiness, tabmine, tabhome};
        for (int i = 0; i < 3; i++) {
            a.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            // Builds the indexes of all visible tab fragments, so only the clicked one may be
            // visible: business 0, mine 1, home 2.
            assertEquals(i + "", (BusinessFragment.businessFragment.isVisible() ? "0" : "")
                    + (MineFragment.minefragment.isVisible() ? "1" : "") + (HomeFragment.homefragment.isVisible() ? "2" : ""));
        }
    }

    @Test
    public void companyPanelAndAgentSpinner() {
        login();
        Spinner sp = (Spinner) home.findViewById(spinner);
        sp.setSelection(1);
        TextView tenants = (TextView) BusinessFragment.businessFragment.getView().findViewById(mytenant);
        // Selecting the second agent reloads both tabs; income 60.00 and one tenant identify that
        // agent's data.
        until(() -> text(totalincome).equals("60.00") && tenants.getText().toString().equals("1"));

        click(companychange);
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) panel.getContentView().findViewById(listcompany);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("乐刷宝10A10001", Global.CurCompany + Global.CurCompanyType + Global.Agent);
        // The chosen company has one agent, so the spinner holds one item, which is that agent.
        assertEquals("乐刷宝1A10001张三", text(companychange) + sp.getCount() + sp.getSelectedItem());
    }

    private void pull(View layout) {
        // Down at y 10, moves to 60 and 500, up at 500: a 490-pixel drag with one event time.
        for (int[] e : new int[][]{{0, 10}, {2, 60}, {2, 500}, {1, 500}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
    }

    @Test
    public void walletSummaryRefreshAndFailure() throws Exception {
        login();
        until(() -> wallet().equals("3079.50可提现余额(元)：2329.50"));

        // Setting balance entry "1" to 100.50 lowers both figures by 760.00: 3079.50 to 2319.50
        // and 2329.50 to 1569.50.
        TestServer.db("agents", "agent", "A12001").getJSONObject("balance").put("1", "100.50");
        ViewGroup refresh = (ViewGroup) home.findViewById(layoutrefresh);
        View content = refresh.getChildAt(0);
        content.scrollTo(0, 0);
        pull(refresh);
        until(() -> wallet().equals("2319.50可提现余额(元)：1569.50") && content.getTranslationY() == 0);

        // Port 1 on the loopback address takes no connection, so the next refresh fails and both
        // figures fall to 0.00.
        Global.sServerUrl = "http://127.0.0.1:1/";
        pull(refresh);
        until(() -> wallet().equals("0.00可提现余额(元)：0.00"));
    }

    private String level() {
        // This month's label, level, actual level's visibility and text, then next month's, then
        // PosManageActivity's issue and take-back flags, joined with |.
        return text(textmonth) + text(textlevel) + shown(textleveltruth) + text(textleveltruth) + "|"
                + text(textnextmonth) + text(textlevelnext) + shown(textlevelnexttruth)
                + "|" + PosManageActivity.issuePosBool + PosManageActivity.takeBackPosBool;
    }

    @Test
    public void levelCardByTheRule() throws Exception {
        login();
        // seed: V3 below the set V5标准, next month V4 above the set V2
        until(() -> level().equals("本月定级(有效期15天)V5标准0实际V3|下月定级V44|11"));
        assertEquals("等级 V3", mine(textlevel));

        // equal numbers: the set level wins only when it alone says 标准
        TestServer.db("agents", "agent", "A12001").getJSONObject("paper").put("vCurrentSetStep", "V3标准")
                .put("vNextStep", "V2标准").put("vNextSetStep", "V2标准").put("issuePosBool", "0");
        // Pausing and resuming reloads the level card from the edited record.
        main.pause().resume();
        // With equal numbers the set V3标准 is shown with actual V3, next month shows V2标准 with the
        // actual hidden, and the issue flag reads 0.
        until(() -> level().equals("本月定级(有效期15天)V3标准0实际V3|下月定级V2标准4|01"));
    }

    @Test
    public void bannersAdvanceAndOpenTheirLink() {
        login();
        ViewPager pager = (ViewPager) home.findViewById(viewpage);
        // Two banners must load before the carousel is checked.
        until(() -> pager.getAdapter().getCount() == 2);
        until(() -> pager.getCurrentItem() == 1); // the carousel's timer turns the page (5 s)
        pager.getChildAt(0).performClick(); // the second banner has no link
        assertNull(next());
        pager.setCurrentItem(0);
        pager.getChildAt(0).performClick();
        // Back on the first banner, a click starts ImageActivity with the banner's link and title
        // in its static fields.
        assertEquals("ImageActivity", next());
        assertEquals("http://www.example.com/news/1新品电签上市", ImageActivity.sImageUrl + ImageActivity.sImageName);
    }

    @Test
    public void shortcutsBehindTheRealNameCheck() {
        login();
        String opened = "";
        for (int id : new int[]{layoutwallet, businesscenter, addfriend, tenantmanage, posmanage,
                myfriend, powermanage, poscircle, tenantjoin, shoporder}) {
            click(id);
            // Each started class name loses "Activity" in favour of a space, building one string
            // to compare in click order.
            opened += next().replace("Activity", " ");
        }
        assertEquals("Wallet Hard Expand ActivateReport PosManage MyChild PowerManage Html TenantJoin ShopOrder ", opened);
        Global.isWare = "0"; // the shop-order shortcut needs role "1" or "3" and isWare "1"
        HomeFragment.homefragment.FreshView();
        assertEquals(View.GONE, shown(shoporder));
        // proveType 4 with company type 10 sends the add-friend shortcut to ExpandLsActivity
        // instead of ExpandActivity.
        Global.proveType = "4";
        Global.CurCompanyType = "10";
        click(addfriend);
        assertEquals("ExpandLsActivity", next());

        Global.proveType = "2";
        // Rejected proof (2): confirming the alert opens CardActivity.
        prove(posmanage, "您提交的资料被拒绝请重新进行实名认证！");
        assertEquals("CardActivity", next());
        Global.proveType = "0";
        // Under review (0): confirming the alert opens nothing.
        prove(tenantjoin, "实名认证审核中，功能暂不可用！");
        assertNull(next());
        // The meeting and course areas still open while proveType is 0.
        click(mettingarea);
        assertEquals("MeetingAreaActivity", next());
        click(coursearea);
        assertEquals("CourseAreaActivity", next());
    }

    @Test
    public void realNameDialog() throws Exception {
        // The user record is kept to check the form's result in it; prove 3 makes the shortcut ask
        // for real-name proof.
        JSONObject user = TestServer.db("users", "phone", "13800000001").put("prove", "3");
        login();
        prove(posmanage, "是否进行实名认证？");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(enter);
        String clickable = ok.isClickable() + " "; // untouched form
        EditText card = (EditText) dialog.findViewById(etcardid);
        card.setText("110101900307123");
        clickable += ok.isClickable() + " "; // no name
        ((EditText) dialog.findViewById(etname)).setText("李雷");
        card.setText("1101019003071234");
        clickable += ok.isClickable() + " "; // 16 characters
        card.setText("110101900307123");
        // Enter is clickable only with a name and a 15-character number: untouched, 15 without a
        // name, and 16 with a name all fail.
        assertEquals("false false false true", clickable + ok.isClickable());
        ok.performClick();
        assertFalse(dialog.isShowing());
        until(() -> Global.proveType.equals("1")); // 4417: MainActivity.login() refreshes Global and the tabs
        // The server record gets prove 1 with the typed name and card number.
        assertEquals("1李雷110101900307123", user.get("prove") + "" + user.get("cardName") + user.get("cardId"));
        // Mine shows the new name and hides the real-name type label.
        assertEquals("李雷" + View.INVISIBLE, mine(name) + shown(tvrealnametype));
    }

    @Test
    public void messagesTickerAndBadge() throws Exception {
        login();
        // The badge turns visible once messages load, and it counts one.
        until(() -> shown(tvnew) == View.VISIBLE);
        assertEquals("1", text(tvnew));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the ticker turns; one of its two views shows the title
        ViewGroup ticker = (ViewGroup) home.findViewById(textmsg);
        assertTrue((((TextView) ticker.getChildAt(0)).getText() + "" + ((TextView) ticker.getChildAt(1)).getText()).contains("系统升级通知"));
        click(textmsg);
        // Tapping the ticker starts MessageInfoActivity with message M1 in its static mapInfo.
        assertEquals("MessageInfoActivity M1", next() + " " + MessageInfoActivity.mapInfo.get("id"));
        click(layoutmsgcenter);
        assertEquals("MessageActivity", next());
    }

    @Test
    public void floatButtonOpensTheChat() {
        login();
        click(floatingbutton);
        assertEquals("MQConversationActivity", next());
    }

    @Test
    public void versionCheck() throws Exception {
        // With null arguments db returns the whole store; versions entry "1" holds the version
        // compared against the app's 1.0.
        JSONObject version = TestServer.db(null, null, null).getJSONObject("versions").getJSONObject("1");
        for (String older : new String[]{"1.0", "0.9.9"}) { // the app is 1.0
            version.put("version", older);
            login();
            // A filled sUpdateUrl shows the check finished; with an equal or older version no
            // support AlertDialog follows.
            until(() -> !HomeFragment.homefragment.sUpdateUrl.isEmpty());
            assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        }

        version.put("version", "1.1");
        login();
        until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A newer 1.1 raises a non-cancelable support AlertDialog with the update message.
        assertTrue(dialog.isShowing() && !shadowOf(dialog).isCancelable());
        assertEquals("发现新版本，需更新！", ((TextView) dialog.findViewById(android.R.id.message)).getText());
    }
}
