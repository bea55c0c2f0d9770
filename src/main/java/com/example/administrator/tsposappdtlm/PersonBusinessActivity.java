package com.example.administrator.tsposappdtlm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 个人业绩: Global.Agent 的每日业绩
 */
public class PersonBusinessActivity extends BaseActivity {
    private TextView mTvBack;
    private DBUtil dbUtil;
    private ListView listViewBusiness;
    private RelativeLayout layoutnodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_business);
        InitToolbar();

        dbUtil = new DBUtil();
        listViewBusiness = (ListView) findViewById(R.id.listdata);
        layoutnodata = (RelativeLayout) findViewById(R.id.layoutnodata);

        GetBusinessData();
    }

    public void GetBusinessData() {
        LoadingUtil.Loading_show(PersonBusinessActivity.this);
        new Thread() {
            public void run() {
                dbUtil.GetAgentResultList(Global.Agent, myhandler);
            }
        }.start();
    }

    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4145:
                    List<Map<String, String>> listBusiness = (List<Map<String, String>>) msg.obj;
                    BusinessAdapter adapter = new BusinessAdapter(PersonBusinessActivity.this, R.layout.layoutbusiness, listBusiness, 1);
                    listViewBusiness.setAdapter(adapter);
                    if (listBusiness.size() > 0) {
                        layoutnodata.setVisibility(View.INVISIBLE);
                    } else {
                        layoutnodata.setVisibility(View.VISIBLE);
                    }
                    LoadingUtil.Dialog_close();
                    break;
                case 4146:
                    layoutnodata.setVisibility(View.VISIBLE);
                    LoadingUtil.Dialog_close();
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
