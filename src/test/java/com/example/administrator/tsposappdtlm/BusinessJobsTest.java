/*
 * Checks the business tab and the screens behind it: team and personal results, the ally and child
 * lists, and an agent's policy page with its price and return editors. Each test logs in or opens
 * a screen, waits on TestServer.idleUntil for asynchronous data, and compares the texts of several
 * fields joined into one string. Expected money and deal figures come from the OWN, LI4 and REST
 * tables, whose rows are day offsets from today, so month totals move with the calendar and are
 * recomputed by month. The static helpers v, t, click, tap, next and alert let one line read
 * fields, click, and see which activity a click started.
 */
package com.example.administrator.tsposappdtlm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.function.BooleanSupplier;

/** The business tab, team/personal results, allies, agent policy. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {
    // data.json day rows {day offset, money, deals}: A12001, A12101 (李四), the rest of A12001's team
    static double[][] OWN = {{0, 3200.5, 12}, {-1, 5400, 18}, {-2, 2100, 7}, {-3, 4300, 15}, {-5, 1800, 6}, {-8, 2600, 9}, {-35, 7000, 20}};
    /**
     * Day rows for agent A12101; the third column holds deals, which month(2, LI4) sums.
     */
    static double[][] LI4 = {{0, 900, 4}, {-1, 1500, 5}, {-4, 700, 2}};
    /**
     * These rows carry only an offset and money, so they are only ever summed for money, as in the
     * team total.
     */
    static double[][] REST = {{0, 600}, {-2, 1100}, {-1, 400}};

    @Before
    public void setUp() {
        TestServer.start();
        // Every test starts from proveType 1 and agent A12001; businessRowsNeedRealName changes
        // proveType per case.
        Global.proveType = "1";
        Global.Agent = "A12001";
        // EditPrice is reset so a value set by one test does not carry into the next.
        Global.EditPrice = "";
    }

    /**
     * Accepts an Activity, using its decor view, or a View, so the helpers work on screens,
     * fragment views and list rows alike.
     */
    static View v(Object o) {
        return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
    }

    static String t(Object o, int... ids) {
        StringBuilder b = new StringBuilder();
        // Joins the texts of the given ids with single spaces, e.g. two ids give "a b"; every id
        // must be a TextView or the cast fails.
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(((TextView) v(o).findViewById(id)).getText());
        return b.toString();
    }

    static void click(Object o, int id) {
        v(o).findViewById(id).performClick();
    }

    static void type(Object o, int id, String s) {
        ((EditText) v(o).findViewById(id)).setText(s);
    }

    static View row(ListView l, int pos) {
        // Builds a fresh row from the adapter instead of reading a ListView child, so rows can be
        // read even when the list has not been laid out.
        return l.getAdapter().getView(pos, null, l);
    }

    static void until(BooleanSupplier c) {
        // Fails the test when TestServer.idleUntil returns false, i.e. the condition never became
        // true.
        assertTrue(TestServer.idleUntil(c));
    }

    static <T extends Activity> T open(Class<T> c, Intent... i) {
        // With no intent given, the activity is built with a null intent.
        return Robolectric.buildActivity(c, i.length > 0 ? i[0] : null).setup().get();
    }

    // this month's sum of column col (1 money, 2 deals)
    static String month(int col, double[][]... sets) {
        double sum = 0;
        for (double[][] rows : sets) {
            // A row counts when today plus its offset falls in the current month; offset -35 never
            // does, and offset -1 drops out on the first day of a month.
            for (double[] r : rows) if (YearMonth.from(LocalDate.now().plusDays((long) r[0])).equals(YearMonth.now())) sum += r[col];
        }
        // Money gets two decimals, e.g. 3200.5 becomes "3200.50", and deals a whole number,
        // matching how the screens print them.
        return col == 1 ? String.format("%.2f", sum) : String.valueOf((int) sum);
    }

    static Class<?> next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Null when the click started nothing, which the tests use to show a row was blocked.
        return i == null ? null : shadowOf(i).getIntentClass();
    }

    static Class<?> tap(Activity a, Object o, int id) {
        click(o, id);
        return next(a);
    }

    static String alert(boolean confirm) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only confirm presses the negative button; the message is read either way after idling
        // the looper.
        if (confirm) d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(d).getMessage().toString();
    }

    // logs in through MainActivity's own login(); returns once the business tab shows figures
    static MainActivity login(String phone) {
        Global.UserPhone = phone;
        Global.UserPwd = "123456";
        // Clearing the static fragment makes the wait below see the fragment of this login, not
        // one left by an earlier test.
        BusinessFragment.businessFragment = null;
        MainActivity.nNeedLogin = 1;
        MainActivity main = open(MainActivity.class);
        // A decimal point in monthdeal is taken as the sign that the money figures have been
        // filled in.
        until(() -> BusinessFragment.businessFragment != null
                && t(BusinessFragment.businessFragment.getView(), R.id.monthdeal).contains("."));
        click(main, R.id.tabbusiness);
        return main;
    }

    @Test
    public void businessTabFiguresRefreshAndRows() {
        MainActivity main = login("13800000001");
        View v = BusinessFragment.businessFragment.getView();
        // The personal money total must reach this month's sum of OWN before the other fields are
        // compared.
        until(() -> t(v, R.id.persondeal).equals(month(1, OWN)));
        // Allies 3, tenants 4, this month's allies 4 and tenants 8, own deals, POS 10, then team
        // money summed over OWN, LI4 and REST.
        assertEquals("3 4 4 8 " + month(2, OWN) + " 10 " + month(1, OWN, LI4, REST), t(v, R.id.myfriend, R.id.mytenant, R.id.monthfriend,
                R.id.monthtenant, R.id.personcount, R.id.personpos, R.id.monthdeal));

        // a new ally joins with 张三's referral code; a pull down reloads
        new DBUtil().AddCompany("13800000002", "12", "V100001", new Handler(Looper.getMainLooper()));
        ViewGroup refresh = (ViewGroup) v.findViewById(R.id.layoutrefresh);
        int[] acts = {0, 2, 2, 1}; // down, move, move, up
        // Each event moves 400 pixels down (y = 10, 410, 810, 1210), a drag long enough to pull
        // the content.
        for (int i = 0; i < 4; i++) refresh.dispatchTouchEvent(MotionEvent.obtain(0, i, acts[i], 50, 10 + i * 400, 0));
        // A positive translation right after the gesture shows the pull was taken; the wait then
        // requires it back at 0 with four allies shown.
        assertTrue(refresh.getChildAt(0).getTranslationY() > 0);
        until(() -> t(v, R.id.myfriend).equals("4") && refresh.getChildAt(0).getTranslationY() == 0);

        int[] rows = {R.id.layoutmyfriend, R.id.layoutmytenant, R.id.layoutfriend, R.id.layoutperson};
        Class<?>[] screens = {MyFriendActivity.class, MyTenantActivity.class, TeamBusinessActivity.class, PersonBusinessActivity.class};
        // Each of the four rows must start its matching screen, checked in array order.
        for (int i = 0; i < 4; i++) assertEquals(screens[i], tap(main, v, rows[i]));
    }

    @Test
    public void businessRowsNeedRealName() {
        MainActivity main = login("13800000005");
        View v = BusinessFragment.businessFragment.getView();
        // For this account the tapped row starts nothing and raises the real-name question
        // instead.
        assertNull(tap(main, v, R.id.layoutfriend));
        assertEquals("是否进行实名认证？", alert(true));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.etcardid).isShown());
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.enter).isClickable()); // nothing typed yet

        // proveType 2 brings the rejection message, and confirming it starts CardActivity.
        Global.proveType = "2";
        assertNull(tap(main, v, R.id.layoutperson));
        assertEquals("您提交的资料被拒绝请重新进行实名认证！", alert(true));
        assertEquals(CardActivity.class, next(main));

        // proveType 0 shows the under-review message; it is read without pressing a button.
        Global.proveType = "0";
        assertNull(tap(main, v, R.id.layoutmyfriend));
        assertEquals("实名认证审核中，功能暂不可用！", alert(false));
    }

    @Test
    public void teamBusinessAgentsByDayAndMonth() {
        TeamBusinessActivity team = open(TeamBusinessActivity.class);
        ListView agents = (ListView) team.findViewById(R.id.listperson);
        ListView data = (ListView) team.findViewById(R.id.listdata);
        // Eight rows are expected for the whole team by day; the null check covers the adapter
        // being set late.
        until(() -> data.getAdapter() != null && data.getAdapter().getCount() == 8);
        // The agent list's first row is the team total, with 4 agents counted.
        assertEquals("4个 团队业绩", t(team, R.id.count) + " " + t(row(agents, 0), R.id.textname));
        // Today's team money is 3200.50 + 900 + 600 = 4700.50, the offset-0 rows of OWN, LI4 and
        // REST.
        assertEquals(LocalDate.now() + " 4700.50元", t(row(data, 0), R.id.textdate, R.id.textmoney));

        // Text in etfind filters the agent list by name, so the count drops to 1.
        type(team, R.id.etfind, "李四");
        assertEquals("1个 李四", t(team, R.id.count) + " " + t(row(agents, 0), R.id.textname));
        row(agents, 0).performClick();
        // LI4 has three day rows, so selecting that agent gives three.
        until(() -> data.getAdapter().getCount() == 3);
        // ordermonth regroups the rows by month; the first row then holds this month's LI4 money
        // and deals.
        click(team, R.id.ordermonth);
        assertEquals(YearMonth.now() + " " + month(1, LI4) + "元 " + month(2, LI4), t(row(data, 0), R.id.textdate, R.id.textmoney, R.id.textdealcount));
        assertEquals(View.INVISIBLE, team.findViewById(R.id.layoutnodata).getVisibility());

        // The filter also matches a phone number; this agent has no rows, so the no-data layout
        // turns visible.
        type(team, R.id.etfind, "13800000005");
        assertEquals("1个 赵六", t(team, R.id.count) + " " + t(row(agents, 0), R.id.textname));
        row(agents, 0).performClick();
        until(() -> data.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, team.findViewById(R.id.layoutnodata).getVisibility());
        type(team, R.id.etfind, "");
        click(team, R.id.orderday);
        // With the filter cleared and day order back, the first row is the team again and its
        // eight rows return.
        row(agents, 0).performClick();
        until(() -> data.getAdapter().getCount() == 8);
    }

    @Test
    public void personBusinessDailyRows() {
        PersonBusinessActivity person = open(PersonBusinessActivity.class);
        ListView data = (ListView) person.findViewById(R.id.listdata);
        until(() -> data.getAdapter() != null);
        // OWN's seven rows appear one per day, today's first with 3200.50 and 12 deals.
        assertEquals(7, data.getAdapter().getCount());
        assertEquals(LocalDate.now() + " 3200.50元 12", t(row(data, 0), R.id.textdate, R.id.textmoney, R.id.textdealcount));
    }

    @Test
    public void myFriendAndMyChildList() {
        MyFriendActivity friend = open(MyFriendActivity.class);
        ListView l = (ListView) friend.findViewById(R.id.listperson);
        until(() -> l.getAdapter() != null);
        assertEquals(3, l.getAdapter().getCount());
        // Three allies are listed, each row showing name, referral code and phone.
        assertEquals("李四 V100003 13800000003", t(row(l, 0), R.id.textname, R.id.texttcode, R.id.textphone));

        MyChildActivity child = open(MyChildActivity.class);
        ListView c = (ListView) child.findViewById(R.id.listperson);
        until(() -> c.getAdapter() != null);
        assertEquals("王五 A12102 13800000004", t(row(c, 1), R.id.textname, R.id.texttcode, R.id.textphone));
        // Tapping a child row starts AgentInfoXzfActivity and leaves the row's agent code in its
        // static sAgent.
        c.performItemClick(row(c, 1), 1, 1);
        assertEquals(AgentInfoXzfActivity.class, next(child));
        assertEquals("A12102", AgentInfoXzfActivity.sAgent);
    }

    static AgentInfoXzfActivity info(String agent, String name) {
        // The agent reaches the page through the static sAgent, set before the activity is built,
        // rather than through an intent.
        AgentInfoXzfActivity.sAgent = agent;
        AgentInfoXzfActivity info = open(AgentInfoXzfActivity.class);
        // Waiting on the name field ensures that agent's data has loaded.
        until(() -> t(info, R.id.name).equals(name));
        return info;
    }

    @Test
    public void agentInfoPolicyAndRows() {
        AgentInfoXzfActivity info = info("A12101", "李四");
        // Rates print with two decimals and %, amounts with two decimals and 元, and the POS count
        // with 台.
        assertEquals("0.58% 0.62% 0.60% 0.53% 0.55% 3.00元 40.00元 60.00元 80.00元 2台", t(info, R.id.pricenotfrozen, R.id.priceoldfrozen,
                R.id.pricenewfrozen, R.id.pricecost1, R.id.pricecost2, R.id.fee, R.id.retnuma, R.id.retnumb, R.id.retnumc, R.id.poscount));
        click(info, R.id.phonecall);
        Intent dial = shadowOf(info).getNextStartedActivity();
        // The call button starts ACTION_DIAL for the agent's phone, not a direct call.
        assertEquals(Intent.ACTION_DIAL + " tel:13800000003", dial.getAction() + " " + dial.getDataString());
        Global.EditPrice = "1";
        // With EditPrice "1" the cost row still opens nothing, while the second return row opens
        // the return editor.
        assertNull(tap(info, info, R.id.layoutcost1));
        assertEquals(ChangeReturnXzfActivity.class, tap(info, info, R.id.layoutretb));

        Global.EditPrice = "";
        // On the logged-in agent's own page the title reads 我的政策, and calling, the rate row and
        // the first return row all start nothing.
        AgentInfoXzfActivity own = info("A12001", "张三");
        assertEquals("我的政策", t(own, R.id.tvtitle));
        for (int id : new int[]{R.id.phonecall, R.id.layoutnotfrozen, R.id.layoutreta}) assertNull(tap(own, own, id));
    }

    @Test
    public void changePriceAndReturnSaved() {
        AgentInfoXzfActivity info = info("A12101", "李四");
        click(info, R.id.layoutfee);
        // The editor is built from the intent the fee row started, so it receives what the info
        // page passed.
        Activity price = open(ChangePriceXzfActivity.class, shadowOf(info).getNextStartedActivity());
        // The fee shown as 3.00元 arrives in the editor as "3".
        assertEquals("3", t(price, R.id.editprice));
        type(price, R.id.editnotfrozen, "0.66");
        type(price, R.id.editprice, "5");
        click(price, R.id.butenter);
        // Saving finishes the editor, and the info page must then show the new fee, 5 formatted as
        // 5.00元.
        until(() -> price.isFinishing() && t(info, R.id.fee).equals("5.00元"));
        assertEquals("0.66%", t(info, R.id.pricenotfrozen));

        click(info, R.id.layoutretc);
        Activity ret = open(ChangeReturnXzfActivity.class, shadowOf(info).getNextStartedActivity());
        assertEquals("80", t(ret, R.id.editreturnthree));
        type(ret, R.id.editreturnthree, "120");
        click(ret, R.id.butenter);
        // Changing only the third return to 120 must leave the rate and fee saved earlier in
        // place.
        until(() -> ret.isFinishing() && t(info, R.id.retnumc).equals("120.00元"));
        assertEquals("0.66% 5.00元", t(info, R.id.pricenotfrozen, R.id.fee));
    }
}
