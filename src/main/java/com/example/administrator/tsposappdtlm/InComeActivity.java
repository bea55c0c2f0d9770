package com.example.administrator.tsposappdtlm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

/**
 * 收益明细. The caller sets the static nType before starting it; the same value is sent as the list
 * type of GetIncomeList and handed to IncomeAdapter, which picks the row texts by it.
 */
public class InComeActivity extends ToolbarActivity {
    private DBUtil dbUtil;
    //1日结激活 2日结服务费 3增值业务 4团队阶梯 5兑换券 7押金返现 8月新增激活
    public static int nType = 0;

    private ListView listView;
    protected List<Map<String, String>> listIncome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_come);
        InitToolbar();
        dbUtil = new DBUtil();
        listView = (ListView) findViewById(R.id.listincome);
        GetData();
    }

    public void GetData() {
        LoadingUtil.Loading_show(InComeActivity.this);
        new Thread() {
            public void run() {
                dbUtil.GetIncomeList(Global.Agent, String.valueOf(GetType()), myhandler);
            }
        }.start();
    }

    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4449: //获取收益明细成功
                    listIncome = (List<Map<String, String>>) msg.obj;
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
                case 4450: //获取收益明细失败
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    public void InitList() {
        listView.setAdapter(GetAdapter());
    }

    // InComeRichActivity lists its own type with IncomeRichAdapter.
    protected int GetType() {
        return nType;
    }

    protected ListAdapter GetAdapter() {
        // The adapter starts IncomeInfoActivity from its rows, so it gets this activity as context.
        return new IncomeAdapter(InComeActivity.this, R.layout.layoutincomelist, listIncome, nType);
    }
}
