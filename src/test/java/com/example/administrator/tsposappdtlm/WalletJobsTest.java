/*
 * Robolectric tests for the wallet, reward, income-list and withdrawal screens, run against the
 * stub server that setUp resets and with the Global session that login writes. Screens are built
 * directly rather than reached by navigation, with their static selectors such as nType and
 * WalletActivity.mState set first. t joins the texts of several views with "|" so one assertion
 * covers a whole screen, while opens and links check which screen a click starts and the nType it
 * leaves behind. Replies arrive as main-looper messages, so each read of server data is preceded
 * by await.
 */
package com.example.administrator.tsposappdtlm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.tsposappdtlm.bill.BillActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.function.BooleanSupplier;

/** Wallet, rewards, incomes and withdrawals of 张三 (A12001) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @Before
    public void setUp() {
        TestServer.start();
        // Company type 12 with agent A12001 is the default session;
        // actRewardShowsBalancesAndRoutesLinks switches to type 10 and A10001 part-way through.
        login("12", "A12001");
    }

    /** Global as LogoActivity's 549 handler and MainActivity.SetCurCompany leave it. */
    private static void login(String type, String agent) {
        Global.UserPhone = "13800000001";
        Global.proveType = "1";
        Global.CurCompanyType = type;
        Global.Agent = agent;
        Global.AgentName = "张三";
        // mState is static, so a "0" written into "jhr" by one test would otherwise block
        // withdrawals in the next.
        WalletActivity.mState.clear();
    }

    /**
     * A null Intent lets Robolectric build the activity with its default intent.
     */
    private static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static void await(BooleanSupplier b) {
        assertTrue(TestServer.idleUntil(b));
    }

    /**
     * Each text is prefixed with "|" and the first one is cut off, so ids tvdaymoney, tvmonthmoney
     * give "520.00|80.00"; at least one id is needed, since substring(1) of "" throws.
     */
    private static String t(Object in, int... ids) {
        String s = "";
        for (int id : ids) {
            View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
            s += "|" + ((TextView) v).getText();
        }
        return s.substring(1);
    }

    /**
     * Sets the text directly, so watchers on the field, such as the net-amount calculation, run as
     * they would for typing.
     */
    private static void set(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /**
     * Returns the popped next Intent, or null when the click started nothing, which several
     * asserts use to show a refusal.
     */
    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void opens(Activity a, int id, Class<?> c) {
        assertEquals(c.getName(), click(a, id).getComponent().getClassName());
    }

    /**
     * A detail link must open InComeActivity and a withdraw link GetMoneyActivity, both leaving
     * the same nType n, for example 1 for the daily pair.
     */
    private static void links(Activity a, int detail, int withdraw, int n) {
        opens(a, detail, InComeActivity.class);
        assertEquals(n, InComeActivity.nType);
        opens(a, withdraw, GetMoneyActivity.class);
        assertEquals(n, GetMoneyActivity.nType);
    }

    /**
     * Each poll pops one started Intent, and the assignment inside the condition keeps the first
     * non-null one.
     */
    private static Intent awaitNext(final Activity a) {
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * ISO date n days from today, for example day(-1) for yesterday, so expected dates move with
     * the clock.
     */
    private static String day(int n) {
        return LocalDate.now().plusDays(n).toString();
    }

    @Test
    public void walletShowsTotalsAndOpensEachRow() {
        final WalletActivity a = open(WalletActivity.class, null);
        await(() -> !t(a, R.id.tvrich).isEmpty()); // the last of its four replies
        assertEquals("3079.50|2329.50|收益：￥999.00|收益：￥980.50|收益：￥350.00",
                t(a, R.id.totalincome, R.id.totalbalance, R.id.tvact, R.id.tvdeal, R.id.tvrich));
        // The "jhr" entry comes from a wallet reply; the value "1" leaves withdrawals open for the
        // later tests.
        assertEquals("1", WalletActivity.mState.get("jhr"));
        opens(a, R.id.textdetail, TotalIncomeActivity.class);
        opens(a, R.id.cashdetail, BillActivity.class);
        opens(a, R.id.layoutact, ActRewardActivity.class);
        opens(a, R.id.layoutdeal, DealRewardActivity.class);
        opens(a, R.id.layoutrich, RichRewardActivity.class);
    }

    @Test
    public void actRewardShowsBalancesAndRoutesLinks() {
        final ActRewardActivity a = open(ActRewardActivity.class, null);
        await(() -> !t(a, R.id.tvdaymoney).isEmpty());
        assertEquals("520.00|80.00|300.00", t(a, R.id.tvdaymoney, R.id.tvmonthmoney, R.id.tvteammoney));
        // The values are View constants, 8 for GONE and 0 for VISIBLE: company type 12 hides the
        // cash block and shows the team block.
        assertEquals("8|0", a.findViewById(R.id.layoutcash).getVisibility() + "|" + a.findViewById(R.id.layoutteam).getVisibility());
        links(a, R.id.tvdaydetail, R.id.tvdaygetmoney, 1);
        links(a, R.id.tvmonthdetail, R.id.tvmonthgetmoney, 8);
        links(a, R.id.tvteamdetail, R.id.tvteamgetmoney, 4);
        links(a, R.id.tvcashdetail, R.id.tvcashgetmoney, 7);
        opens(a, R.id.tvpolicy, WebViewActivity.class);
        assertEquals(3, WebViewActivity.nType);
        // With "jhr" at "0", the withdraw link starts nothing and shows the maintenance toast.
        WalletActivity.mState.put("jhr", "0");
        assertNull(click(a, R.id.tvdaygetmoney));
        assertEquals("数据正在维护，暂时关闭提现功能", ShadowToast.getTextOfLatestToast());
        // proveType "3" makes withdraw ask for real-name verification, and that dialog's negative
        // button leads, after a message, to CardActivity.
        Global.proveType = "3";
        assertNull(click(a, R.id.tvteamgetmoney));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否进行实名认证？", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(CardActivity.class.getName(), awaitNext(a).getComponent().getClassName());

        login("10", "A10001");
        final ActRewardActivity b = open(ActRewardActivity.class, null);
        await(() -> t(b, R.id.tvcashmoney).equals("45.00"));
        // For company type 10 the two blocks swap: team hidden, cash shown with 45.00.
        assertEquals("8|0", b.findViewById(R.id.layoutteam).getVisibility() + "|" + b.findViewById(R.id.layoutcash).getVisibility());
    }

    @Test
    public void dealAndRichRewardsShowBalancesAndRouteLinks() {
        final DealRewardActivity d = open(DealRewardActivity.class, null);
        final RichRewardActivity r = open(RichRewardActivity.class, null);
        // Both screens load at once, and the wait lasts until each has its last field.
        await(() -> !t(d, R.id.tvdealmoney).isEmpty() && !t(r, R.id.tvawardmoney).isEmpty());
        assertEquals("980.50", t(d, R.id.tvdealmoney));
        assertEquals("200.00|150.00", t(r, R.id.tvvouchermoney, R.id.tvawardmoney));
        links(d, R.id.tvservicedetail, R.id.tvservicegetmoney, 2);
        links(d, R.id.tvvaluedetail, R.id.tvvaluegetmoney, 3);
        links(r, R.id.tvvoucherdetail, R.id.tvvouchergetmoney, 5);
        opens(r, R.id.tvawarddetail, InComeRichActivity.class);
        assertEquals(6, InComeRichActivity.nType);
        opens(r, R.id.tvawardgetmoney, GetMoneyActivity.class);
        assertEquals(6, GetMoneyActivity.nType);
    }

    /**
     * getView builds the row straight from the adapter, so any position works without laying the
     * list out.
     */
    private static View row(Activity a, int list, int i) {
        final ListView lv = (ListView) a.findViewById(list);
        await(() -> lv.getAdapter() != null);
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void incomeListsShowRowsAndOpenInfo() {
        String shop = "来源商户：好邻居便利店";
        // Each entry is nType, then the title, date, amount and source expected in row 0 of that
        // list.
        String[][] first = {{"1", "第一阶段达标(元)", day(-1), "￥50.00", shop}, {"2", "日结服务费奖励收益(元)", day(-1), "￥12.80", shop},
                {"3", "增值业务奖励收益(元)", day(-1), "￥20.00", "兑换券编号：Q20240001"}, {"4", "团队阶梯激活奖励收益(元)", day(-2), "￥120.00", ""},
                {"5", "兑换券变现收益(元)", day(-3), "￥100.00", "兑换券编号：Q20240002"}, {"7", "押金返现收益(元)", day(-6), "￥99.00", shop},
                {"8", "奖励收益(元)", day(-7), "￥80.00", "鲜果水果店"}};
        InComeActivity list = null;
        for (String[] f : first) {
            InComeActivity.nType = Integer.parseInt(f[0]);
            InComeActivity l = open(InComeActivity.class, null);
            // The first list, nType 1, is kept for the deduction row checked below.
            list = list == null ? l : list;
            View v = row(l, R.id.listincome, 0);
            assertEquals(f[1] + "|" + f[2] + "|" + f[3] + "|" + f[4], t(v, R.id.texttitle, R.id.listincomdedate, R.id.listmoney, R.id.listtenant));
        }
        View cut = row(list, R.id.listincome, 3);
        assertEquals("扣款(元)|-￥30.00", t(cut, R.id.texttitle, R.id.listmoney));
        // Tapping the row's info area starts IncomeInfoActivity, built from that started Intent so
        // its extras arrive.
        cut.findViewById(R.id.layoutinfo).performClick();
        final IncomeInfoActivity info = open(IncomeInfoActivity.class, shadowOf(list).getNextStartedActivity());
        await(() -> !t(info, R.id.tvmoney).isEmpty());
        assertEquals(day(-4) + "|-￥30.00|时尚理发店|张三|SN12000104|伪激活扣款|扣款条件|创建时间", t(info, R.id.tvdate,
                R.id.tvmoney, R.id.tvtenant, R.id.tvfriend, R.id.tvsn, R.id.tvname, R.id.tvextra, R.id.tvdatename));

        InComeRichActivity.nType = 6;
        View rich = row(open(InComeRichActivity.class, null), R.id.listincome, 0);
        assertEquals(day(-4) + "|150.00元|已发放|李四(V100003)|10台|6台",
                t(rich, R.id.tvdate, R.id.tvmoney, R.id.tvmoneystatus, R.id.tvfriend, R.id.tvgoodcount, R.id.tvactcount));
    }

    /**
     * nType 1 is the daily activation withdrawal; the wait lasts until both the balance and the
     * account replies have filled the form.
     */
    private static GetMoneyActivity form() {
        GetMoneyActivity.nType = 1;
        final GetMoneyActivity g = open(GetMoneyActivity.class, null);
        await(() -> !t(g, R.id.moneyable).isEmpty() && !t(g, R.id.tvzfb).isEmpty());
        return g;
    }

    /** Ticks the agreement and submits the amount. */
    private static void pay(GetMoneyActivity g, String amount) {
        set(g, R.id.getmoney, amount);
        g.findViewById(R.id.paypaper).performClick();
        g.findViewById(R.id.butgetmoney).performClick();
    }

    @Test
    public void loadingDialogOfAClosedScreenIsNotReused() {
        IncomeInfoActivity.nType = 0; // shows the loading dialog and sends nothing, so nothing closes it
        // The first screen is destroyed while its loading dialog is still open.
        Robolectric.buildActivity(IncomeInfoActivity.class).setup().pause().stop().destroy();
        IncomeInfoActivity next = open(IncomeInfoActivity.class, null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The new screen's loading dialog must belong to the new activity, not the destroyed one.
        assertSame(next, ((ContextWrapper) loading.getContext()).getBaseContext());
    }

    @Test
    public void withdrawalPaysShowsSuccessAndLowersBalance() {
        final GetMoneyActivity g = form();
        assertEquals("日结激活奖励提现|将钱包余额提现到结算卡(尾号0123)|中国工商银行 0123|张三|13800000001|可提现金额：￥520.00",
                t(g, R.id.moneytype, R.id.tvbankinfo, R.id.tvbankid, R.id.tvzfbname, R.id.tvzfb, R.id.moneyable));
        set(g, R.id.getmoney, "100");
        // Entering 100 shows ￥89.00 as the net amount before the request is sent.
        assertEquals("￥89.00", t(g, R.id.moneyfact));
        pay(g, "100");
        GetMoneySuccessActivity ok = open(GetMoneySuccessActivity.class, awaitNext(g));
        assertEquals("￥100|日结激活奖励提现|中国工商银行 0123", t(ok, R.id.tvmoney, R.id.tvmoneytype, R.id.tvaccount));
        // After the payout the balance reply gives 520.00 - 100 = 420.00.
        await(() -> t(g, R.id.moneyable).equals("可提现金额：￥420.00"));
    }

    @Test
    public void withdrawalChecksEachRuleAndShowsRefusal() {
        // two screens loaded with 520.00: the server refuses the second payout
        GetMoneyActivity first = form();
        // Both forms loaded the 520.00 balance before either paid, so only the server can refuse
        // the second 500.
        GetMoneyActivity second = form();
        pay(first, "500");
        awaitNext(first);
        pay(second, "500");
        // After the first payout 20.00 is left, so the server refuses the second and
        // GetMoneyFailActivity opens with the refusal toast.
        GetMoneyFailActivity fail = open(GetMoneyFailActivity.class, awaitNext(second));
        assertEquals("提现金额不可大于可提余额！", ShadowToast.getTextOfLatestToast());
        fail.findViewById(R.id.butreturn).performClick();
        // The fail screen's return button closes both itself and the form that opened it.
        assertTrue(fail.isFinishing() && second.isFinishing());

        GetMoneyActivity g = form();
        // Each step is name, account, amount and expected toast, in the order the form checks its
        // rules, so each row breaks only the next rule.
        String[][] steps = {{"", "1", "", "请输入姓名！"}, {"张三", "", "", "请输入支付宝账号！"}, {"李四", "1", "", "真实姓名与实名认证姓名不一致！"},
                {"张三", "1", "", "请先同意共享经济合作伙伴协议！"}, {"张三", "1", "10", "最低提现金额不能小于20元！"},
                {"张三", "1", "100", "点击提款按钮需间隔5秒！"}};
        for (String[] s : steps) {
            set(g, R.id.tvzfbname, s[0]);
            set(g, R.id.tvzfb, s[1]);
            set(g, R.id.getmoney, s[2]);
            // The agreement is ticked once, at the 10 step, and stays ticked for the last step,
            // where the 5-second click interval is what refuses.
            if (s[2].equals("10")) {
                g.findViewById(R.id.paypaper).performClick();
            }
            // Every refusal is local: the click starts no screen and only the toast changes.
            assertNull(click(g, R.id.butgetmoney));
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        GetMoneyActivity over = form();
        // 600 is above the 520.00 the form showed, so the form refuses without opening any result
        // screen.
        pay(over, "600");
        assertNull(shadowOf(over).getNextStartedActivity());
        assertEquals("提现金额不可大于可提余额！", ShadowToast.getTextOfLatestToast());
    }
}
