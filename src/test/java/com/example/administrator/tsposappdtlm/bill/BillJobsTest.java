package com.example.administrator.tsposappdtlm.bill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.tsposappdtlm.Global;
import com.example.administrator.tsposappdtlm.MainActivity;
import com.example.administrator.tsposappdtlm.R;
import com.example.administrator.tsposappdtlm.TestServer;
import com.example.administrator.tsposappdtlm.WalletActivity;
import com.itheima.wheelpicker.WheelPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {
    /**
     * Computed once per class load; every expected date and time below is derived from it.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private BillActivity bill;
    private ListView list;

    @Before
    public void setUp() {
        TestServer.start();
        // These two globals choose the seed company and agent whose bills every test expects.
        Global.CurCompanyType = "12";
        Global.Agent = "A12001";
    }

    /** Opens the bill list from the wallet's 提现明细 and waits for page 1 and the totals. */
    private void open() {
        WalletActivity wallet = Robolectric.setupActivity(WalletActivity.class);
        wallet.findViewById(R.id.cashdetail).performClick();
        // The wallet only records the started intent; the bill screen is then built from that
        // intent, so it gets whatever extras the wallet put in it.
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        bill = Robolectric.buildActivity(BillActivity.class, intent).setup().get();
        list = bill.findViewById(R.id.listmoneybook);
        // Page 1 holds 10 of the 14 bills, so the list count and the total count differ.
        await("共14笔 共824.20元", 10);
    }

    private void await(String total, int rows) {
        // Waits for both the totals text and the row count, so a stale list with a matching total
        // cannot end the wait early.
        assertTrue(TestServer.idleUntil(() -> total.equals(text(bill, R.id.totalCount)) && list.getCount() == rows));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private View row(int i) {
        // Builds a fresh row view from the adapter with no recycled view, so hidden rows can be
        // read without scrolling.
        return list.getAdapter().getView(i, null, list);
    }

    private String cell(int i, int id) {
        return ((TextView) row(i).findViewById(id)).getText().toString();
    }

    private void click(int id) {
        bill.findViewById(id).performClick();
    }

    /** Opens the wheel dialog of a date field, turns the wheels to y-m-d and taps its 确定. */
    private Dialog pick(int field, int y, int m, int d) {
        click(field);
        Dialog dlg = ShadowDialog.getLatestDialog();
        ((WheelYearPicker) dlg.findViewById(R.id.wheelpickeryear)).setSelectedYear(y);
        ((WheelMonthPicker) dlg.findViewById(R.id.wheelpickermonth)).setSelectedMonth(m);
        ((WheelPicker) dlg.findViewById(R.id.wheelpickerday)).setSelectedItemPosition(d - 1);
        dlg.findViewById(R.id.enter).performClick();
        return dlg;
    }

    private Dialog pick(int field, LocalDate d) {
        return pick(field, d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    @Test
    public void listShowsLastSevenDaysNewestFirst() {
        open();
        // The default range runs from seven days before today through today.
        assertEquals(TODAY.minusDays(7).toString(), text(bill, R.id.datestart));
        assertEquals(TODAY.toString(), text(bill, R.id.dateend));
        assertEquals("服务费", cell(0, R.id.billItemType));
        assertEquals("￥12.80", cell(0, R.id.billItemMoney));
        assertEquals(TODAY + " 10:15:30", cell(0, R.id.billItemTime));
        assertEquals("来源商户：好邻居便利店", cell(0, R.id.billItemMoneyMean));
        assertEquals("来源商户：鲜果水果店", cell(1, R.id.billItemMoneyMean));
        // Row 2 is a withdrawal: it shows the gross amount and a fee line, and here the yellow
        // status is visible instead of the red one.
        View tx = row(2);
        assertEquals("￥200.00", ((TextView) tx.findViewById(R.id.billItemMoney)).getText().toString());
        assertEquals("手续费￥20.00", ((TextView) tx.findViewById(R.id.billItemMoneyMean)).getText().toString());
        assertEquals(View.VISIBLE, tx.findViewById(R.id.tvtxstatusyellow).getVisibility());
        assertEquals(View.INVISIBLE, tx.findViewById(R.id.tvtxstatusred).getVisibility());
        assertEquals("扣款", cell(3, R.id.billItemType));
        assertEquals("-￥30.00", cell(3, R.id.billItemMoney));
        assertEquals(TODAY.minusDays(1) + " 12:00:00", cell(3, R.id.billItemTime));
        // Row 7 is a withdrawal that shows the red status instead.
        assertEquals(View.VISIBLE, row(7).findViewById(R.id.tvtxstatusred).getVisibility());
    }

    @Test
    public void pullUpAppendsPagesAndPullDownReloads() {
        open();
        SmartRefreshLayout layout = bill.findViewById(R.id.xrefreshview);
        // The listener is read by reflection and called directly instead of simulating a pull
        // gesture.
        OnLoadMoreListener more = ReflectionHelpers.getField(layout, "mLoadMoreListener");
        more.onLoadMore(layout);
        // The second page appends rows 10 to 13 and keeps the first page at the top.
        assertTrue(TestServer.idleUntil(() -> list.getCount() == 14));
        assertEquals(TODAY + " 10:15:30", cell(0, R.id.billItemTime));
        assertEquals("-￥50.00", cell(10, R.id.billItemMoney));
        assertEquals(TODAY.minusDays(6) + " 13:00:00", cell(13, R.id.billItemTime));
        more.onLoadMore(layout);
        // Once all 14 are loaded, another load-more only shows a toast and adds no rows.
        assertEquals("已到最底部", ShadowToast.getTextOfLatestToast());
        assertEquals(14, list.getCount());
        OnRefreshListener pull = ReflectionHelpers.getField(layout, "mRefreshListener");
        pull.onRefresh(layout);
        // Pull-down replaces the list with page 1 again: 10 rows, same totals.
        await("共14笔 共824.20元", 10);
    }

    @Test
    public void typeChipsResetAndSortOrder() {
        open();
        click(R.id.tvfilter);
        assertEquals(View.VISIBLE, bill.findViewById(R.id.layoutfilter).getVisibility());
        // Chips toggle. unreach and then reachone leave 8 bills worth 750.00, none of them 服务费.
        // reachone alone gives 6 worth 74.20. Together 8 + 6 = 14 and 750.00 + 74.20 = 824.20.
        click(R.id.unreach);
        click(R.id.reachone);
        click(R.id.enter);
        assertEquals(View.GONE, bill.findViewById(R.id.layoutfilter).getVisibility());
        await("共8笔 共750.00元", 8);
        for (int i = 0; i < 8; i++) {
            assertFalse("服务费".equals(cell(i, R.id.billItemType)));
        }
        click(R.id.tvfilter);
        // Reset restores the unfiltered totals.
        click(R.id.reset);
        await("共14笔 共824.20元", 10);
        click(R.id.tvfilter);
        click(R.id.reachone);
        click(R.id.enter);
        await("共6笔 共74.20元", 6);
        // The first tap switches the sort icon to orderplain2 and puts the oldest of the 6 rows
        // first; the second tap brings back newest first.
        click(R.id.orderplain);
        assertEquals(R.mipmap.orderplain2,
                shadowOf(((ImageView) bill.findViewById(R.id.orderplain)).getDrawable()).getCreatedFromResId());
        assertTrue(TestServer.idleUntil(() -> cell(0, R.id.billItemTime).equals(TODAY.minusDays(6) + " 13:00:00")));
        click(R.id.orderplain);
        assertTrue(TestServer.idleUntil(() -> cell(0, R.id.billItemTime).equals(TODAY + " 10:15:30")));
    }

    @Test
    public void dateRangeWheelDialog() {
        open();
        String start = text(bill, R.id.datestart);
        // An end date before the start is rejected with a toast, and the end field keeps today.
        Dialog dlg = pick(R.id.dateend, TODAY.minusDays(8));
        assertEquals("请选择结束时间", ((TextView) dlg.findViewById(R.id.title)).getText().toString());
        assertEquals("不能小于起始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(TODAY.toString(), text(bill, R.id.dateend));
        // A start date after the end is likewise rejected.
        pick(R.id.datestart, TODAY.plusDays(1));
        assertEquals("不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(start, text(bill, R.id.datestart));
        // The same day as the start is allowed; that day has no bills.
        assertFalse(pick(R.id.dateend, TODAY.minusDays(7)).isShowing());
        assertEquals(start, text(bill, R.id.dateend));
        await("共0笔 共0.00元", 0);
        assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
        // The day wheel accepts 29 in the leap year 2024.
        pick(R.id.datestart, 2024, 2, 29);
        assertEquals("2024-02-29", text(bill, R.id.datestart));
        // In 2023 the same pick shows February 28 instead of 29.
        pick(R.id.datestart, 2023, 2, 29);
        assertEquals("2023-02-28", text(bill, R.id.datestart));
        // The range is now 2023-02-28 up to the end date left at seven days ago, and it holds 3
        // bills worth 256.70.
        await("共3笔 共256.70元", 3);
    }

    @Test
    public void rowsOpenTheirDetailScreens() throws Exception {
        // db with a null table returns the whole state object; the rates are planted in its
        // sysConfig.
        TestServer.db(null, null, null).getJSONObject("sysConfig").put("paidRate", "0.006").put("txRate", "3");
        // TestServer.start clears Global.mapSysConfig, so MainActivity is started to fetch these
        // rates again before the withdrawal detail screen reads them.
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(TestServer.idleUntil(() -> "3".equals(Global.mapSysConfig.get("txRate"))));
        open();
        ProfitShareActivity p = detail(0, ProfitShareActivity.class, R.id.tvTenant);
        assertEquals("来源商户：", text(p, R.id.tvTenantText));
        assertEquals("好邻居便利店", text(p, R.id.tvTenantName));
        assertEquals("SN12000101", text(p, R.id.tvTerminal));
        assertEquals("0.05%", text(p, R.id.tvAgentRate));
        assertEquals("￥12.80", text(p, R.id.tvMoney));
        AwardDetailActivity a = detail(1, AwardDetailActivity.class, R.id.tvTenant);
        assertEquals("第一阶段达标", text(a, R.id.tvAwardType));
        assertEquals("张三", text(a, R.id.tvAgentName));
        assertEquals("￥50.00", text(a, R.id.tvSum));
        TakeOutMoneyDetailActivity t = detail(2, TakeOutMoneyDetailActivity.class, R.id.tvTakeType);
        assertEquals("日结激活奖励", text(t, R.id.tvTakeType));
        assertEquals("￥180.00", text(t, R.id.tvTrueMoney));
        assertEquals("13800000001", text(t, R.id.tvAccount));
        // The rate and the fee come from the planted sysConfig values 0.006 and 3.
        assertEquals("0.006", text(t, R.id.tvlowyer));
        assertEquals("￥3", text(t, R.id.tvFee));
        assertEquals(TODAY.minusDays(1) + " 16:00:00", text(t, R.id.tvTradeTime));
        CutMoneyActivity c = detail(3, CutMoneyActivity.class, R.id.tvTenant);
        assertEquals("-￥30.00", text(c, R.id.tvMoney));
        assertEquals("时尚理发店", text(c, R.id.tvTenantName));
        assertEquals("伪激活扣款", text(c, R.id.tvcutreason));
        assertEquals("张三", text(c, R.id.tvAgentName));
    }

    private <T extends Activity> T detail(int row, Class<T> cls, int filled) {
        // Each row type opens its own detail class. The test checks the started intent's class,
        // builds that activity from it, and waits until the given field is filled by its server
        // reply.
        list.performItemClick(row(row), row, row);
        Intent intent = shadowOf(bill).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        assertTrue(TestServer.idleUntil(() -> text(a, filled).length() > 0));
        return a;
    }
}
