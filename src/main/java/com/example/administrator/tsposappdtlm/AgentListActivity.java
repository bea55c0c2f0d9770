/*
 * Lists the agents linked to sAgentId in a ListView, loaded in the background. The launcher sets
 * the static nFromType and sAgentId first. When nFromType is 1 GetData calls DBUtil.GetChildInfo
 * with sAgentId alone; any other value calls GetDirectChildInfo with Global.Agent and sAgentId.
 * Results return as messages to myhandler, which takes the received list and rebuilds the adapter,
 * and nFromType is passed on to AgentListAdapter to choose the map keys for each row.
 */
package com.example.administrator.tsposappdtlm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 代理人
 */
public class AgentListActivity extends BaseActivity {
    private DBUtil dbUtil;
    public static AgentListActivity agentListActivity;
    /**
     * Selects both the query in GetData and the keys in AgentListAdapter; only 1 and 2 make the
     * adapter fill in row text.
     */
    public static int nFromType;
    public static String sAgentId="";

    private TextView mTvBack;
    private TextView mTvTitle;

    private ListView listView;
    private List<Map<String, String>> listPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_list);
        InitToolbar();
        agentListActivity=this;
        dbUtil=new DBUtil();
        listView=(ListView)findViewById(R.id.listperson);
        listPerson=new ArrayList<Map<String, String>>();
        // Called after listView is assigned, because InitList sets the adapter on it when data
        // arrives.
        GetData();
    }

    public void GetData() {
        LoadingUtil.Loading_show(AgentListActivity.this);
        new Thread() {
            public void run() {
                if(nFromType==1) {
                    dbUtil.GetChildInfo(sAgentId,myhandler);
                }
                else {
                    dbUtil.GetDirectChildInfo(Global.Agent,sAgentId,myhandler);
                }
            }
        }.start();
    }

    /**
     * Codes 4149 and 4433 both deliver a list and are handled the same way; 4150 and 4434 only
     * close the dialog and keep the old list.
     */
    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //UI界面的更新等相关操作
                case 4149:
                    // The received list replaces the field as it is and goes to a new adapter.
                    listPerson=(List<Map<String, String>>)msg.obj;
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
                case 4150:
                    LoadingUtil.Dialog_close();
                    break;
                case 4433:
                    listPerson=(List<Map<String, String>>)msg.obj;
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
                case 4434:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    //titlebar
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        //沉浸效果
        int nStatusHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, nStatusHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += nStatusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTitle = (TextView) findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // The title text is the same for every nFromType value.
        mTvTitle.setText("直推盟友");
        TextView vName = (TextView)findViewById(R.id.tvtitlename);
        vName.setTypeface(Typeface.DEFAULT_BOLD);
        TextView vTcode = (TextView)findViewById(R.id.tvtitletcode);
        vTcode.setTypeface(Typeface.DEFAULT_BOLD);
        TextView vPhone = (TextView)findViewById(R.id.tvtitlephone);
        vPhone.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * A new adapter is built on every successful load instead of updating the old one, so the
     * ListView always shows the latest list.
     */
    public void InitList() {
        AgentListAdapter listAdapter = new AgentListAdapter(this, R.layout.layoutagentlist,listPerson,nFromType);
        listView.setAdapter(listAdapter);
    }
}
