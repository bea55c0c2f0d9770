/*
 * Shows the details of one profit-share record. actionStart packs fourteen strings into Intent
 * extras, and onCreate reads them back under the same keys into a map. getData posts that map as
 * the data of a myProfitSingle request. A successful response fills the TextViews bound in
 * initView, and a failure with a non-empty message shows a toast. initView must run before getData
 * because the response callback writes straight into those fields, and InitToolbar stretches the
 * toolbar under the status bar and makes the back button finish the screen.
 */
package com.example.administrator.tsposappdtlm.bill;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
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

public class ProfitShareActivity extends BaseActivity {


    /**
     * Bound in initView and bound again in InitToolbar, which is where its click listener is
     * attached.
     */
    private TextView mTvBack;
    private TextView tvTenantText;
    private TextView tvTenantName;
    private TextView tvTenant;
    private TextView tvTerminal;
    private TextView tvDealMethod;
    private TextView tvDealMoney;
    private TextView tvTenantFee;
    private TextView tvAgentName;
    private TextView tvAgentFee;
    private TextView tvAgentRate;
    private TextView tvTradeTime;
    private TextView tvMoney;


    /**
     * Order matters here. setContentView must come before initView and InitToolbar so that
     * findViewById can find the views, and both must run before getData so that the fields are set
     * when the response arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_share);
        initView();
        InitToolbar();
        Intent intent = getIntent();
        String productType = intent.getStringExtra("productType");
        String agent = intent.getStringExtra("agent");
        String bizNo = intent.getStringExtra("bizNo");
        String date = intent.getStringExtra("date");
        String fee = intent.getStringExtra("fee");
        String mType = intent.getStringExtra("mType");
        String money = intent.getStringExtra("money");
        String standStep = intent.getStringExtra("standStep");
        String tenant = intent.getStringExtra("tenant");
        String tenantName = intent.getStringExtra("tenant_name");
        String time = intent.getStringExtra("time");
        String sysId = intent.getStringExtra("sysId");
        String sourceType =intent.getStringExtra("sourceType");
        String sourceData =intent.getStringExtra("sourceData");
        // The keys match the ones actionStart writes, including "tenant_name" for the tenantName
        // parameter. An extra that was never set comes back from getStringExtra as null and is
        // stored as a null value, which HashMap accepts.
        HashMap<String, String> map = new HashMap<>();
        map.put("productType", productType);
        map.put("agent", agent);
        map.put("bizNo", bizNo);
        map.put("date", date);
        map.put("fee", fee);
        map.put("mType", mType);
        map.put("money", money);
        map.put("standStep", standStep);
        map.put("tenant", tenant);
        map.put("tenant_name", tenantName);
        map.put("time", time);
        map.put("sysId", sysId);
        map.put("sourceType", sourceType);
        map.put("sourceData", sourceData);
        Log.d("bill", "onCreate: "+agent);
        getData(map);
    }

    /**
     * Wraps the record fields in a request envelope of type, method, flag and data. The loading
     * dialog shown here is hidden in both callbacks, so every outcome of the request closes it.
     */
    private void getData(HashMap<String, String> map) {
        loadingDialog.showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("type", Global.CurCompanyType);
        params.put("method", "myProfitSingle");
        params.put("flag", "android");
        params.put("data", map);
        HttpUtils.Post(params, new CallBackUtil() {
            @Override
            protected void onFailure(String error) {
                loadingDialog.hideDialog();
                // A null or empty error only hides the dialog and shows no toast.
                if(!TextUtils.isEmpty(error)){
                    Toast.makeText(ProfitShareActivity.this,error,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onResponse(Map<String, String> map) {
                loadingDialog.hideDialog();
                tvTenantName.setText(map.get("tenant_name"));
                tvTenant.setText(map.get("tenant"));
                tvTerminal.setText(map.get("terminal"));
                tvDealMethod.setText(map.get("deal_method"));
                tvDealMoney.setText(map.get("deal_money"));
                tvTenantFee.setText("￥"+map.get("tenant_fee"));
                tvAgentName.setText(map.get("agent_name"));
                tvAgentFee.setText(map.get("agent_fee"));
                tvAgentRate.setText(map.get("agent_rate")+"%");
                tvTradeTime.setText(map.get("trade_time"));
                tvMoney.setText("￥"+map.get("money"));
                // The caption in tvTenantText comes from the response's sourceType, so the server
                // decides the label as well as the values.
                tvTenantText.setText(map.get("sourceType"));
                tvTenantName.setText(map.get("sourceData"));
            }
        });
    }


    /**
     * Every view looked up here must exist in activity_profit_share; otherwise the field stays
     * null and the response callback would fail when it calls setText.
     */
    private void initView() {
        mTvBack = (TextView) findViewById(R.id.tvback);
        tvTenantText = (TextView) findViewById(R.id.tvTenantText);
        tvTenantName = (TextView) findViewById(R.id.tvTenantName);
        tvTenant = (TextView) findViewById(R.id.tvTenant);
        tvTerminal = (TextView) findViewById(R.id.tvTerminal);

        tvDealMethod = (TextView) findViewById(R.id.tvDealMethod);
        tvDealMoney = (TextView) findViewById(R.id.tvDealMoney);
        tvTenantFee = (TextView) findViewById(R.id.tvTenantFee);
        tvAgentName = (TextView) findViewById(R.id.tvAgentName);
        tvAgentFee = (TextView) findViewById(R.id.tvAgentFee);
        tvAgentRate = (TextView) findViewById(R.id.tvAgentRate);
        tvTradeTime = (TextView) findViewById(R.id.tvTradeTime);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
    }

    /**
     * Pushes the toolbar content below the status bar and grows the toolbar by the same amount, so
     * the visible bar keeps its height. For example, a 56px toolbar with a 24px status bar gets a
     * top padding of 24 and a height of 80. This relies on the layout giving the toolbar a fixed
     * pixel height.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);

        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = layoutParams.height + statusBarHeight;
        toolbar.setLayoutParams(layoutParams);

        setSupportActionBar(toolbar);

        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * The argument order does not follow the extras order of onCreate: sysId comes before tenant,
     * and sourceType and sourceData come last. Callers must pass the values positionally in this
     * order, because every parameter is a String and a swap would not be caught at compile time.
     */
    public static void actionStart(Context context, String productType, String agent, String bizNo, String date, String fee, String mType, String money,
                                   String standStep, String sysId, String tenant, String tenantName, String time
    , String sourceType, String sourceData) {
        Intent intent = new Intent(context, ProfitShareActivity.class);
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
        intent.putExtra("tenant_name", tenantName);
        intent.putExtra("time", time);
        intent.putExtra("sourceType",sourceType);
        intent.putExtra("sourceData",sourceData);
        context.startActivity(intent);
    }
    }
