/*
 * Shows the details of one income record chosen in IncomeAdapter. The caller sets the static
 * sTenantId, sActType and nType before starting the screen. onCreate binds the views and calls
 * GetData, which shows the loading dialog and fetches on a worker thread through
 * DBUtil.GetReturnInfo. The result comes back as a message to myhandler, which fills the text
 * views and closes the dialog; deduction records (type 100) get a different amount format and
 * different labels.
 */
package com.example.administrator.tsposappdtlm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class IncomeInfoActivity extends BaseActivity {

    /**
     * Static handle to the live instance; onDestroy clears it only while it still points at this
     * one.
     */
    public static IncomeInfoActivity incomeInfoActivity;
    private DBUtil dbUtil;
    private TextView mTvBack;
    private TextView mTvDate;
    private TextView mTvMoney;
    private TextView mTvTenant;
    private TextView mTvFriend;
    private TextView mTvSN;
    private TextView mTvLevel;
    private TextView mTvName;
    private TextView mTvExtra;
    private TextView mTvDateName;

    /**
     * Set by IncomeAdapter before this screen starts. These fields outlive the activity, so a
     * later open sees the last values written.
     */
    public static String sTenantId = "";
    public static String sActType = "";
    public static int nType = 0;

    /**
     * Created on the main thread, so handleMessage runs there and may update views even though the
     * fetch posts from a worker thread.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4243:
                    // Message 4243 carries the record as a map; 4244 only closes the loading
                    // dialog.
                    Map<String,String> map1 = ( Map<String,String>)msg.obj;

                    String strDate = PublicFunction.GetMapValue(map1,"date");
                    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
                    // The date field arrives as yyyyMMdd and is shown as yyyy-MM-dd; if parsing
                    // fails, the raw text is kept.
                    SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd");
                    try {
                        Date date = formatter2.parse(strDate);
                        strDate = formatter1.format(date);
                    }catch (Exception e){

                    }
                    mTvDate.setText(strDate);
                    mTvMoney.setText("￥" + PublicFunction.GetMapValue000(map1,"money"));
                    mTvTenant.setText(PublicFunction.GetMapValue(map1,"tenantName"));
                    mTvFriend.setText(PublicFunction.GetMapValue(map1,"companyName"));
                    mTvSN.setText(PublicFunction.GetMapValue(map1,"sn"));
                    mTvLevel.setText(PublicFunction.GetMapValue(map1,"type"));

                    // Deduction records overwrite the amount and relabel three captions. The check
                    // reads the static sActType, not the message.
                    if (sActType.equals("100"))
                    {
                        mTvMoney.setText(PublicFunction.GetMapValue000(map1,"money").replace("-", "-￥"));
                        mTvName.setText("伪激活扣款");
                        mTvExtra.setText("扣款条件");
                        mTvDateName.setText("创建时间");
                    }
                    LoadingUtil.Dialog_close();
                    break;
                case 4244:
                    LoadingUtil.Dialog_close();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_info);
        InitToolbar();
        incomeInfoActivity = this;
        dbUtil = new DBUtil();
        mTvMoney = (TextView)findViewById(R.id.tvmoney);
        mTvTenant = (TextView)findViewById(R.id.tvtenant);
        mTvFriend = (TextView)findViewById(R.id.tvfriend);
        mTvSN = (TextView)findViewById(R.id.tvsn);
        mTvLevel = (TextView)findViewById(R.id.tvlevel);
        mTvDate = (TextView)findViewById(R.id.tvdate);
        mTvName = (TextView)findViewById(R.id.tvname);
        mTvExtra = (TextView)findViewById(R.id.tvextra);
        mTvDateName = (TextView)findViewById(R.id.tvdatename);

        GetData();
    }

    @Override
    protected void onDestroy() {
        // Comparing with this keeps a newer instance's reference when an older instance is
        // destroyed later.
        if (incomeInfoActivity == this) {
            incomeInfoActivity = null;
        }
        super.onDestroy();
    }

    public void GetData() {
        LoadingUtil.Loading_show(IncomeInfoActivity.this);
        //开启线程获取数据
        new Thread() {
            @Override
            public void run() {
                // Only nType 1, the value IncomeAdapter sets, starts a fetch.
                if (nType == 1) {
                    dbUtil.GetReturnInfo(Global.Agent,sTenantId,sActType, myhandler);
                }
            }
        }.start();
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.layouttoolbar);
        int statusbarHeight = PublicFunction.getStatusBarHeight(this);
        //设置toolbar占满状态栏
        toolbar.setPadding(0, statusbarHeight, 0, 0);
        // The toolbar is pushed down by the status bar height and grown by the same amount, so its
        // own content keeps its size. A 56 px toolbar under a 24 px status bar becomes 80 px tall,
        // with 24 px of top padding.
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = params.height + statusbarHeight;
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);

        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleTextView = (TextView) findViewById(R.id.tvtitle);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);//加粗
    }
}
