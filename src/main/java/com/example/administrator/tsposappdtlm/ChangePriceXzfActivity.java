package com.example.administrator.tsposappdtlm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改下级代理商的费率。sAgentId 和 mMapPrice 由 AgentInfoXzfActivity 在打开前设置，
 * 修改写回同一个 mMapPrice。
 */
public class ChangePriceXzfActivity extends BaseActivity {
    public static String sAgentId = "";
    public static Map<String, String> mMapPrice = new HashMap<String, String>();

    private TextView mTvBack;
    private EditText editNotFrozen, editOldFrozen, editNewFrozen, editCostOne, editCostTwo, editPrice;
    private Button butEnter;
    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_price_xzf);
        InitToolbar();

        dbUtil = new DBUtil();
        editNotFrozen = (EditText) findViewById(R.id.editnotfrozen);
        editOldFrozen = (EditText) findViewById(R.id.editoldfrozen);
        editNewFrozen = (EditText) findViewById(R.id.editnewfrozen);
        editCostOne = (EditText) findViewById(R.id.editcostone);
        editCostTwo = (EditText) findViewById(R.id.editcosttwo);
        editPrice = (EditText) findViewById(R.id.editprice);
        editNotFrozen.setText(PublicFunction.GetMapValue(mMapPrice, "notFrozen"));
        editOldFrozen.setText(PublicFunction.GetMapValue(mMapPrice, "oldFrozen"));
        editNewFrozen.setText(PublicFunction.GetMapValue(mMapPrice, "newFrozen"));
        editCostOne.setText(PublicFunction.GetMapValue(mMapPrice, "costOne"));
        editCostTwo.setText(PublicFunction.GetMapValue(mMapPrice, "costTwo"));
        editPrice.setText(PublicFunction.GetMapValue(mMapPrice, "price"));

        butEnter = (Button) findViewById(R.id.butenter);
        butEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SavePrice();
            }
        });
    }

    public void SavePrice() {
        mMapPrice.put("notFrozen", editNotFrozen.getText().toString().trim());
        mMapPrice.put("oldFrozen", editOldFrozen.getText().toString().trim());
        mMapPrice.put("newFrozen", editNewFrozen.getText().toString().trim());
        mMapPrice.put("costOne", editCostOne.getText().toString().trim());
        mMapPrice.put("costTwo", editCostTwo.getText().toString().trim());
        mMapPrice.put("price", editPrice.getText().toString().trim());
        final String sPrice = dbUtil.MapToJson(mMapPrice);

        LoadingUtil.Loading_show(ChangePriceXzfActivity.this);
        new Thread() {
            public void run() {
                dbUtil.ChangePrice(Global.Agent, sAgentId, sPrice, myhandler);
            }
        }.start();
    }

    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4457:
                    LoadingUtil.Dialog_close();
                    AgentInfoXzfActivity.agentInfoXzfActivity.GetAgentInfo();
                    finish();
                    break;
                case 4458:
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(ChangePriceXzfActivity.this, (String) msg.obj, true);
                    break;
            }
        }
    };

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
