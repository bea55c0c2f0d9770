/*
 * Displays the details of a single record. actionStart stores twelve strings as Intent extras, and
 * onCreate reads them back into a map that getData sends as the data of a myProfitSingle request.
 * On success, money, trueMoney, jlType, band_id and trade_time come from the response, while the
 * rate and fee shown come from Global.mapSysConfig. On failure, a non-empty message is shown as a
 * toast. initView binds the views before the request so the callback can write into them, and
 * InitToolbar fits the toolbar under the status bar and wires the back button to finish.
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
import com.example.administrator.tsposappdtlm.DBUtil;
import com.example.administrator.tsposappdtlm.Global;
import com.example.administrator.tsposappdtlm.HttpUtils;
import com.example.administrator.tsposappdtlm.PublicFunction;
import com.example.administrator.tsposappdtlm.R;
import com.example.administrator.tsposappdtlm.http.CallBackUtil;

import java.util.HashMap;
import java.util.Map;

public class TakeOutMoneyDetailActivity extends BaseActivity {
    private DBUtil dbUtil;
    private TextView mTvBack;
    private TextView tvMoney;
    private TextView tvTrueMoney;
    private TextView tvTakeType;
    private TextView tvLowyer;
    private TextView tvFee;
    private TextView tvAccount;
    private TextView tvTradeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_out_money_detail);
        initView();
        InitToolbar();
        // These keys match the ones actionStart writes. Unlike the profit-share screen, sourceType
        // and sourceData are neither read nor sent. Any missing extra becomes a null value in the
        // map.
        Intent intent = getIntent();
        String productType = intent.getStringExtra("productType");
        String agent =intent.getStringExtra("agent");
        String bizNo =intent.getStringExtra("bizNo");
        String date =intent.getStringExtra("date");
        String fee =intent.getStringExtra("fee");
        String mType =intent.getStringExtra("mType");
        String money =intent.getStringExtra("money");
        String standStep =intent.getStringExtra("standStep");
        String tenant =intent.getStringExtra("tenant");
        String tenantName =intent.getStringExtra("tenant_name");
        String time =intent.getStringExtra("time");
        String sysId =intent.getStringExtra("sysId");
        HashMap<String, String> map = new HashMap<>();
        map.put("productType",productType);
        map.put("agent",agent);
        map.put("bizNo",bizNo);
        map.put("date",date);
        map.put("fee",fee);
        map.put("mType",mType);
        map.put("money",money);
        map.put("standStep",standStep);
        map.put("tenant",tenant);
        map.put("tenant_name",tenantName);
        map.put("time",time);
        map.put("sysId",sysId);
        getData(map);
    }

    /**
     * Builds the same request envelope as the profit-share screen. The loading dialog is hidden in
     * both the failure and the response callback, so it closes whatever the outcome.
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
                // A null or empty error closes the dialog without showing a toast.
                if(!TextUtils.isEmpty(error)){
                    Toast.makeText(TakeOutMoneyDetailActivity.this,error,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            protected void onResponse(Map<String, String> map) {
                loadingDialog.hideDialog();
                // Amounts get a "￥" prefix through string concatenation. For example, money
                // "100.00" shows as "￥100.00", and a missing key shows as "￥null".
                tvMoney.setText("￥"+map.get("money"));
                tvTrueMoney.setText("￥"+map.get("trueMoney"));
                tvTakeType.setText(map.get("jlType"));
                // The rate and fee are looked up in the global system config when the response
                // arrives, not taken from the response. They therefore reflect whatever config is
                // currently loaded, and the fee extra sent with the request plays no part in what
                // is shown.
                String sPaidRate =PublicFunction.GetMapValue(Global.mapSysConfig,"paidRate");
                String fee =PublicFunction.GetMapValue(Global.mapSysConfig,"txRate");
                // paidRate is shown as the config gives it, with no suffix added, while the fee
                // below gets the "￥" prefix.
                tvLowyer.setText(sPaidRate);
                tvFee.setText("￥"+fee);
                tvAccount.setText(map.get("band_id"));
                tvTradeTime.setText(map.get("trade_time"));

            }
        });
    }

    /**
     * mTvBack is bound here and again in InitToolbar. Each ID must exist in
     * activity_take_out_money_detail, or the response callback would fail when it calls setText on
     * a null field.
     */
    private void initView() {
        mTvBack = (TextView) findViewById(R.id.tvback);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        tvTrueMoney = (TextView) findViewById(R.id.tvTrueMoney);
        tvTakeType = (TextView) findViewById(R.id.tvTakeType);
        tvLowyer = (TextView) findViewById(R.id.tvlowyer);
        tvFee = (TextView) findViewById(R.id.tvFee);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvTradeTime = (TextView) findViewById(R.id.tvTradeTime);
    }
    /**
     * Adds the status bar height both to the top padding and to the layout height. For example,
     * with a 24px status bar, a 56px toolbar becomes 80px tall with 24px of padding, so its
     * content keeps 56px. The back button closes the activity.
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
     * sysId comes before tenant in the parameter list. Since every argument is a String, callers
     * must keep this exact positional order, because a swap compiles but sends wrong fields to the
     * server.
     */
    public static void actionStart(Context context, String productType, String agent, String bizNo, String date, String fee, String mType, String money,
                                   String standStep, String sysId, String tenant, String tenantName, String time) {
        Intent intent = new Intent(context, TakeOutMoneyDetailActivity.class);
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
        context.startActivity(intent);
    }

}
