/*
 * Loads the daily performance list of Global.Agent on a background thread and shows it through
 * BusinessAdapter. When nothing comes back it shows a no-data panel instead. GetBusinessData may
 * be called again to reload, and each success replaces the adapter.
 */
package com.example.administrator.tsposappdtlm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.List;
import java.util.Map;

/**
 * 个人业绩: Global.Agent 的每日业绩
 */
public class PersonBusinessActivity extends ToolbarActivity {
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
                // The worker only posts to myhandler; all view changes happen in the Handler on
                // the main thread.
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
                    // A new adapter is built for each result, so a reload discards the previous
                    // rows.
                    BusinessAdapter adapter = new BusinessAdapter(PersonBusinessActivity.this, R.layout.layoutbusiness, listBusiness, 1);
                    listViewBusiness.setAdapter(adapter);
                    // Any row hides the panel with INVISIBLE; an empty list keeps it visible over
                    // the empty list.
                    if (listBusiness.size() > 0) {
                        layoutnodata.setVisibility(View.INVISIBLE);
                    } else {
                        layoutnodata.setVisibility(View.VISIBLE);
                    }
                    LoadingUtil.Dialog_close();
                    break;
                case 4146:
                    // The failure code shows the no-data panel but leaves whatever adapter the
                    // list already had.
                    layoutnodata.setVisibility(View.VISIBLE);
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };
}
