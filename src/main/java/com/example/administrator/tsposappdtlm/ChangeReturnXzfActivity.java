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
 * 修改下级代理商的返现。sAgentId 和 mMapPrice 由 AgentInfoXzfActivity 在打开前设置，
 * 修改写回同一个 mMapPrice。
 */
public class ChangeReturnXzfActivity extends BaseActivity {
    public static String sAgentId = "";
    public static Map<String, String> mMapPrice = new HashMap<String, String>();

    private TextView mTvBack;
    private EditText editReturnOne, editReturnTwo, editReturnThree;
    private Button butEnter;
    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_return_xzf);
        InitToolbar();

        dbUtil = new DBUtil();
        editReturnOne = (EditText) findViewById(R.id.editreturnone);
        editReturnTwo = (EditText) findViewById(R.id.editreturntwo);
        editReturnThree = (EditText) findViewById(R.id.editreturnthree);
        editReturnOne.setText(PublicFunction.GetMapValue(mMapPrice, "returnOne"));
        editReturnTwo.setText(PublicFunction.GetMapValue(mMapPrice, "returnTwo"));
        editReturnThree.setText(PublicFunction.GetMapValue(mMapPrice, "returnThree"));

        butEnter = (Button) findViewById(R.id.butenter);
        butEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveReturn();
            }
        });
    }

    public void SaveReturn() {
        mMapPrice.put("returnOne", editReturnOne.getText().toString().trim());
        mMapPrice.put("returnTwo", editReturnTwo.getText().toString().trim());
        mMapPrice.put("returnThree", editReturnThree.getText().toString().trim());
        final String sPrice = dbUtil.MapToJson(mMapPrice);

        LoadingUtil.Loading_show(ChangeReturnXzfActivity.this);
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
                    PublicFunction.showToast(ChangeReturnXzfActivity.this, (String) msg.obj, true);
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
