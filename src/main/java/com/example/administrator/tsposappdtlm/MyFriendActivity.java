package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * 直推盟友: AgentListActivity 以 nFromType 2 列出 Global.Agent 的直推盟友。
 */
public class MyFriendActivity extends AgentListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //GetData 读取这两个静态变量，必须在 super.onCreate 之前设置
        nFromType = 2;
        sAgentId = Global.Agent;
        super.onCreate(savedInstanceState);
    }
}
