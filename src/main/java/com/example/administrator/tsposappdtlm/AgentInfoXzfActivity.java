/*
 * Displays one agent's rates, fees, return amounts and POS count, fetched in the background and
 * shown once the result reaches the main thread. The caller must set the static sAgent before
 * starting this screen. onCreate wires the rows and then calls GetAgentInfo, which runs
 * DBUtil.GetChildAgentInfo on a new thread and passes it myhandler. The handler keeps the raw
 * record in mMapData and the parsed price JSON in mMapPrice, and the dial icon and edit rows read
 * them later. When sAgent equals Global.Agent every tap is ignored, and the price rows are also
 * ignored while Global.EditPrice is "1".
 */
package com.example.administrator.tsposappdtlm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增、下级代理商信息
 */
public class AgentInfoXzfActivity extends BaseActivity {
    /**
     * Created in onCreate before GetAgentInfo runs, because the worker thread started there uses
     * it.
     */
    private DBUtil dbUtil;
    /**
     * Static handle to the most recently created instance, assigned in onCreate so other code can
     * reach this screen; it keeps pointing at that activity until another instance replaces it.
     */
    public static AgentInfoXzfActivity agentInfoXzfActivity;
    /**
     * Agent id to load, written by the launching code before startActivity because it is not read
     * from the intent; when it equals Global.Agent the screen is read-only and the title changes.
     */
    public static String sAgent="";//代理商
    private TextView mTvBack;

    private ImageView mPhoneCall;//电话
    private TextView mTvName;//信息名字
    private TextView mTvPriceNotFrozen;//费率未冻结
    private TextView mTvPriceOldFrozen;//老贷记卡
    private TextView mTvPriceNewFrozen;//新贷记卡
    private TextView mTvPriceCost1;//公费1
    private TextView mTvPriceCost2;//公费2
    private TextView mTvFee;//手续费
    private TextView mTvRetA;//记返A
    private TextView mTvRetB;//记返B
    private TextView mTvRetC;//记返C
    private TextView mTvPosCount;//pos数量

    private RelativeLayout layoutNotFrozen;
    private RelativeLayout layoutOldFrozen;
    private RelativeLayout layoutNewFrozen;
    private RelativeLayout layoutCost1;
    private RelativeLayout layoutCost2;
    private RelativeLayout layoutFee;
    private RelativeLayout layoutRetA;
    private RelativeLayout layoutRetB;
    private RelativeLayout layoutRetC;

    /**
     * Raw record from the last 775 message; the dial listener reads its "phone" entry.
     */
    private Map<String, String> mMapData;
    /**
     * Rate entries parsed from the record's "price" JSON; the edit screens are given this same map
     * object by reference.
     */
    private Map<String, String> mMapPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_info_xzf);
        InitToolbar();
        agentInfoXzfActivity=this;
        dbUtil=new DBUtil();
        // Both maps start empty, so taps made before the load finishes pass an empty map instead
        // of null.
        mMapData=new HashMap<String, String>();
        mMapPrice=new HashMap<String, String>();
        mTvName=(TextView)findViewById(R.id.name);
        mPhoneCall=(ImageView)findViewById(R.id.phonecall);
        mPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialling is blocked when viewing the user's own record.
                if(sAgent.equals(Global.Agent)) return;
                Intent intent=new Intent(Intent.ACTION_DIAL);
                // The number comes from the record stored by the last 775 message; before that
                // message arrives the map is still empty.
                String sPhone=PublicFunction.GetMapValue(mMapData,"phone");
                // ACTION_DIAL only opens the dialer with the number filled in and leaves placing
                // the call to the user.
                intent.setData(Uri.parse("tel:"+sPhone));
                startActivity(intent);
            }
        });
        mTvPriceNotFrozen=(TextView)findViewById(R.id.pricenotfrozen);
        layoutNotFrozen = (RelativeLayout) findViewById(R.id.layoutnotfrozen);
        layoutNotFrozen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sAgent.equals(Global.Agent)) return;
                // Price editing is locked while Global.EditPrice is "1"; the three return rows
                // further down skip this check and stay editable.
                if(Global.EditPrice.equals("1")) return;
                // ChangePriceXzfActivity takes its inputs from static fields, so they are written
                // before startActivity; all six price rows repeat this same body.
                ChangePriceXzfActivity.sAgentId=sAgent;
                ChangePriceXzfActivity.mMapPrice=mMapPrice;
                Intent intent=new Intent(AgentInfoXzfActivity.this,ChangePriceXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvPriceOldFrozen=(TextView)findViewById(R.id.priceoldfrozen);
        layoutOldFrozen = (RelativeLayout) findViewById(R.id.layoutoldfrozen);
        layoutOldFrozen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sAgent.equals(Global.Agent)) return;
                if(Global.EditPrice.equals("1")) return;
                ChangePriceXzfActivity.sAgentId=sAgent;
                ChangePriceXzfActivity.mMapPrice=mMapPrice;
                Intent intent=new Intent(AgentInfoXzfActivity.this,ChangePriceXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvPriceNewFrozen=(TextView)findViewById(R.id.pricenewfrozen);
        layoutNewFrozen = (RelativeLayout) findViewById(R.id.layoutnewfrozen);
        layoutNewFrozen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sAgent.equals(Global.Agent)) return;
                if(Global.EditPrice.equals("1")) return;
                ChangePriceXzfActivity.sAgentId=sAgent;
                ChangePriceXzfActivity.mMapPrice=mMapPrice;
                Intent intent=new Intent(AgentInfoXzfActivity.this,ChangePriceXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvPriceCost1=(TextView)findViewById(R.id.pricecost1);
        layoutCost1 = (RelativeLayout) findViewById(R.id.layoutcost1);
        layoutCost1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sAgent.equals(Global.Agent)) return;
                if(Global.EditPrice.equals("1")) return;
                ChangePriceXzfActivity.sAgentId=sAgent;
                ChangePriceXzfActivity.mMapPrice=mMapPrice;
                Intent intent=new Intent(AgentInfoXzfActivity.this,ChangePriceXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvPriceCost2=(TextView)findViewById(R.id.pricecost2);
        layoutCost2 = (RelativeLayout) findViewById(R.id.layoutcost2);
        layoutCost2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sAgent.equals(Global.Agent)) return;
                if(Global.EditPrice.equals("1")) return;
                ChangePriceXzfActivity.sAgentId=sAgent;
                ChangePriceXzfActivity.mMapPrice=mMapPrice;
                Intent intent=new Intent(AgentInfoXzfActivity.this,ChangePriceXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvFee=(TextView)findViewById(R.id.fee);
        layoutFee = (RelativeLayout) findViewById(R.id.layoutfee);
        layoutFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sAgent.equals(Global.Agent)) return;
                if(Global.EditPrice.equals("1")) return;
                ChangePriceXzfActivity.sAgentId=sAgent;
                ChangePriceXzfActivity.mMapPrice=mMapPrice;
                Intent intent=new Intent(AgentInfoXzfActivity.this,ChangePriceXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvRetA=(TextView)findViewById(R.id.retnuma);
        layoutRetA = (RelativeLayout) findViewById(R.id.layoutreta);
        layoutRetA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sAgent.equals(Global.Agent)) return;
                // Return rows open ChangeReturnXzfActivity through the same static hand-off,
                // guarded only by the own-agent check.
                ChangeReturnXzfActivity.sAgentId=sAgent;
                ChangeReturnXzfActivity.mMapPrice=mMapPrice;
                Intent intent=new Intent(AgentInfoXzfActivity.this,ChangeReturnXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvRetB=(TextView)findViewById(R.id.retnumb);
        layoutRetB = (RelativeLayout) findViewById(R.id.layoutretb);
        layoutRetB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sAgent.equals(Global.Agent)) return;
                ChangeReturnXzfActivity.sAgentId=sAgent;
                ChangeReturnXzfActivity.mMapPrice=mMapPrice;
                Intent intent=new Intent(AgentInfoXzfActivity.this,ChangeReturnXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvRetC=(TextView)findViewById(R.id.retnumc);
        layoutRetC = (RelativeLayout) findViewById(R.id.layoutretc);
        layoutRetC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sAgent.equals(Global.Agent)) return;
                ChangeReturnXzfActivity.sAgentId=sAgent;
                ChangeReturnXzfActivity.mMapPrice=mMapPrice;
                Intent intent=new Intent(AgentInfoXzfActivity.this,ChangeReturnXzfActivity.class);
                startActivity(intent);
            }
        });
        mTvPosCount=(TextView)findViewById(R.id.poscount);
        // Loading starts only after every view has been looked up, because the handler writes into
        // all of them.
        GetAgentInfo();
    }

    public void GetAgentInfo() {
        // The dialog shown here is closed by the handler for both 775 and 776, so both branches
        // must keep their Dialog_close call or the dialog stays up.
        LoadingUtil.Loading_show(AgentInfoXzfActivity.this);
        new Thread() {
            public void run() {
                // The query runs off the main thread and reports back by sending a message to
                // myhandler instead of returning a value.
                dbUtil.GetChildAgentInfo(sAgent,myhandler);
            }
        }.start();
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so messages sent from the worker thread are handled on the UI thread, where views
     * may be changed.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //UI界面的更新等相关操作
                case 775://获取数据
                    // Code 775 carries the full agent record as a string map; its "price" entry is
                    // itself JSON holding the rate keys read below.
                    Map<String, String> map=(Map<String, String>)msg.obj;
                    String price=PublicFunction.GetMapValue(map,"price");
                    Map<String, String> mapPrice = PublicFunction.JsonToMap(price);
                    // Both fields are replaced rather than merged, so an edit screen opened
                    // afterwards sees the newest values.
                    mMapData=map;
                    mMapPrice=mapPrice;
                    mTvName.setText(PublicFunction.GetMapValue(map,"agentName"));
                    // Rates get a "%" suffix, the fee and return amounts get "元", and the POS
                    // count gets "台", each appended to the text returned by the lookup helper.
                    mTvPriceNotFrozen.setText(PublicFunction.GetMapValue000(mapPrice,"notFrozen")+"%");
                    mTvPriceOldFrozen.setText(PublicFunction.GetMapValue000(mapPrice,"oldFrozen")+"%");
                    mTvPriceNewFrozen.setText(PublicFunction.GetMapValue000(mapPrice,"newFrozen")+"%");
                    mTvPriceCost1.setText(PublicFunction.GetMapValue000(mapPrice,"costOne")+"%");
                    mTvPriceCost2.setText(PublicFunction.GetMapValue000(mapPrice,"costTwo")+"%");
                    mTvFee.setText(PublicFunction.GetMapValue000(mapPrice,"price")+"元");
                    mTvRetA.setText(PublicFunction.GetMapValue000(mapPrice,"returnOne")+"元");
                    mTvRetB.setText(PublicFunction.GetMapValue000(mapPrice,"returnTwo")+"元");
                    mTvRetC.setText(PublicFunction.GetMapValue000(mapPrice,"returnThree")+"元");
                    // posCount is read from the outer record, not from the price map, and goes
                    // through GetMapValue0 instead of GetMapValue000.
                    mTvPosCount.setText(PublicFunction.GetMapValue0(map,"posCount")+"台");
                    LoadingUtil.Dialog_close();
                break;
                // Code 776 only closes the dialog and leaves the earlier text and maps as they
                // were.
                case 776:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };


    //titlebar
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        //沉浸效果
        int nStatusHeight = PublicFunction.getStatusBarHeight(this);
        // The toolbar is padded down by the status bar height and grown by the same amount, so its
        // content area keeps its size: with a 72 px status bar and a 168 px toolbar it becomes 240
        // px with 72 px of top padding.
        toolbar.setPadding(0, nStatusHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += nStatusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView vTextTitle = (TextView) findViewById(R.id.tvtitle);
        // Viewing one's own record changes the title to "my policy"; otherwise the title from the
        // layout is kept.
        if(sAgent.equals(Global.Agent)) {
            vTextTitle.setText("我的政策");
        }
    }
}
