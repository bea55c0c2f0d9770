/*
 * Robolectric tests that drive the shop-order, shipping, terminal-management, promotion-sharing
 * and push screens against the stub server that TestServer resets before each test. setUp restores
 * the server and the static Global session fields, and login boots MainActivity and waits for its
 * first reply. The private helpers pop the next started Intent, lay out a ListView to find a row
 * by its text, pick rows in list dialogs, and read terminal lists through DBUtil or straight from
 * the server state. Each test checks a screen and then the server-side effect, and server replies
 * are awaited through TestServer.idleUntil before asserting.
 */
package com.example.administrator.tsposappdtlm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.*;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.igexin.sdk.GTIntentService;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.List;

/** Orders and terminals, promotion and sharing, push messages. */
@RunWith(RobolectricTestRunner.class)
public class OrderShareJobsTest {

    @Before
    public void setUp() {
        // Resetting the server from its seed on every test keeps counts such as the six terminals
        // of A12001 independent of test order.
        TestServer.start();
        // Global fields are static and outlive each test in the same JVM, so the session user,
        // agent and promotion code are written again here; tcode is the value ExpandLsActivity
        // later shows, copies and puts in its QR link.
        Global.UserPhone = "13800000001";
        Global.UserPwd = "123456";
        Global.Agent = "A12001";
        Global.tcode = "V100001";
        Global.CurCompany = "";
    }

    /** Logs 张三 in through MainActivity; done when HomeFragment has GetPaper's reply. */
    private MainActivity login() {
        // Both flags are cleared first so that a "1" left by an earlier test cannot satisfy the
        // wait below before this login has had its reply.
        PosManageActivity.issuePosBool = "";
        PosManageActivity.takeBackPosBool = "";
        MainActivity.nNeedLogin = 1;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestServer.idleUntil(() -> "1".equals(PosManageActivity.issuePosBool)));
        return main;
    }

    /**
     * The intent is peeked before next() consumes it, so the same Intent, with its extras, is used
     * to build the new activity; reversing the two calls would lose it.
     */
    private static <T extends Activity> T open(Class<T> cls, Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(cls.getName(), next(from));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Pops the next started Intent; if nothing was started it returns null and the getComponent
     * call fails with a NullPointerException.
     */
    private static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A ListView has no child views until it is measured and laid out, so the list is given a
     * fixed 480 x 4000 px size; only rows that fit in that height are searched, and the first
     * whose TextView contains the text wins.
     */
    private static View row(ListView lv, int id, String text) {
        assertTrue(TestServer.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0));
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (text(lv.getChildAt(i), id).contains(text)) return lv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Text colour of the pay-status view, which the tests use to tell the order states apart.
     */
    private static int color(View row) {
        return ((TextView) row.findViewById(R.id.paystatus)).getCurrentTextColor();
    }

    /**
     * The Handler callback stores m.obj in a one-element array, because a lambda cannot assign a
     * local, and returns true only when it is non-null; a null reply leaves the wait to fail after
     * about 10 s.
     */
    private static List<String> pos(String agent) {
        final Object[] r = new Object[1];
        new DBUtil().GetPosList(agent, new Handler(Looper.getMainLooper(), m -> (r[0] = m.obj) != null));
        assertTrue(TestServer.idleUntil(() -> r[0] != null));
        return (List<String>) r[0];
    }

    @Test
    public void shopOrdersShowRowsAndOpenSendForPendingOnes() {
        MainActivity main = login();
        main.findViewById(R.id.shoporder).performClick();
        ShopOrderActivity a = open(ShopOrderActivity.class, main);
        ListView shop = a.findViewById(R.id.listshoporder);
        // Rows are found by order id: O1001 has a ship button, O1003 is paid offline and under
        // review, and O1002 is finished.
        View pending = row(shop, R.id.id, "O1001"), review = row(shop, R.id.id, "O1003"), done = row(shop, R.id.id, "O1002");
        assertEquals("商品名称：智能POS机", text(pending, R.id.nametitle));
        assertEquals("支付方式：支付宝", text(pending, R.id.paypipe));
        assertEquals("支付方式：线下支付", text(review, R.id.paypipe));
        assertEquals("发货", text(pending, R.id.button));
        assertEquals(ContextCompat.getColor(a, R.color.red), color(pending));
        assertEquals(ContextCompat.getColor(a, R.color.colorPrimary), color(review));
        assertEquals(ContextCompat.getColor(a, R.color.black), color(done));
        // The row under review hides its button area, and the clicks below on that row and the
        // finished one start no screen.
        assertEquals(View.GONE, review.findViewById(R.id.layoutbutton).getVisibility());
        done.performClick();
        review.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        // Switching to the exchange tab fills a second list, so row() waits for that adapter too.
        a.findViewById(R.id.tvexchangeorder).performClick();
        View swap = row(a.findViewById(R.id.listexchangeorder), R.id.id, "O2001");
        assertEquals("兑换券数量：1张", text(swap, R.id.price));
        swap.performClick();
        // Only the static SendActivity.sOrderNo carries the chosen order, and the pending row
        // below overwrites it with O1001 and sets nType to 1.
        assertEquals(SendActivity.class.getName(), next(a));
        assertEquals("O2001", SendActivity.sOrderNo);
        pending.performClick();
        assertEquals("O1001", SendActivity.sOrderNo);
        assertEquals(1, SendActivity.nType);
    }

    @Test
    public void sendShipsTickedTerminals() {
        // Built directly, without login, so the Global values from setUp are the session; the
        // controller is kept to pause and resume the screen later.
        ActivityController<ShopOrderActivity> shopCtl = Robolectric.buildActivity(ShopOrderActivity.class).setup();
        ShopOrderActivity shop = shopCtl.get();
        row(shop.findViewById(R.id.listshoporder), R.id.id, "O1001").performClick();
        SendActivity s = open(SendActivity.class, shop);
        ListView lv = s.findViewById(R.id.listpos);
        View r1 = row(lv, R.id.sn, "SN12000201"), r2 = row(lv, R.id.sn, "SN12000202"), r3 = row(lv, R.id.sn, "SN12000203");
        View send = s.findViewById(R.id.butsend);
        send.performClick();
        assertEquals("请选择要发货的机具！", ShadowToast.getTextOfLatestToast());

        // A row click and a checkbox click both tick a terminal; clicking r2's row again unticks
        // both its checkbox and the activity's selection.
        r1.performClick();
        CheckBox cb2 = r2.findViewById(R.id.cbsn);
        cb2.performClick();
        assertTrue(s.isSel("SN12000201") && s.isSel("SN12000202"));
        r2.performClick();
        assertFalse(cb2.isChecked() || s.isSel("SN12000202"));
        send.performClick(); // the order needs 2
        // The count check happens after a server reply, so the toast is awaited rather than read
        // at once.
        assertTrue(TestServer.idleUntil(() -> "该订单需发货2台，已选1台".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(s.isFinishing());
        // The refused send moved nothing: A12001 still holds all six terminals.
        assertEquals(6, pos("A12001").size());

        ((CheckBox) r3.findViewById(R.id.cbsn)).performClick();
        send.performClick();
        assertTrue(TestServer.idleUntil(s::isFinishing));
        assertEquals("发货成功！", ShadowToast.getTextOfLatestToast());
        // After shipping two terminals, A12001 drops from 6 to 4 and A12101 holds both shipped
        // serials.
        assertEquals(4, pos("A12001").size());
        assertTrue(pos("A12101").containsAll(List.of("SN12000201", "SN12000203")));

        // Pausing and resuming reloads the order list, and the wait lasts until O1001 shows 已发货.
        shopCtl.pause().resume();
        assertTrue(TestServer.idleUntil(() -> text(row(shop.findViewById(R.id.listshoporder), R.id.id, "O1001"),
                R.id.paystatus).equals("已发货")));
        View shipped = row(shop.findViewById(R.id.listshoporder), R.id.id, "O1001");
        assertEquals(View.GONE, shipped.findViewById(R.id.layoutbutton).getVisibility());
    }

    @Test
    public void posManageIssuesAndTakesBackTerminals() throws Exception {
        MainActivity main = login();
        main.findViewById(R.id.posmanage).performClick();
        PosManageActivity p = open(PosManageActivity.class, main);
        assertEquals(View.VISIBLE, p.findViewById(R.id.takebackpos).getVisibility());
        ListView lv = p.findViewById(R.id.listpos);
        // The seed gives this agent six terminals, so the list must reach six rows before any
        // dialog is used.
        assertTrue(TestServer.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 6));

        p.findViewById(R.id.issuepos).performClick();
        // No rows are tapped, so 确定 is pressed with nothing chosen and the screen only shows a
        // toast.
        AlertDialog d = pick(null);
        assertEquals("请选择机具！", ShadowToast.getTextOfLatestToast());
        assertSame(d, ShadowDialog.getLatestDialog()); // no loading dialog: nothing was sent

        p.findViewById(R.id.issuepos).performClick();
        // Rows 0 and 1 of the terminal list are ticked, then row 1 of the agent list; the list
        // falls from 6 to 4 and agent A12102 holds both serials.
        d = pick(d, 0, 1);
        d = pick(d, 1); // 王五
        assertTrue(TestServer.idleUntil(() -> lv.getAdapter().getCount() == 4));
        assertEquals("下发成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"SN12000201\",\"SN12000202\"]", terminals("A12102"));

        p.findViewById(R.id.takebackpos).performClick();
        // The first dialog picks agent row 1 and the second picks terminal row 1, SN12000202,
        // leaving SN12000201 with A12102 and five rows here.
        d = pick(d, 1);
        d = pick(d, 1);
        assertTrue(TestServer.idleUntil(() -> lv.getAdapter().getCount() == 5));
        assertEquals("回收成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("[\"SN12000201\"]", terminals("A12102"));

        p.findViewById(R.id.takebackpos).performClick(); // the SN leaves 王五 before the take-back is sent
        // Only the agent is picked here, and the next wait lasts until the terminal dialog
        // replaces it.
        AlertDialog ally = pick(d, 1);
        assertTrue(TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != ally)); // the SN list is shown
        // The server state is edited directly so that the agent owns no terminals when the
        // take-back of SN12000201 is confirmed, and the server's refusal text is shown.
        TestServer.db("agents", "agent", "A12102").put("terminals", new JSONArray());
        pick(ally, 0);
        assertTrue(TestServer.idleUntil(() -> "机具SN12000201不属于王五".equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Returns the agent's terminals array from the server state as compact JSON text, for example
     * ["SN12000201"].
     */
    private static String terminals(String agent) throws Exception {
        return TestServer.db("agents", "agent", agent).getJSONArray("terminals").toString();
    }

    /** Waits for a list dialog newer than prev, taps the given rows, then its 确定 if it shows one. */
    private static AlertDialog pick(AlertDialog prev, int... rows) {
        assertTrue(TestServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != prev));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int i : rows) shadowOf(d).clickOnItem(i);
        Button ok = d.getButton(AlertDialog.BUTTON_POSITIVE);
        if (ok.getVisibility() == View.VISIBLE) ok.performClick();
        ShadowLooper.idleMainLooper();
        return d;
    }

    @Test
    public void expandLsCopiesAndSharesTheCode() throws Exception {
        ExpandLsActivity e = Robolectric.buildActivity(ExpandLsActivity.class).setup().get();
        View v = e.findViewById(android.R.id.content);
        assertEquals("V100001", text(v, R.id.tvtcode));
        // The totals arrive in one reply, so once the total reads "3" the count and amount are
        // read without waiting.
        assertTrue(TestServer.idleUntil(() -> text(v, R.id.tvtotalcount).equals("3")));
        assertEquals("2", text(v, R.id.tvcount));
        assertEquals("210.00元", text(v, R.id.tvmoney));

        e.findViewById(R.id.tvcopy).performClick();
        ClipboardManager cm = (ClipboardManager) e.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("V100001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Both share targets open the same dialog from tvshareurl, and tapping either one
        // dismisses it.
        for (int share : new int[]{R.id.sharewet, R.id.sharefriend}) {
            e.findViewById(R.id.tvshareurl).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            d.findViewById(share).performClick();
            assertFalse(d.isShowing());
        }
        // no WeChat here: the SDK refuses both
        assertEquals(2, ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(l -> l.msg.equals("sendReq failed for wechat app signature check failed")).count());

        // The detail link opens InComeRichActivity with the static nType 6.
        e.findViewById(R.id.tvdetail).performClick();
        assertEquals(InComeRichActivity.class.getName(), next(e));
        assertEquals(6, InComeRichActivity.nType);

        e.findViewById(R.id.tvshare).performClick();
        ShareActivity share = open(ShareActivity.class, e);
        // The QR bitmap's ARGB pixels feed RGBLuminanceSource, HybridBinarizer and QRCodeReader,
        // which return the encoded text: the register link carrying the tcode.
        Bitmap qr = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.ivcode)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] px = new int[w * h];
        qr.getPixels(px, 0, w, 0, 0, w, h);
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
        assertEquals("http://share.example/#/register?tcode=V100001", link);
    }

    /** Delivers a push to GeTuiIntentService as the stand-in SDK does; returns the activity started. */
    private static Intent push(Intent intent) {
        // startCommand(0, 1) passes flags 0 and start id 1 so the service handles the intent's
        // action; the activity it starts is read from the application, which is null if none was
        // started.
        Robolectric.buildService(GeTuiIntentService.class, intent).create().startCommand(0, 1);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void pushKeepsClientIdAndOpensMessagesOrSplash() {
        // CID is emptied so the check below proves the push stored the client id.
        Global.CID = "";
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("mAgree", true).commit();
        Robolectric.buildActivity(LogoActivity.class).setup();
        // LogoActivity starts the push service only after a delay, and idleUntil does not run
        // delayed messages, so the clock is moved on 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent svc = shadowOf(app).getNextStartedService();
        assertEquals(GeTuiIntentService.class.getName(), svc.getComponent().getClassName());
        push(svc);
        // Delivering the service's own start intent copies its EXTRA_CLIENT_ID into Global.CID.
        assertEquals(svc.getStringExtra(GTIntentService.EXTRA_CLIENT_ID), Global.CID);
        while (shadowOf(app).getNextStartedActivity() != null) ;

        // A message payload opens MessageActivity; the NEW_TASK flag is needed because the start
        // comes from a service context.
        Intent msg = push(new Intent(svc).setAction(GTIntentService.ACTION_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, "http://msg".getBytes()));
        assertEquals(MessageActivity.class.getName(), msg.getComponent().getClassName());
        assertTrue((msg.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        AppStatusManager.getInstance().setAppStatus(-1); // the app is not running
        // A notification click with the app not running shows the title as a toast and starts
        // LogoActivity with exactly NEW_TASK and CLEAR_TASK.
        Intent logo = push(new Intent(svc).setAction(GTIntentService.ACTION_NOTIFICATION_CLICKED)
                .putExtra(GTIntentService.EXTRA_TITLE, "新消息"));
        assertEquals("新消息", ShadowToast.getTextOfLatestToast());
        assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, logo.getFlags());
        // AppStatusManager is a singleton shared with later tests, so its status is set back to 1.
        AppStatusManager.getInstance().setAppStatus(1);
    }
}
