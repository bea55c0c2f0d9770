/*
 * Shows the detail of one deduction entry. actionStart carries fourteen string fields of a bill
 * row as Intent extras. onCreate shows the signed amount directly from them and posts all fourteen
 * as the data map of a myProfitSingle request, whose response fills six text fields. initView must
 * run before getData because the response callback writes into the fields that initView sets, and
 * the shared loading dialog is hidden on both outcomes. The toolbar is stretched under the status
 * bar, and its back button closes the screen.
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

public class CutMoneyActivity extends BaseActivity {

    private TextView mTvBack;
    private TextView tvTenantName;  //商户名称
    private TextView tvTenant;      //商户编号
    private TextView tvTerminal;    //所属终端
    private TextView tvCutReason;   //扣款类型
    private TextView tvAgentName;   //所属代理商
    private TextView tvCreateTime;   //生成时间
    private TextView mTvMoney;              //金额

    /**
     * The layout comes first, then the view lookup, then the request; the amount view is found in
     * onCreate rather than in initView, just before its text is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_money);

        initView();

        InitToolbar();
        // Extras are read by the keys actionStart wrote; a missing key gives null, which goes into
        // the request map as is.
        Intent intent = getIntent();
        String productType  = intent.getStringExtra("productType");
        String agent  = intent.getStringExtra("agent");
        String bizNo  = intent.getStringExtra("bizNo");
        String date  = intent.getStringExtra("date");
        String fee  = intent.getStringExtra("fee");
        String mType  = intent.getStringExtra("mType");
        final String money  = intent.getStringExtra("money");
        String standStep  = intent.getStringExtra("standStep");
        String tenant  = intent.getStringExtra("tenant");
        String tenant_name  = intent.getStringExtra("tenant_name");
        String time  = intent.getStringExtra("time");
        String sysId  = intent.getStringExtra("sysId");
        String sourceType  = intent.getStringExtra("sourceType");
        String sourceData  = intent.getStringExtra("sourceData");

        // The amount comes from the extras, not the response: replacing the minus sign turns
        // -12.50 into -￥12.50, while a value with no minus is shown unchanged and without the
        // symbol. The money extra must be present, because calling replace on null throws.
        mTvMoney = (TextView) findViewById(R.id.tvMoney);
        mTvMoney.setText(money.replace("-", "-￥"));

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
        hashMap.put("sourceType",sourceType);
        hashMap.put("sourceData",sourceData);
        // Logs the agent extra under the tag bill at debug level.
        Log.d("bill", "onCreate: "+agent);

        getData(hashMap);



    }

    /**
     * Uses the same envelope as the reward detail screen: company type, fixed method name and
     * client flag, with the entry fields under data.
     */
    private void getData(HashMap<String,String> hashMap){
        loadingDialog.showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("type",Global.CurCompanyType);
        params.put("method", "myProfitSingle");
        params.put("flag", "android");
        params.put("data", hashMap);


        HttpUtils.Post(params,new CallBackUtil(){

            // On success the dialog is hidden and six views are filled from the response keys
            // tenantName, tenant, sn, accType, agent and trade_time; the amount view keeps the
            // value set from the extras.
            @Override
            protected void onResponse(Map<String, String> responseObject) {
                loadingDialog.hideDialog();
                tvTenantName.setText(responseObject.get("tenantName"));
                tvTenant.setText(responseObject.get("tenant"));
                tvTerminal.setText(responseObject.get("sn"));
                tvCutReason.setText(responseObject.get("accType"));
                tvAgentName.setText(responseObject.get("agent"));
                tvCreateTime.setText(responseObject.get("trade_time"));

            }

            // Failure hides the dialog and shows a toast only for a non-empty message, so a null
            // or empty message fails silently.
            @Override
            protected void onFailure(String msg) {
                loadingDialog.hideDialog();
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(CutMoneyActivity.this,msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initView() {

        mTvBack = (TextView) findViewById(R.id.tvback);
        // 初始化视图控件
        tvTenantName = (TextView) findViewById(R.id.tvTenantName);
        tvTenant = (TextView) findViewById(R.id.tvTenant);
        tvTerminal =(TextView) findViewById(R.id.tvTerminal);
        tvCutReason =(TextView) findViewById(R.id.tvcutreason);
        tvAgentName =(TextView) findViewById(R.id.tvAgentName);
        tvCreateTime =(TextView) findViewById(R.id.tvcreatetime);

    }

    /**
     * Grows the toolbar's top padding and height by the status bar height: 56 px plus 24 px gives
     * 80 px with 24 px padding, so the content area stays 56 px below the status bar.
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

        // The back view only finishes this activity.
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
     * Writes the fourteen keys that onCreate reads, including sourceType and sourceData, which the
     * reward detail screen does not take.
     */
    public static void actionStart(Context context, String productType, String agent, String bizNo,
                                   String date, String fee, String mType, String money, String standStep, String sysId,
                                   String tenant, String tenant_name, String time, String sourceType, String sourceData) {
        Intent intent = new Intent(context, CutMoneyActivity.class);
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
        intent.putExtra("sourceType",sourceType);
        intent.putExtra("sourceData",sourceData);
        context.startActivity(intent);
    }
}
