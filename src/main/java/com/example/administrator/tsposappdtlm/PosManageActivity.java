package com.example.administrator.tsposappdtlm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the terminals (SNs) of Global.Agent. The issue and take-back entries are shown only when
 * HomeFragment's level response set their flags to "1".
 */
public class PosManageActivity extends ToolbarActivity {
    public static String issuePosBool = "";
    public static String takeBackPosBool = "";

    private ListView listViewPos;
    private DBUtil dbUtil;//数据库

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_manage);

        InitToolbar();

        dbUtil = new DBUtil();
        TextView tvIssue = (TextView) findViewById(R.id.issuepos);
        TextView tvTakeBack = (TextView) findViewById(R.id.takebackpos);
        tvIssue.setVisibility(issuePosBool.equals("1") ? View.VISIBLE : View.GONE);
        tvTakeBack.setVisibility(takeBackPosBool.equals("1") ? View.VISIBLE : View.GONE);

        listViewPos = (ListView) findViewById(R.id.listpos);
        GetPosList();
    }

    private void GetPosList() {
        LoadingUtil.Loading_show(PosManageActivity.this);
        new Thread() {
            @Override
            public void run() {
                dbUtil.GetPosList(Global.Agent, myhandler);
            }
        }.start();
    }

    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4453: {//机具列表
                    List<String> listPos = (List<String>) msg.obj;
                    listViewPos.setAdapter(new ArrayAdapter<String>(PosManageActivity.this, R.layout.layoutposmanage, listPos));
                    LoadingUtil.Dialog_close();
                } break;
                case 4454:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };
}
