package com.example.administrator.tsposappdtlm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Issue 4: the jobs of MainActivity and its home tab against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private StubServer server;
    private ActivityController<MainActivity> main;
    private View home;

    @Before
    public void setUp() {
        server = TestServer.start();
        Global.CurCompany = "";
        Global.Agent = "";
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.pause().stop();
        }
    }

    /** Logs 13800000001 in as LogoActivity does for a remembered user and opens the MainActivity it starts. */
    private MainActivity login() {
        if (main != null) {
            main.pause().stop();
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
                .putBoolean("mAgree", true).putBoolean("mRememberCheck", true)
                .putString("USER_NAME", "13800000001").putString("PASSWORD", "123456").commit();
        LogoActivity logo = Robolectric.setupActivity(LogoActivity.class);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(logo).getNextStartedActivity()).setup();
        home = HomeFragment.homefragment.getView();
        until(() -> text(R.id.totalincome).length() > 0);
        return main.get();
    }

    private static void until(BooleanSupplier condition) {
        assertTrue(TestServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        }));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private String next() {
        return shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName();
    }

    private void click(int id) {
        home.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A row of the stand-in's in-memory tables (its private JSONObject db). */
    private JSONObject row(String table, String key, String value) throws Exception {
        JSONArray rows = db().getJSONArray(table);
        for (int i = 0; ; i++) {
            if (value.equals(rows.getJSONObject(i).optString(key))) {
                return rows.getJSONObject(i);
            }
        }
    }

    private JSONObject db() throws Exception {
        Field field = StubServer.class.getDeclaredField("db");
        field.setAccessible(true);
        return (JSONObject) field.get(server);
    }

    @Test
    public void tabsSwitchAndLoginRefreshesGlobalAndTabs() throws Exception {
        MainActivity a = login();
        a.findViewById(R.id.tabbusiness).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(BusinessFragment.businessFragment.isVisible() && HomeFragment.homefragment.isHidden());
        a.findViewById(R.id.tabmine).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MineFragment.minefragment.isVisible() && BusinessFragment.businessFragment.isHidden());
        assertTrue(a.findViewById(R.id.tabmine).isSelected());
        a.findViewById(R.id.tabhome).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(HomeFragment.homefragment.isVisible() && MineFragment.minefragment.isHidden());

        row("users", "phone", "13800000001").put("prove", "2").put("isWare", "0");
        a.login();
        until(() -> Global.proveType.equals("2"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvrealnametype).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.shoporder).getVisibility());
        assertEquals("未实名认证", ((TextView) MineFragment.minefragment.getView().findViewById(R.id.name)).getText());
    }

    @Test
    public void companyPanelAndAgentSpinnerSwitch() {
        login();
        Spinner spinner = (Spinner) home.findViewById(R.id.spinner);
        assertEquals("鑫联盟", text(R.id.companychange));
        assertEquals("A12002张三(二店)", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        View business = BusinessFragment.businessFragment.getView();
        until(() -> Global.Agent.equals("A12002") && text(R.id.totalincome).equals("60.00")
                && ((TextView) business.findViewById(R.id.mytenant)).getText().toString().equals("1"));
        assertEquals("张三(二店)", Global.AgentName);

        home.findViewById(R.id.companychange).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        ListView list = (ListView) panel.getContentView().findViewById(R.id.listcompany);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(panel.isShowing());
        assertEquals("乐刷宝|10|A10001", Global.CurCompany + "|" + Global.CurCompanyType + "|" + Global.Agent);
        assertEquals("乐刷宝", text(R.id.companychange));
        assertEquals(1, spinner.getCount());
        assertEquals("A10001张三", spinner.getSelectedItem());
        until(() -> text(R.id.totalincome).equals("195.00"));
    }

    private void pull(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 60, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    @Test
    public void walletSummaryLoadsRefreshesAndFails() throws Exception {
        login();
        until(() -> text(R.id.totalincome).equals("3079.50"));
        assertEquals("可提现余额(元)：2329.50", text(R.id.textmoneyable));

        row("agents", "agent", "A12001").getJSONObject("balance").put("1", "100.50");
        View refresh = home.findViewById(R.id.layoutrefresh);
        View content = ((android.view.ViewGroup) refresh).getChildAt(0);
        pull(refresh);
        assertTrue(content.getTranslationY() > 0);
        until(() -> text(R.id.totalincome).equals("2319.50") && content.getTranslationY() == 0);
        assertEquals("可提现余额(元)：1569.50", text(R.id.textmoneyable));

        Global.sServerUrl = "http://127.0.0.1:1/";
        pull(refresh);
        until(() -> text(R.id.totalincome).equals("0.00"));
        assertEquals("可提现余额(元)：0.00", text(R.id.textmoneyable));
    }

    @Test
    public void levelCardFollowsTheRule() throws Exception {
        login();
        // seed: this month V3 below the set V5标准, next month V4 above the set V2
        until(() -> text(R.id.textlevel).equals("V5标准"));
        assertEquals("实际V3|本月定级(有效期15天)", text(R.id.textleveltruth) + "|" + text(R.id.textmonth));
        assertEquals(View.VISIBLE, home.findViewById(R.id.textleveltruth).getVisibility());
        assertEquals("V4|下月定级", text(R.id.textlevelnext) + "|" + text(R.id.textnextmonth));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.textlevelnexttruth).getVisibility());
        assertEquals("等级 V3", ((TextView) MineFragment.minefragment.getView().findViewById(R.id.textlevel)).getText());
        assertEquals("1|1", PosManageActivity.issuePosBool + "|" + PosManageActivity.takeBackPosBool);
        click(R.id.personlevel);
        assertEquals("本月定级：V5标准", ShadowToast.getTextOfLatestToast());

        // equal numbers: the set level wins only when it alone says 标准
        row("agents", "agent", "A12001").getJSONObject("paper").put("vCurrentStep", "V3").put("vCurrentSetStep", "V3标准")
                .put("vNextStep", "V2标准").put("vNextSetStep", "V2标准").put("issuePosBool", "0");
        main.pause().resume();
        until(() -> text(R.id.textlevel).equals("V3标准"));
        assertEquals("实际V3|本月定级(有效期15天)", text(R.id.textleveltruth) + "|" + text(R.id.textmonth));
        assertEquals("V2标准|下月定级", text(R.id.textlevelnext) + "|" + text(R.id.textnextmonth));
        assertEquals("0", PosManageActivity.issuePosBool);
    }

    @Test
    public void bannersShowAdvanceAndOpenTheirLink() {
        login();
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpage);
        until(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        assertEquals(ImageActivity.class.getName(), next());
        assertEquals("http://www.example.com/news/1|新品电签上市", ImageActivity.sImageUrl + "|" + ImageActivity.sImageName);
        until(() -> pager.getCurrentItem() == 1);
        pager.getChildAt(0).performClick();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    private AlertDialog proveDialog(int id, String message) {
        click(id);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void shortcutsFollowTheRealNameState() {
        login();
        int[] ids = {R.id.layoutwallet, R.id.businesscenter, R.id.addfriend, R.id.tenantmanage, R.id.posmanage,
                R.id.myfriend, R.id.powermanage, R.id.poscircle, R.id.tenantjoin, R.id.shoporder};
        Class<?>[] targets = {WalletActivity.class, HardActivity.class, ExpandActivity.class, ActivateReportActivity.class,
                PosManageActivity.class, MyChildActivity.class, PowerManageActivity.class, HtmlActivity.class,
                TenantJoinActivity.class, ShopOrderActivity.class};
        assertEquals(View.VISIBLE, home.findViewById(R.id.shoporder).getVisibility());
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            assertEquals(targets[i].getName(), next());
        }
        Global.proveType = "4";
        Global.CurCompanyType = "10";
        click(R.id.addfriend);
        assertEquals(ExpandLsActivity.class.getName(), next());

        Global.proveType = "2";
        proveDialog(R.id.posmanage, "您提交的资料被拒绝请重新进行实名认证！").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(CardActivity.class.getName(), next());
        Global.proveType = "3";
        proveDialog(R.id.myfriend, "是否进行实名认证？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.etcardid));
        Global.proveType = "0";
        proveDialog(R.id.tenantjoin, "实名认证审核中，功能暂不可用！");
        assertNull(shadowOf(main.get()).getNextStartedActivity());
        click(R.id.mettingarea);
        assertEquals(MeetingAreaActivity.class.getName(), next());
        click(R.id.coursearea);
        assertEquals(CourseAreaActivity.class.getName(), next());
    }

    @Test
    public void realNameDialogChecksInputAndProvesOnTheServer() throws Exception {
        row("users", "phone", "13800000001").put("prove", "3");
        login();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvrealnametype).getVisibility());
        proveDialog(R.id.posmanage, "是否进行实名认证？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.enter).performClick();
        assertFalse(dialog.isShowing());
        until(() -> "请输入真实姓名".equals(ShadowToast.getTextOfLatestToast()));

        proveDialog(R.id.posmanage, "是否进行实名认证？").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.etname);
        EditText card = (EditText) dialog.findViewById(R.id.etcardid);
        View enter = dialog.findViewById(R.id.enter);
        name.setText("李雷");
        card.setText("11010119900307123");
        assertFalse(enter.isClickable());
        card.setText("110101199003071234");
        assertTrue(enter.isClickable());
        name.setText(" ");
        assertFalse(enter.isClickable());
        name.setText("李雷");
        card.setText("110101900307123");
        assertTrue(enter.isClickable());
        enter.performClick();
        until(() -> Global.proveType.equals("1"));
        JSONObject user = row("users", "phone", "13800000001");
        assertEquals("李雷|110101900307123", user.getString("cardName") + "|" + user.getString("cardId"));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tvrealnametype).getVisibility());
    }

    @Test
    public void messagesShowInTickerAndBadge() throws Exception {
        login();
        until(() -> home.findViewById(R.id.tvnew).getVisibility() == View.VISIBLE);
        assertEquals("1", text(R.id.tvnew));
        TextSwitcher ticker = (TextSwitcher) home.findViewById(R.id.textmsg);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("系统升级通知", ((TextView) ticker.getCurrentView()).getText());
        ticker.performClick();
        assertEquals(MessageInfoActivity.class.getName(), next());
        assertEquals("M1", MessageInfoActivity.mapInfo.get("id"));
        click(R.id.layoutmsgcenter);
        assertEquals(MessageActivity.class.getName(), next());

        row("messages", "id", "M1").put("status", "1");
        row("messages", "id", "M3").put("status", "1");
        login();
        View mineBadge = MineFragment.minefragment.getView().findViewById(R.id.tvnew);
        until(() -> mineBadge.getVisibility() == View.INVISIBLE);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.tvnew).getVisibility());
        ticker = (TextSwitcher) home.findViewById(R.id.textmsg);
        assertEquals("欢迎使用地推联盟！", ((TextView) ticker.getCurrentView()).getText());
        ticker.performClick();
        assertEquals(MessageActivity.class.getName(), next());
    }

    @Test
    public void floatButtonOpensTheChat() {
        login();
        click(R.id.floatingbutton);
        assertEquals("com.meiqia.meiqiasdk.activity.MQConversationActivity", next());
    }

    private Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.support.v7.app.AlertDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void versionCheckAsksForUpdateOnlyWhenServerIsNewer() throws Exception {
        login();
        until(() -> !HomeFragment.homefragment.sUpdateUrl.isEmpty());
        assertNull(updateDialog());

        db().getJSONObject("versions").getJSONObject("1").put("version", "1.1");
        login();
        until(() -> updateDialog() != null);
        Dialog dialog = updateDialog();
        assertEquals("发现新版本，需更新！", ((TextView) dialog.findViewById(android.R.id.message)).getText());
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
