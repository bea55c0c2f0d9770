/*
 * Shows the detail of one reward entry. actionStart packs twelve string fields of a bill row into
 * Intent extras, and onCreate reads them back and posts them as the data map of a myProfitSingle
 * request. The response then fills eight read-only text fields. The views must be looked up by
 * initView before the request is sent, because the response callback writes straight into those
 * fields. A shared loading dialog is shown for the request and hidden on both success and failure,
 * and the toolbar is stretched under the status bar with a back button that closes the screen.
 */
package com.example.administrator.tsposappdtlm.bill;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.tsposappdtlm.BaseActivity;
import com.example.administrator.tsposappdtlm.Global;
import com.example.administrator.tsposappdtlm.HttpUtils;
import com.example.administrator.tsposappdtlm.PublicFunction;
import com.example.administrator.tsposappdtlm.R;
import com.example.administrator.tsposappdtlm.http.CallBackUtil;

import java.util.HashMap;
import java.util.Map;

public class AwardDetailActivity extends BaseActivity {

    private TextView mTvBack;
    private TextView tvAwardType;// 奖励类别
    private TextView tvAwardStep;// 奖励说明
    private TextView tvTenantName;// 来源商户
    private TextView tvTenant;   //商户编号
    private TextView tvTerminal; //所属终端
    private TextView tvAgentName; //代理商名称
    private TextView tvTradeTime; //交易时间
    private TextView tvSum;   // 金额

    /**
     * Order matters here: the layout must be set before initView and InitToolbar look up views,
     * and the fields must be set before getData, whose callback writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award_detail);
        initView();

        InitToolbar();
        // Each extra is read by the key actionStart wrote; a key that was never put yields null,
        // and that null is still placed into the request map.
        Intent intent = getIntent();
        String productType  = intent.getStringExtra("productType");
        String agent  = intent.getStringExtra("agent");
        String bizNo  = intent.getStringExtra("bizNo");
        String date  = intent.getStringExtra("date");
        String fee  = intent.getStringExtra("fee");
        String mType  = intent.getStringExtra("mType");
        String money  = intent.getStringExtra("money");
        String standStep  = intent.getStringExtra("standStep");
        String tenant  = intent.getStringExtra("tenant");
        String tenant_name  = intent.getStringExtra("tenant_name");
        String time  = intent.getStringExtra("time");
        String sysId  = intent.getStringExtra("sysId");

        // The request data repeats the twelve extras under the same key names, so a key renamed in
        // actionStart must be renamed here and above too.
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("productType",productType);
        hashMap.put("agent",agent);
        hashMap.put("bizNo",bizNo);
        hashMap.put("date",date);
        hashMap.put("fee",fee);
        hashMap.put("mType",mType);
        hashMap.put("money",money);
        hashMap.put("standStep",standStep);
        hashMap.put("tenant",tenant);
        hashMap.put("tenant_name",tenant_name);
        hashMap.put("time",time);
        hashMap.put("sysId",sysId);
        getData(hashMap);

    }

    /**
     * Builds the request envelope from the company type in Global, the fixed method name and the
     * client flag, with the entry fields nested under data.
     */
    private void getData(final HashMap<String,String> hashMap){
        loadingDialog.showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("type",Global.CurCompanyType);
        params.put("method", "myProfitSingle");
        params.put("flag", "android");
        params.put("data", hashMap);


        HttpUtils.Post(params,new CallBackUtil(){

            // On success the dialog is hidden first, then each view gets one response key; the
            // server's own names (jlType, jlCon, tenant_num, sn, company_name, trade_time) are
            // read, not the keys that were sent.
            @Override
            protected void onResponse(Map<String, String> responseObject) {
                loadingDialog.hideDialog();
                tvAwardType.setText(responseObject.get("jlType"));
                tvAwardStep.setText(responseObject.get("jlCon"));
                tvTenantName.setText(responseObject.get("tenant_name"));
                tvTenant.setText(responseObject.get("tenant_num"));
                tvTerminal.setText(responseObject.get("sn"));
                tvAgentName.setText(responseObject.get("company_name"));
                tvTradeTime.setText(responseObject.get("trade_time"));
                // The amount gets a ￥ prefix, so a money value of 88.00 shows as ￥88.00.
                tvSum.setText("￥"+responseObject.get("money"));

            }

            // Failure also hides the dialog; a toast appears only when the message is non-empty,
            // so a null or empty message fails silently.
            @Override
            protected void onFailure(String msg) {
                loadingDialog.hideDialog();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(AwardDetailActivity.this,msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {

        mTvBack = (TextView) findViewById(R.id.tvback);
        // 初始化视图控件
        tvAwardType = (TextView) findViewById(R.id.tvAwardType);
        tvAwardStep = (TextView) findViewById(R.id.tvAwardStep);
        tvTenantName = (TextView) findViewById(R.id.tvTenantName);
        tvTenant = (TextView) findViewById(R.id.tvTenant);
        tvTerminal =(TextView) findViewById(R.id.tvTerminal);
        tvAgentName =(TextView) findViewById(R.id.tvAgentName);
        tvTradeTime =(TextView) findViewById(R.id.tvTradeTime);
        tvSum =(TextView) findViewById(R.id.tvSum);

    }

    /**
     * Extends the toolbar under the status bar by growing both its top padding and its height by
     * the status bar height: a 56 px toolbar with a 24 px status bar becomes 80 px tall with 24 px
     * top padding, keeping 56 px for its content.
     */
    public void InitToolbar() {

        Toolbar toolbar = findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        int targetHeight = layoutParams.height + statusBarHeight;
        layoutParams.height = targetHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        //关闭
        mTvBack = (TextView) findViewById(R.id.tvback);

        // The back text view only finishes this activity, returning to the screen that started it.
        mTvBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        TextView textView = (TextView) findViewById(R.id.tvtitle);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Entry point for opening the screen; it writes the same twelve keys that onCreate reads.
     */
    public static void actionStart(Context context, String productType, String agent, String bizNo,
                                   String date, String fee, String mType, String money, String standStep, String sysId,
                                   String tenant, String tenant_name, String time) {
        Intent intent = new Intent(context, AwardDetailActivity.class);
        intent.putExtra("productType", productType);
        intent.putExtra("agent", agent);
        intent.putExtra("bizNo", bizNo);
        intent.putExtra("date", date);
        intent.putExtra("fee", fee);
        intent.putExtra("mType", mType);
        intent.putExtra("money", money);
        intent.putExtra("standStep", standStep);
        intent.putExtra("sysId", sysId);
        intent.putExtra("tenant", tenant);
        intent.putExtra("tenant_name", tenant_name);
        intent.putExtra("time",time);
        context.startActivity(intent);
    }
}
