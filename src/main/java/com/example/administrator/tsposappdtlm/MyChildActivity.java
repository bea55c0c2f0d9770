/*
 * Reuses AgentListActivity's list of Global.Agent's subordinates and adds row taps that open
 * AgentInfoXzfActivity for the tapped agent.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Map;

/**
 * 我的盟友: AgentListActivity 以 nFromType 1 列出 Global.Agent 的下级，点击一行打开该代理商的信息。
 */
public class MyChildActivity extends AgentListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //GetData 读取这两个静态变量，必须在 super.onCreate 之前设置
        nFromType = 1;
        sAgentId = Global.Agent;
        super.onCreate(savedInstanceState);

        // The list view comes from the layout set inside super.onCreate, so the listener can only
        // be attached after that call.
        ListView listView = (ListView) findViewById(R.id.listperson);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
                // The static sAgent is set before startActivity so the new screen reads this row's
                // agent id; a row without "agent" passes "".
                AgentInfoXzfActivity.sAgent = PublicFunction.GetMapValue(map, "agent");
                Intent intent = new Intent(MyChildActivity.this, AgentInfoXzfActivity.class);
                startActivity(intent);
            }
        });
    }
}
