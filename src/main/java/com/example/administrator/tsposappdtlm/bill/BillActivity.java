/*
 * Shows the agent's account entries for a date range as a paged list, with a total count and sum,
 * a type filter panel, a sort-order toggle and wheel date pickers. State is shared in fields:
 * mCurrentPage, tradeType, bPlainType and the two date text views. GetData and GetTotal build
 * their request from that state and post it through HttpUtils. Every filter, date, order or
 * pull-down change resets mCurrentPage to 1 and calls GetData then GetTotal, while load-more only
 * advances the page and calls GetData. GetData's response goes to GetDetail, which turns rows into
 * BillInfo objects and either replaces or extends the adapter's data.
 */
package com.example.administrator.tsposappdtlm.bill;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.tsposappdtlm.BaseActivity;
import com.example.administrator.tsposappdtlm.Global;
import com.example.administrator.tsposappdtlm.HttpUtils;
import com.example.administrator.tsposappdtlm.PublicFunction;
import com.example.administrator.tsposappdtlm.R;
import com.example.administrator.tsposappdtlm.adapter.BaseViewHolder;
import com.example.administrator.tsposappdtlm.adapter.CommonAdapter;
import com.example.administrator.tsposappdtlm.http.CallBackUtil;
import com.itheima.wheelpicker.WheelPicker;
import com.itheima.wheelpicker.widgets.WheelMonthPicker;
import com.itheima.wheelpicker.widgets.WheelYearPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class BillActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    /**
     * Filter-panel chips, their reset and confirm buttons, the date range labels and the toolbar
     * back button; onClick tells the chips apart by view id.
     */
    private TextView mFilterText, mTvReachNo, mTvReachOne, mTvReachTwo, mTvReachThree, mTvKoukuan, mTvReset, mTvEnter, mTvDateStart, mTvDateEnd, mTvBack;
    private ImageView mIvOrderPlain;
    private LinearLayout mLayoutFilter;
    private View mViewCover;
    //true为desc、false为asc
    private boolean bPlainType = true;
    /**
     * Rebuilt from scratch by initScrollDialog on every tap of a date label, so it always belongs
     * to the label that was tapped last.
     */
    private Dialog mScrollDialog;
    /**
     * The pattern matches the text shown in the date labels and sent as startTime and endTime, and
     * isBeforeStartTime parses with this same instance.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Used only in onCreate to work out the default range.
     */
    private Calendar calendar = Calendar.getInstance();
    private SmartRefreshLayout sRefreshView;
    TranslateAnimation mHiddenAnim, mShowAnim;
    private ListView listView;
    private CommonAdapter<BillInfo> commonAdapter;
    /**
     * Type codes sent as the JSON array accType. Reset and confirm never leave it empty: it holds
     * either "all" or some of "fwf", "jhjl", "tx" and "kk".
     */
    private List<String> tradeType;
    private TextView totalCount;
    /**
     * Set only from a first-page response and stays 0 until one arrives, so onLoadMore refuses to
     * page before then.
     */
    private int mTotalPage = 0;
    /**
     * One-based page number sent with each request; GetData replaces it with the server's
     * currPage.
     */
    private int mCurrentPage = 1;
    /**
     * Reused buffer that GetDetail clears and refills for each page before handing it to the
     * adapter.
     */
    private final List<BillInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        //toolbar
        InitToolbar();
        //界面初始化
        tradeType = new ArrayList<>();
        // The first request runs before the user touches the filter, so "all" is the starting
        // type.
        tradeType.add("all");
        totalCount = (TextView) findViewById(R.id.totalCount);
        mTvReachNo = (TextView) findViewById(R.id.unreach);
        mTvReachOne = (TextView) findViewById(R.id.reachone);
        mTvReachTwo = (TextView) findViewById(R.id.reachtwo);
        mTvReachThree = (TextView) findViewById(R.id.reachthree);
        mTvKoukuan = (TextView) findViewById(R.id.koukuan);
        mTvReset = (TextView) findViewById(R.id.reset);
        mTvEnter = (TextView) findViewById(R.id.enter);
        mIvOrderPlain = (ImageView) findViewById(R.id.orderplain);
        mTvDateStart = (TextView) findViewById(R.id.datestart);
        mTvDateEnd = (TextView) findViewById(R.id.dateend);
        // The default range is the last seven days: the end label gets today, and the start is
        // today minus seven days, so day 10 gives a start on day 3 of the same month.
        calendar.setTime(new Date());
        mTvDateEnd.setText(dateFormat.format(calendar.getTime()));
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        mTvDateStart.setText(dateFormat.format(calendar.getTime()));
        listView = (ListView)findViewById(R.id.listmoneybook);
        sRefreshView = (SmartRefreshLayout) findViewById(R.id.xrefreshview);
        sRefreshView.setDragRate(0.3f);//显示下拉高度/手指真实下拉高度=阻尼效果
        sRefreshView.setPrimaryColorsId(R.color.colorhint);
        sRefreshView.setEnableRefresh(true);//是否启用下拉刷新功能
        sRefreshView.setEnableLoadMore(true);//是否启用上拉加载功能
        // With this off, a short first page cannot trigger a load-more request.
        sRefreshView.setEnableLoadMoreWhenContentNotFull(false);//是否在列表不满一页时候开启上拉加载功能
        sRefreshView.setOnRefreshListener(this);
        sRefreshView.setOnLoadMoreListener(this);

        mViewCover = findViewById(R.id.cover);
        // The panel and its dimming cover start hidden; onClick uses the cover's visibility as the
        // panel's open or closed state.
        mViewCover.setVisibility(View.GONE);
        mLayoutFilter = (LinearLayout) findViewById(R.id.layoutfilter);
        mLayoutFilter.setVisibility(View.GONE);
        //filter动画
        mHiddenAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAnim.setDuration(500);
        //filter动画(reverse)
        mShowAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAnim.setDuration(500);

        mFilterText = (TextView) findViewById(R.id.tvfilter);
        //点击事件
        initEvent();
        //初始化流水列表
        initList();

        //后台拉数据
        GetData();
        //总汇
        GetTotal();

    }
    //总汇
    private void GetTotal() {
        // Only page 1 shows the blocking dialog; later pages use the refresh layout's load-more
        // footer.
        if (mCurrentPage == 1) {
            loadingDialog.showDialog();
        }
        // The parameters match GetData's exactly, 10 rows per page included; only the method name
        // differs.
        Map<String, String> iData = new HashMap<>();
        iData.put("productType", Global.CurCompanyType);
        iData.put("agent", Global.Agent);
        iData.put("limit", "10");
        iData.put("startTime", mTvDateStart.getText().toString());
        iData.put("endTime", mTvDateEnd.getText().toString());
        iData.put("order", bPlainType ? "desc" : "asc");
        iData.put("page", String.valueOf(mCurrentPage));
        // The list becomes a JSON array string, so a selection of one and three is sent as
        // ["fwf","tx"].
        iData.put("accType", new JSONArray(tradeType).toString());
        Map<String, Object> map = new HashMap<>();
        map.put("type", Global.CurCompanyType);
        map.put("method", "myAccountAnalysis");
        map.put("flag", "android");
        map.put("data", iData);
        HttpUtils.Post(map, new CallBackUtil() {
            @Override
            protected void onFailure(String msg) {
                // Page 1 closes the dialog and later pages close the footer; the pull-down header
                // is finished in both cases.
                if (mCurrentPage == 1) {
                    loadingDialog.hideDialog();
                } else {
                    sRefreshView.finishLoadMore();

                }
                sRefreshView.finishRefresh();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(BillActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onResponse(Map<String, String> data) {
                // Only a page-1 response updates the summary label, shown as "共" count "笔 共" sum
                // "元".
                if (mCurrentPage == 1) {
                    loadingDialog.hideDialog();
                    String sTotalCount = PublicFunction.GetMapValue0(data, "orderCount");
                    String sTotalMoney = PublicFunction.GetMapValue000(data, "orderSum");
                    totalCount.setText("共"+sTotalCount+"笔"+" 共"+sTotalMoney+"元");
                }
                sRefreshView.finishRefresh();
                sRefreshView.finishLoadMore();
            }
        });
    }

    //后台拉数据
    private void GetData() {
        if (mCurrentPage == 1) {
            loadingDialog.showDialog();
        }
        Map<String, String> iData = new HashMap<>();
        iData.put("productType", Global.CurCompanyType);
        iData.put("agent", Global.Agent);
        iData.put("limit", "10");
        iData.put("startTime", mTvDateStart.getText().toString());
        iData.put("endTime", mTvDateEnd.getText().toString());
        iData.put("order", bPlainType ? "desc" : "asc");
        iData.put("page", String.valueOf(mCurrentPage));
        iData.put("accType", new JSONArray(tradeType).toString());
        Map<String, Object> map = new HashMap<>();
        map.put("type", Global.CurCompanyType);
        map.put("method", "myAccountInfo");
        map.put("flag", "android");
        map.put("data", iData);
        HttpUtils.Post(map, new CallBackUtil() {
            @Override
            protected void onFailure(String msg) {
                if (mCurrentPage == 1) {
                    loadingDialog.hideDialog();
                } else {
                    sRefreshView.finishLoadMore();

                }
                sRefreshView.finishRefresh();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(BillActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            // On page 1 this reads the page count and total rows first. A zero total clears the
            // adapter, shows "没有数据" and returns, leaving mCurrentPage unchanged and not reading
            // the list.
            @Override
            protected void onResponse(Map<String, String> data) {
                if (mCurrentPage == 1) {
                    loadingDialog.hideDialog();
                    // An empty totalPage keeps the previous mTotalPage.
                    String sTemp1 = PublicFunction.GetMapValue(data, "totalPage");
                    if (sTemp1.length() > 0)
                        mTotalPage = Integer.parseInt(sTemp1);
                    String sTemp2 = PublicFunction.GetMapValue(data, "totalCount");
                    int iCount = Integer.parseInt(sTemp2);
                    if (iCount == 0) {
                        commonAdapter.clearData();
                        Toast.makeText(BillActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        loadingDialog.hideDialog();
                        return;
                    }
                }
                sRefreshView.finishRefresh();
                sRefreshView.finishLoadMore();
                // The server's currPage becomes the current page, so onLoadMore counts from what
                // the server returned.
                String sTemp0 = PublicFunction.GetMapValue(data, "currPage");
                mCurrentPage = Integer.parseInt(sTemp0);
                String sList = PublicFunction.GetMapValue(data, "list");
                List<Map<String,String>> lms = PublicFunction.JsonDataToListMap(sList);
                // An empty row list leaves the adapter as it is.
                if (!lms.isEmpty()) {
                    GetDetail(lms);
                }
            }
        });

    }

    /**
     * Every filter, sort and date control goes to the one onClick below, which branches on the
     * view id.
     */
    private void initEvent() {
        mFilterText.setOnClickListener(this);
        mTvReachNo.setOnClickListener(this);
        mTvReachOne.setOnClickListener(this);
        mTvReachTwo.setOnClickListener(this);
        mTvReachThree.setOnClickListener(this);
        mTvKoukuan.setOnClickListener(this);
        mViewCover.setOnClickListener(this);
        mTvReset.setOnClickListener(this);
        mTvEnter.setOnClickListener(this);
        mIvOrderPlain.setOnClickListener(this);
        mTvDateStart.setOnClickListener(this);
        mTvDateEnd.setOnClickListener(this);
    }

    /**
     * Adds the status bar height both to the toolbar's height and to its top padding, so the bar's
     * contents sit below the status bar: a 56 px toolbar with a 24 px status bar becomes 80 px
     * with 24 px of padding. The sum is only correct when the layout gives the toolbar a fixed
     * height.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);

        int statusBar = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0,statusBar,0,0);
        ViewGroup.LayoutParams llp = toolbar.getLayoutParams();
        llp.height = llp.height+statusBar;
        toolbar.setLayoutParams(llp);

        setSupportActionBar(toolbar);

        mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears all chips, goes back to "all", reloads page 1 of both list and totals, and
            // closes the panel.
            case R.id.reset:
                mTvReachNo.setSelected(false);
                mTvReachOne.setSelected(false);
                mTvReachTwo.setSelected(false);
                mTvReachThree.setSelected(false);
                mTvKoukuan.setSelected(false);
                tradeType.clear();
                tradeType.add("all");
                mCurrentPage=1;
                GetData();
                GetTotal();
                mLayoutFilter.startAnimation(mHiddenAnim);
                mLayoutFilter.setVisibility(View.GONE);
                mViewCover.setVisibility(View.GONE);
                break;
            // Rebuilds tradeType from the chips. A selected "unreach" chip sends only "all"
            // whatever else is on; otherwise each selected chip adds its code, so chips one and
            // three give ["fwf","tx"], and no selection falls back to "all".
            case R.id.enter:
                tradeType.clear();
                if (mTvReachNo.isSelected()) {
                    tradeType.add("all");
                }else {
                    if (mTvReachOne.isSelected()) {
                        tradeType.add("fwf");
                    }
                    if (mTvReachTwo.isSelected()) {
                        tradeType.add("jhjl");
                    }
                    if (mTvReachThree.isSelected()) {
                        tradeType.add("tx");
                    }
                    if (mTvKoukuan.isSelected()) {
                        tradeType.add("kk");
                    }
                }
                if (tradeType.isEmpty()) {
                    tradeType.add("all");
                }
                mCurrentPage=1;
                GetData();
                GetTotal();
                mLayoutFilter.startAnimation(mHiddenAnim);
                mLayoutFilter.setVisibility(View.GONE);
                mViewCover.setVisibility(View.GONE);
                break;
            // Turning this chip on also turns on the four type chips; turning it off leaves them
            // as they are.
            case R.id.unreach:
                mTvReachNo.setSelected(!mTvReachNo.isSelected());
                if (mTvReachNo.isSelected()) {
                    mTvReachOne.setSelected(true);
                    mTvReachTwo.setSelected(true);
                    mTvReachThree.setSelected(true);
                    mTvKoukuan.setSelected(true);
                }
                break;
            case R.id.reachone:
                // Picking any single type first drops the all-types chip, so confirm does not
                // override the choice with "all".
                if (mTvReachNo.isSelected()) {
                    mTvReachNo.setSelected(false);
                }
                mTvReachOne.setSelected(!mTvReachOne.isSelected());
                break;
            case R.id.reachtwo:
                if (mTvReachNo.isSelected()) {
                    mTvReachNo.setSelected(false);
                }
                mTvReachTwo.setSelected(!mTvReachTwo.isSelected());
                break;
            case R.id.reachthree:
                if (mTvReachNo.isSelected()) {
                    mTvReachNo.setSelected(false);
                }
                mTvReachThree.setSelected(!mTvReachThree.isSelected());
                break;
            case R.id.koukuan:
                if (mTvReachNo.isSelected()) {
                    mTvReachNo.setSelected(false);
                }
                mTvKoukuan.setSelected(!mTvKoukuan.isSelected());
                break;
            // Flips between desc (true, icon orderplain1) and asc (false, icon orderplain2), then
            // reloads from page 1.
            case R.id.orderplain:
                bPlainType = !bPlainType;
                if (bPlainType) {
                    mIvOrderPlain.setImageResource(R.mipmap.orderplain1);
                } else {
                    mIvOrderPlain.setImageResource(R.mipmap.orderplain2);
                }
                mCurrentPage=1;
                GetData();
                GetTotal();
                break;
            // The cover's visibility decides whether this tap opens or closes the panel.
            case R.id.tvfilter:
                if (mViewCover.getVisibility() == View.VISIBLE) {
                    mLayoutFilter.startAnimation(mHiddenAnim);
                    mLayoutFilter.setVisibility(View.GONE);
                    mViewCover.setVisibility(View.GONE);
                } else {
                    mLayoutFilter.startAnimation(mShowAnim);
                    mViewCover.setVisibility(View.VISIBLE);
                    mLayoutFilter.setVisibility(View.VISIBLE);
                }
                break;
            // Tapping the dimmed area closes the panel without applying the chip choices.
            case R.id.cover:
                mLayoutFilter.startAnimation(mHiddenAnim);
                mLayoutFilter.setVisibility(View.GONE);
                mViewCover.setVisibility(View.GONE);
                break;
            // Splits the label's date into year, month and day numbers for the picker's start
            // position. If parsing fails, all three stay 0 and are passed on as they are.
            case R.id.datestart: {
                String dateStart = mTvDateStart.getText().toString().trim();
                SimpleDateFormat sdfFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                SimpleDateFormat sdfFormatY = new SimpleDateFormat("yyyy", Locale.getDefault());
                SimpleDateFormat sdfFormatM = new SimpleDateFormat("MM", Locale.getDefault());
                SimpleDateFormat sdfFormatD = new SimpleDateFormat("dd", Locale.getDefault());
                int iYear = 0;
                int iMonth = 0;
                int iDay = 0;
                try {
                    Date dt = sdfFormat1.parse(dateStart);
                    String sYear = sdfFormatY.format(dt);
                    String sMonth = sdfFormatM.format(dt);
                    String sDay = sdfFormatD.format(dt);
                    iYear = Integer.parseInt(sYear);
                    iMonth = Integer.parseInt(sMonth);
                    iDay = Integer.parseInt(sDay);
                } catch (Exception e) {

                }
                // A new dialog is built for this label before it is shown, so the later date check
                // knows this is the start date.
                initScrollDialog(iYear, iMonth, iDay, mTvDateStart, "起始时间");
                mScrollDialog.show();
            }
            break;
            // Same as the start case, but the dialog writes to the end label and checks against
            // the start date.
            case R.id.dateend: {
                String dateEnd = mTvDateEnd.getText().toString().trim();
                SimpleDateFormat sdfFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                SimpleDateFormat sdfFormatY = new SimpleDateFormat("yyyy", Locale.getDefault());
                SimpleDateFormat sdfFormatM = new SimpleDateFormat("MM", Locale.getDefault());
                SimpleDateFormat sdfFormatD = new SimpleDateFormat("dd", Locale.getDefault());
                int iYear = 0;
                int iMonth = 0;
                int iDay = 0;
                try {
                    Date dt = sdfFormat1.parse(dateEnd);
                    String sYear = sdfFormatY.format(dt);
                    String sMonth = sdfFormatM.format(dt);
                    String sDay = sdfFormatD.format(dt);
                    iYear = Integer.parseInt(sYear);
                    iMonth = Integer.parseInt(sMonth);
                    iDay = Integer.parseInt(sDay);
                } catch (Exception e) {

                }
                initScrollDialog(iYear, iMonth, iDay, mTvDateEnd, "结束时间");
                mScrollDialog.show();
            }
            break;
        }
    }

    /**
     * Builds a bottom, full-width year/month/day picker that opens on the given date. Its confirm
     * button writes the result to m_TvValue, and sTitle chooses which range check runs as well as
     * the heading text.
     */
    public void initScrollDialog(int nDefaultY, int nDefaultM, int nDefaultD, TextView m_TvValue, String sTitle) {
        mScrollDialog = new Dialog(this, R.style.dialog_bottom_full);
        mScrollDialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        mScrollDialog.setCancelable(true);
        Window window = mScrollDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation); // 添加动画
        View view = View.inflate(this, R.layout.layoutdaypick, null);
        WheelYearPicker pickerY = (WheelYearPicker) view.findViewById(R.id.wheelpickeryear);
        WheelMonthPicker pickerM = (WheelMonthPicker) view.findViewById(R.id.wheelpickermonth);
        WheelPicker pickerD = (WheelPicker) view.findViewById(R.id.wheelpickerday);
        pickerY.setSelectedYear(nDefaultY);
        pickerM.setSelectedMonth(nDefaultM);
        // Day entries are "1" up to the month's length with no leading zero, so they compare
        // directly with String.valueOf(nDefaultD).
        List<String> list = GetDay(nDefaultY, nDefaultM);
        pickerD.setData(list);
        // An unmatched day, such as 0 after a failed parse, leaves index 0, which is day 1.
        int iCurDay = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(String.valueOf(nDefaultD))) {
                iCurDay = i;
                break;
            }
        }
        pickerD.setSelectedItemPosition(iCurDay);
        // Changing the year rebuilds the day list and clamps the kept index to it. Index 28 (day
        // 29) in a leap February becomes index 27 (day 28) when a non-leap year is picked.
        pickerY.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            public void InitDay() {
                int nYear = pickerY.getCurrentYear();
                int nMonth = pickerM.getCurrentMonth();
                int nCurrentDay = pickerD.getCurrentItemPosition();
                List<String> list = GetDay(nYear, nMonth);
                pickerD.setData(list);
                if (nCurrentDay > list.size() - 1) {
                    pickerD.setSelectedItemPosition(list.size() - 1);
                } else {
                    pickerD.setSelectedItemPosition(nCurrentDay);
                }
            }
        });
        // Same rebuild for a month change: day 31 (index 30) in March becomes day 30 (index 29)
        // when April is picked.
        pickerM.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                InitDay();
            }

            public void InitDay() {
                int nYear = pickerY.getCurrentYear();
                int nMonth = pickerM.getCurrentMonth();
                int nCurrentDay = pickerD.getCurrentItemPosition();
                List<String> list = GetDay(nYear, nMonth);
                pickerD.setData(list);
                if (nCurrentDay > list.size() - 1) {
                    pickerD.setSelectedItemPosition(list.size() - 1);
                } else {
                    pickerD.setSelectedItemPosition(nCurrentDay);
                }
            }

        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mScrollDialog != null) {
                    if (mScrollDialog.isShowing()) {
                        mScrollDialog.dismiss();
                    }
                }
            }
        });
        view.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Day entries run from 1, so the chosen day is the wheel position plus one.
                int nYear = pickerY.getCurrentYear();
                int nMonth = pickerM.getCurrentMonth();
                int nDay = pickerD.getCurrentItemPosition() + 1;
                String sYear = String.valueOf(nYear);
                String sMonth = String.valueOf(nMonth);
                // Month and day are zero-padded to match the yyyy-MM-dd labels, so month 3 becomes
                // "03".
                if (nMonth < 10) {
                    sMonth = "0" + String.valueOf(nMonth);
                }
                String sDay = String.valueOf(nDay);
                if (nDay < 10) {
                    sDay = "0" + String.valueOf(nDay);
                }
                if (sTitle.equals("起始时间")) {
                    // The candidate date has a trailing '-'. DateFormat.parse(String) stops once
                    // the pattern is matched and ignores the rest, so the comparison still works.
                    // A start after the current end is rejected; an equal date is accepted.
                    if (isBeforeStartTime(mTvDateEnd.getText().toString(), sYear + '-' + sMonth + '-' + sDay + '-')) {
                        Toast.makeText(BillActivity.this, "不能大于结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (sTitle.equals("结束时间")) {
                    // An end date strictly before the current start is rejected with a toast and
                    // the dialog stays open.
                    if (isBeforeStartTime(sYear + '-' + sMonth + '-' + sDay + '-', mTvDateStart.getText().toString())) {
                        Toast.makeText(BillActivity.this, "不能小于起始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Only an accepted pick reaches here. It updates the label, closes the dialog and
                // reloads page 1 for the new range.
                m_TvValue.setText(sYear + '-' + sMonth + '-' + sDay);
                mScrollDialog.dismiss();
                mCurrentPage=1;
                GetData();
                GetTotal();
            }
        });

        TextView mTvTitle = (TextView) view.findViewById(R.id.title);
        mTvTitle.setText("请选择" + sTitle);
        // The view is set as the window's content and stretched to full width, with its height
        // following its content.
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns the day numbers "1" to n for the month, where n is 31, 30, or 28/29 for February. A
     * year counts as leap when divisible by 4 but not 100, or when divisible by 400. Months 4, 6,
     * 9, 11 and any value outside 1 to 12, such as 0, fall to the default of 30.
     */
    public List<String> GetDay(int nYear, int nMonth) {
        int days = 0;
        boolean leap = false;
        if ((nYear % 4 == 0 && nYear % 100 != 0) || nYear % 400 == 0) {
            leap = true;
        }
        switch (nMonth) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                days = leap ? 29 : 28;
                break;
            default:
                days = 30;
                break;
        }
        int nCount = 0;
        List<String> list = new ArrayList<>();
        while (nCount < days) {
            list.add(String.valueOf(++nCount));
        }
        return list;
    }

    private void initList() {
        // Binds each BillInfo to a row. Money is shown as "￥" plus formatString, date yyyyMMdd
        // becomes yyyy-MM-dd and time HHmmss becomes HH:mm:ss.
        commonAdapter = new CommonAdapter<BillInfo>(this, R.layout.item_layout_bill) {
            @Override
            protected void convert(BaseViewHolder holder, BillInfo bill, int position) {
                holder.setText(R.id.billItemType, bill.mType)
                        .setText(R.id.billItemMoney, "￥"+formatString(bill.money))
                        .setText(R.id.billItemTime, PublicFunction.parserOneTimeStrToAnother(bill.date,"yyyyMMdd","yyyy-MM-dd")+" "+PublicFunction.parserOneTimeStrToAnother(bill.time,"HHmmss","HH:mm:ss"));
                // Both status badges are hidden first because list rows are reused; only a
                // withdrawal row may turn one back on.
                holder.setVisible(R.id.tvtxstatusyellow, false);
                holder.setVisible(R.id.tvtxstatusred, false);
                // Withdrawal ("提现") rows show the fee. txStatus 2 or 9 shows the red badge, and 0,
                // 4, 5, 8 or 20 shows the yellow one; any other value shows neither.
                if ("提现".equals(bill.mType)) {
                    holder.setText(R.id.billItemMoneyMean, "手续费￥"+formatString(bill.fee));
                    if (bill.txStatus.equals("2") || bill.txStatus.equals("9"))
                        holder.setVisible(R.id.tvtxstatusred, true);
                    else if (bill.txStatus.equals("0") || bill.txStatus.equals("4") || bill.txStatus.equals("5") || bill.txStatus.equals("8") || bill.txStatus.equals("20")) {
                        holder.setVisible(R.id.tvtxstatusyellow, true);
                    }
                } else if ("服务费".equals(bill.mType)) {
                    holder.setText(R.id.billItemMoneyMean, bill.sourceType + bill.sourceData);
                } else {
                    holder.setText(R.id.billItemMoneyMean, "来源商户："+bill.tenant_name);
                }
                // Deduction ("扣款") rows replace the money text so the sign comes before the
                // currency sign: "-12.5" is formatted to "-12.50" and shown as "-￥12.50".
                if ("扣款".equals(bill.mType)) {
                    holder.setText(R.id.billItemMoney, formatString(bill.money).replace("-", "-￥"));
                }
            }

        };
        listView.setAdapter(commonAdapter);
        // Opens a detail screen chosen by mType (service fee, activation reward "激活奖励", withdrawal
        // or deduction). Service fee and deduction also pass sourceType and sourceData, and any
        // other type does nothing on tap.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BillInfo bill = commonAdapter.getData().get(position);
                if ("服务费".equals(bill.mType)) {
                    ProfitShareActivity.actionStart(BillActivity.this,bill.productType,bill.agent,bill.bizNo,bill.date,bill.fee,bill.mType,bill.money,
                            bill.standStep, bill.sysId,bill.tenant,bill.tenant_name,bill.time,bill.sourceType, bill.sourceData);
                } else if ("激活奖励".equals(bill.mType)) {
                    AwardDetailActivity.actionStart(BillActivity.this,bill.productType,bill.agent,bill.bizNo,bill.date,bill.fee,bill.mType,bill.money,
                            bill.standStep, bill.sysId,bill.tenant,bill.tenant_name,bill.time);
                } else if ("提现".equals(bill.mType)) {
                    TakeOutMoneyDetailActivity.actionStart(BillActivity.this,bill.productType,bill.agent,bill.bizNo,bill.date,bill.fee,bill.mType,bill.money,
                            bill.standStep, bill.sysId,bill.tenant,bill.tenant_name,bill.time);
                }else if ("扣款".equals(bill.mType)) {
                    CutMoneyActivity.actionStart(BillActivity.this,bill.productType,bill.agent,bill.bizNo,bill.date,bill.fee,bill.mType,bill.money,
                            bill.standStep, bill.sysId,bill.tenant,bill.tenant_name,bill.time,bill.sourceType, bill.sourceData);
                }
            }
        });
    }

    /**
     * Copies the known keys of each response row into a BillInfo. Page 1 replaces the adapter's
     * data and later pages are appended to it.
     */
    private void GetDetail(List<Map<String, String>> lmsDetail) {
        list.clear();
        int nCount = lmsDetail.size();
        for (int i = 0; i < nCount; i++) {
            Map<String, String> msDetail = lmsDetail.get(i);
            BillInfo bOut = new BillInfo();
            String sDate = PublicFunction.GetMapValue(msDetail, "date");
            String sFee = PublicFunction.GetMapValue(msDetail, "fee");
            String sMoney = PublicFunction.GetMapValue(msDetail, "money");
            String sType = PublicFunction.GetMapValue(msDetail, "mType");
            String sStep = PublicFunction.GetMapValue(msDetail, "standStep");
            String sTenantName = PublicFunction.GetMapValue(msDetail, "tenant_name");
            String sTime = PublicFunction.GetMapValue(msDetail, "time");
            String sTenant = PublicFunction.GetMapValue(msDetail, "tenant");
            String sBizNo = PublicFunction.GetMapValue(msDetail, "bizNo");
            String sProductType = PublicFunction.GetMapValue(msDetail, "productType");
            String sSysId = PublicFunction.GetMapValue(msDetail, "sysId");
            bOut.date = sDate;
            bOut.fee = sFee;
            bOut.money = sMoney;
            bOut.mType = sType;
            bOut.standStep = sStep;
            bOut.tenant_name = sTenantName;
            bOut.time = sTime;
            bOut.tenant = sTenant;
            bOut.bizNo = sBizNo;
            bOut.productType = sProductType;
            bOut.sysId = sSysId;
            bOut.productType = Global.CurCompanyType;
            bOut.agent = PublicFunction.GetMapValue(msDetail, "agent");
            bOut.sourceType = PublicFunction.GetMapValue(msDetail, "sourceType");
            bOut.sourceData = PublicFunction.GetMapValue(msDetail, "sourceData");
            bOut.txStatus = PublicFunction.GetMapValue(msDetail, "txStatus");
            list.add(bOut);
        }
        if (mCurrentPage == 1) {
            commonAdapter.setNewData(list);
        } else {
            commonAdapter.addData(list);
        }
    }

    /**
     * Pull-down always starts over at page 1 and refreshes both the list and the totals.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mCurrentPage=1;
        GetData();
        GetTotal();
    }

    /**
     * Asks for the next page only while the current page is below the server's count, so page 3 of
     * 3 shows "已到最底部" and closes the footer. Totals are not requested because only a page-1
     * response changes them.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        if (mCurrentPage < mTotalPage) {
            mCurrentPage = mCurrentPage + 1;
            GetData();
        } else {
            PublicFunction.showToast(this, "已到最底部", true);
            sRefreshView.finishLoadMore();
        }
    }

    /**
     * Returns true when the end date (the first) is strictly before the start date (the second).
     * Equal dates give false, and either string failing to parse also gives false, so a bad date
     * never blocks the pick.
     */
    private boolean isBeforeStartTime(String sTimeEnd, String sTimeStart) {
        boolean bFlag = false;
        try {
            Date startDate = dateFormat.parse(sTimeStart);
            Date endDate = dateFormat.parse(sTimeEnd);
            if (endDate.before(startDate)) {
                bFlag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return bFlag;
    }

    /**
     * Rounds to two decimals only when the dot sits at index 3 or later. "123.4" becomes "123.40"
     * and "-12.5" becomes "-12.50", while "12.5" and dot-less values such as "100" are returned
     * unchanged. The output uses the device locale's decimal separator.
     */
    private String formatString(String sTarget) {
        if (sTarget.indexOf(".") > 2) {
            double ltemp = Double.parseDouble(sTarget);
            return String.format(Locale.getDefault(), "%.2f", ltemp);
        }
        return sTarget;
    }
}
