/*
 * Shows a searchable list of child agents beside business figures for the selected agent, either
 * by day or summed by month. onCreate wires the controls and calls GetAgentList, which fetches the
 * child list on a background thread. When code 4137 reaches myhandler, it prepends a team entry,
 * selects it and calls FreshList, which fills the agent list and starts GetBusinessData. The
 * business result (code 4145) becomes listBusiness, InitMonthdata rolls it into listBusinessMonth,
 * and InitBusinessList shows one of the two according to nOrderType. The day/month toggle views
 * and the spinner both set nOrderType, restyle the toggles and redraw the business list without
 * fetching again.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TeamBusinessActivity extends BaseActivity{
    public static TeamBusinessActivity teamBusinessActivity = null;
    private TextView mTvBack,mTvOrderDay,mTvOrderMonth,mTvCount;
    private DBUtil dbUtil;//数据库
    private EditText editFind;
    private LinearLayout layoutDay;
    private RelativeLayout layoutnodata;
    private Spinner mSpinnerOrder;
    private ListView listViewAgent,listViewBusiness;
    private List<String> mItems;
    private List<Map<String,String>> listAgent,listAgentFind,listBusiness,listBusinessMonth;
    /**
     * nOrderType is 1 for daily and 2 for monthly rows. nCurItem and nTop hold the agent list's
     * first visible row and its pixel offset, so a rebuilt adapter can restore the scroll
     * position.
     */
    private int nOrderType,nCurItem,nTop;
    /**
     * Agent whose business data is fetched. It is reset to "" in onCreate and set from the first
     * list entry when the child list arrives.
     */
    public static String sAgentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_business);

        InitToolbar();

        teamBusinessActivity = this;
        dbUtil = new DBUtil();//数据库
        sAgentId = "";
        nOrderType = 1;
        nCurItem = 0;
        nTop = 0;
        mItems = new ArrayList<>();
        mItems.add("按日查询");
        mItems.add("按月查询");

        listAgent = new ArrayList<>();
        listAgentFind = new ArrayList<>();
        listBusiness = new ArrayList<>();
        listBusinessMonth = new ArrayList<>();
        editFind = (EditText)findViewById(R.id.etfind);
        editFind.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strContent = s.toString();
                // Every edit refilters from the full listAgent; InitAgentList reads the search
                // field itself.
                InitAgentList();
            }
        });
        layoutDay = (LinearLayout)findViewById(R.id.layoutdaytype);
        mTvOrderDay = (TextView)findViewById(R.id.orderday);
        mTvOrderDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nOrderType = 1;
                FreshType();
                InitBusinessList();
            }
        });
        mTvOrderMonth = (TextView)findViewById(R.id.ordermonth);
        mTvOrderMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nOrderType = 2;
                FreshType();
                InitBusinessList();
            }
        });
        mTvCount = (TextView)findViewById(R.id.count);
        mSpinnerOrder = (Spinner)findViewById(R.id.ordertype);
        MyAdapter adapterOrder = new MyAdapter(TeamBusinessActivity.this,mItems);
        mSpinnerOrder.setAdapter(adapterOrder);
        //下拉框向下偏移
        mSpinnerOrder.setDropDownVerticalOffset(PublicFunction.dp2px(TeamBusinessActivity.this,40));
        mSpinnerOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions 0 and 1 map to nOrderType 1 and 2, matching the order of
                // mItems.
                nOrderType = position + 1;
                FreshType();
                InitBusinessList();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        listViewAgent = (ListView)findViewById(R.id.listperson);
        listViewAgent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The position is saved only when scrolling stops; nTop is 0 when the list has no
                // visible child.
                if (scrollState==SCROLL_STATE_IDLE){
                    nCurItem = listViewAgent.getFirstVisiblePosition();
                    View itemView = listViewAgent.getChildAt(0);
                    nTop = (null == itemView ? 0 : itemView.getTop());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        listViewBusiness = (ListView)findViewById(R.id.listdata);
        layoutnodata = (RelativeLayout)findViewById(R.id.layoutnodata);

        GetAgentList();
    }

    /**
     * The selected toggle gets shapecorner17 with colorPrimary text, and the other gets
     * shapecorner18 with backcolor. Any nOrderType other than 1 or 2 leaves both unchanged.
     */
    public void FreshType(){
        if (nOrderType==1){
            mTvOrderDay.setBackgroundResource(R.drawable.shapecorner17);
            mTvOrderDay.setTextColor(ContextCompat.getColor(TeamBusinessActivity.this,R.color.colorPrimary));
            mTvOrderMonth.setBackgroundResource(R.drawable.shapecorner18);
            mTvOrderMonth.setTextColor(ContextCompat.getColor(TeamBusinessActivity.this,R.color.backcolor));
        } else if (nOrderType==2){
            mTvOrderDay.setBackgroundResource(R.drawable.shapecorner18);
            mTvOrderDay.setTextColor(ContextCompat.getColor(TeamBusinessActivity.this,R.color.backcolor));
            mTvOrderMonth.setBackgroundResource(R.drawable.shapecorner17);
            mTvOrderMonth.setTextColor(ContextCompat.getColor(TeamBusinessActivity.this,R.color.colorPrimary));
        }
    }

    public void GetAgentList(){
        LoadingUtil.Loading_show(TeamBusinessActivity.this);
        // The fetch runs off the UI thread, and its result arrives through myhandler, whose
        // branches close the loading dialog shown here.
        new Thread(){
            public void run() {
                dbUtil.GetChildList(Global.Agent,myhandler);
            }
        }.start();
    }

    /**
     * Called after the agent list loads: rebuilds the visible agent list, then requests business
     * data for sAgentId.
     */
    public void FreshList(){
        InitAgentList();
        GetBusinessData();
    }

    /**
     * Groups the daily rows by month key and stores one row per month in listBusinessMonth,
     * ordered by descending key.
     */
    public void InitMonthdata(){
        listBusinessMonth.clear();
        Map<Integer,Map<String,String>> mapMonth = new HashMap<>();
        mapMonth.clear();

        // Rows are copied first because the first row of each month becomes the accumulator and is
        // changed in place. Without the copy, the sums would be written into listBusiness and the
        // daily view would change.
        List<Map<String,String>> listDay = new ArrayList<>();
        for (int i=0;i<listBusiness.size();i++) {
            Map<String, String> mapDay = listBusiness.get(i);
            Map<String, String> mapDay2 = new HashMap<>();
            for (Map.Entry<String, String> element : mapDay.entrySet()) {
                mapDay2.put(element.getKey(),element.getValue());
            }
            listDay.add(mapDay2);
        }

        for (int i=0;i<listDay.size();i++){
            Map<String,String> map = listDay.get(i);
            String date = "";
            date = PublicFunction.GetMapValue(map,"date");
            // Dropping the last two characters of the date leaves a key shared by every day of one
            // month; an eight-digit date keeps its first six digits as the integer key.
            date = date.substring(0,date.length()-2);
            int yearMonth = Integer.valueOf(date);

            // money, dealCount and tenantCount are summed, while inWebTenantCount and agentCount
            // keep the larger value. Example: days with dealCount 3 and 5 and agentCount 10 and 12
            // give a month row with dealCount 8 and agentCount 12.
            if (mapMonth.containsKey(yearMonth)){
                Map<String,String> map2 = mapMonth.get(yearMonth);
                double dmoney = Double.parseDouble(PublicFunction.GetMapValue000(map2,"money"))+
                        Double.parseDouble(PublicFunction.GetMapValue000(map,"money"));
                map2.put("money",String.valueOf(dmoney));

                int dealCount = Integer.valueOf(PublicFunction.GetMapValue0(map2,"dealCount"))
                        +Integer.valueOf(PublicFunction.GetMapValue0(map,"dealCount"));
                map2.put("dealCount",String.valueOf(dealCount));

                int tenantCount = Integer.valueOf(PublicFunction.GetMapValue0(map2,"tenantCount"))
                        +Integer.valueOf(PublicFunction.GetMapValue0(map,"tenantCount"));
                map2.put("tenantCount",String.valueOf(tenantCount));

                int inWebTenantCount = Integer.valueOf(PublicFunction.GetMapValue0(map2,"inWebTenantCount"));
                int inWebTenantCount2 = Integer.valueOf(PublicFunction.GetMapValue0(map,"inWebTenantCount"));
                if (inWebTenantCount>inWebTenantCount2) {
                    map2.put("inWebTenantCount", String.valueOf(inWebTenantCount));
                } else{
                    map2.put("inWebTenantCount", String.valueOf(inWebTenantCount2));
                }

                int agentCount = Integer.valueOf(PublicFunction.GetMapValue0(map2,"agentCount"));
                int agentCount2 = Integer.valueOf(PublicFunction.GetMapValue0(map,"agentCount"));
                if (agentCount>agentCount2){
                    map2.put("agentCount", String.valueOf(agentCount));
                }else{
                    map2.put("agentCount", String.valueOf(agentCount2));
                }

                mapMonth.put(Integer.valueOf(date),map2);
            }else{
                // The first row seen for a month becomes that month's entry.
                mapMonth.put(Integer.valueOf(date),map);
            }
        }

        // TreeMap orders months by ascending key; reversing the list afterwards puts the largest
        // key first.
        TreeMap<Integer,Map<String,String>> treeMap = new TreeMap<>();
        for (Map.Entry<Integer,Map<String,String>> entry:mapMonth.entrySet()){
            treeMap.put(entry.getKey(),entry.getValue());
        }

        for (Map.Entry<Integer,Map<String,String>> entry:treeMap.entrySet()){
            listBusinessMonth.add(entry.getValue());
        }
        Collections.reverse(listBusinessMonth);
    }

    /**
     * When the selected id equals Global.Agent (the prepended team entry), GetAgentDealCount is
     * called; otherwise GetAgentResultList is called. Both receive myhandler.
     */
    public void GetBusinessData(){
        new Thread(){
            public void run(){
                if (sAgentId.equals(Global.Agent)) {
                    dbUtil.GetAgentDealCount(sAgentId,myhandler);
                }else{
                    dbUtil.GetAgentResultList(sAgentId,myhandler);
                }
            }
        }.start();
    }

    public Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // The entry added at index 0 carries Global.Agent and a team label, so the list is
                // not empty when sAgentId is read from its first entry.
                case 4137:
                    listAgent = (List<Map<String, String>>)msg.obj;
                    Map<String,String> map = new HashMap<>();
                    map.put("agent",Global.Agent);
                    map.put("agentName","团队业绩");
                    listAgent.add(0,map);

                    if (listAgent.size()>0){
                        sAgentId = PublicFunction.GetMapValue(listAgent.get(0),"agent");
                    }
                    FreshList();
                    LoadingUtil.Dialog_close();
                    break;
                // Codes 4144 and 4146 only close the loading dialog and leave the current lists as
                // they are.
                case 4144:
                    LoadingUtil.Dialog_close();
                    break;
                case 4145:
                    // Daily rows replace listBusiness, and the monthly rows are rebuilt from them
                    // before the list is redrawn.
                    listBusiness = (List<Map<String,String>>)msg.obj;
                    InitMonthdata();
                    InitBusinessList();
                    LoadingUtil.Dialog_close();
                    break;
                case 4146:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    /**
     * Keeps agents whose phone or agentName contains the trimmed search text; empty text keeps
     * every agent. A new adapter is set each time, so the saved nCurItem and nTop restore the
     * scroll position. The count label shows the number of matches.
     */
    public void InitAgentList(){
        String strFind = editFind.getText().toString().trim();
        listAgentFind.clear();
        if (strFind.length()>0){
            for (int i=0;i<listAgent.size();i++){
                if (PublicFunction.GetMapValue(listAgent.get(i),"phone").contains(strFind)
                        ||PublicFunction.GetMapValue(listAgent.get(i),"agentName").contains(strFind)){
                    listAgentFind.add(listAgent.get(i));
                }
            }
        }else {
            for (int i=0;i<listAgent.size();i++){
                listAgentFind.add(listAgent.get(i));
            }
        }
        PersonAdapter adapter = new PersonAdapter(TeamBusinessActivity.this,R.layout.layoutperson,listAgentFind,1);
        listViewAgent.setAdapter(adapter);
        listViewAgent.setSelectionFromTop(nCurItem,nTop);
        listViewAgent.setDividerHeight(0);
        mTvCount.setText(String.valueOf(listAgentFind.size())+"个");
    }

    /**
     * Copies the daily or monthly rows, chosen by nOrderType, into a new list for a fresh adapter.
     * The no-data layout shows only when that list is empty, and it is otherwise made invisible,
     * which keeps its space.
     */
    public void InitBusinessList(){
        List<Map<String,String>> listData = new ArrayList<>();
        if (nOrderType==1){
            for (int i=0;i<listBusiness.size();i++){
                listData.add(listBusiness.get(i));
            }
        }else {
            for (int i=0;i<listBusinessMonth.size();i++){
                listData.add(listBusinessMonth.get(i));
            }
        }
        BusinessAdapter adapter = new BusinessAdapter(TeamBusinessActivity.this,R.layout.layoutbusiness,listData,nOrderType);
        listViewBusiness.setAdapter(adapter);
        if (listData.size()>0){
            layoutnodata.setVisibility(View.INVISIBLE);
        }else {
            layoutnodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Spinner adapter over the day/month labels. Both the closed view and the drop-down view are
     * inflated anew on each call rather than reusing the passed view.
     */
    public class MyAdapter extends BaseAdapter implements SpinnerAdapter{

        private Context context;
        private List<String> list;

        public MyAdapter(Context context,List<String> list){
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return  list.size();
        }

        @Override
        public Object getItem(int i) {
            return  list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(context).inflate(R.layout.layoutspinnerorder, null);
            TextView tv = (TextView)view.findViewById(R.id.textorder);
            tv.setText(getItem(position).toString());
            return view;
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(context).inflate(R.layout.layoutspinnerorder2, null);
            TextView tv = (TextView)view.findViewById(R.id.textorder);
            tv.setText(getItem(position).toString());

            // The four branches choose the style from whether the row is first and whether it
            // matches the current nOrderType. Example: with nOrderType 2, row 1 gets white text on
            // shapecorner22, and row 0 gets black text on shapecorner23.
            if (position==0&&position==nOrderType-1){
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundResource(R.drawable.shapecorner20);
            }else if(position==0&&position!=nOrderType-1){
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundResource(R.drawable.shapecorner23);
            }else if(position!=0&&position==nOrderType-1){
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundResource(R.drawable.shapecorner22);
            }else{
                tv.setTextColor(Color.BLACK);
                tv.setBackgroundResource(R.drawable.shapecorner21);
            }
            return view;
        }
    }

    /**
     * The toolbar is padded by the status bar height and grown by the same amount, so its original
     * height stays available below the status bar.
     */
    public void InitToolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.layouttoolbar);

        int statusBarHeight = PublicFunction.getStatusBarHeight(TeamBusinessActivity.this);
        toolbar.setPadding(0,statusBarHeight,0,0);//状态栏高度

        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = params.height + statusBarHeight;
        toolbar.setLayoutParams(params);//整个Toolbar高度

        setSupportActionBar(toolbar);
        mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tv = (TextView)findViewById(R.id.tvtitle);
        tv.setTypeface(Typeface.DEFAULT_BOLD);//标题加粗
    }

}
