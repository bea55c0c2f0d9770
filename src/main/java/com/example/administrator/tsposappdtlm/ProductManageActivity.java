/*
 * Lists each brand in Global.mapCompanyInfo with the names of its agents, and opens
 * AddCompanyActivity to add a brand. The list is reloaded in every onResume, so returning from
 * that screen shows whatever the shared data holds at that moment.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.administrator.tsposappdtlm.adapter.BaseViewHolder;
import com.example.administrator.tsposappdtlm.adapter.CommonAdapter;

import java.util.List;
import java.util.Map;

/**
 * 产品与代理: 列出已加入的品牌及其代理商，可添加新的品牌
 */
public class ProductManageActivity extends ToolbarActivity {
    private ListView listViewCompany;
    /**
     * Each item pairs a brand name with that brand's agent rows.
     */
    private CommonAdapter<Pair<String, List<Map<String, String>>>> adapterCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_manage);
        InitToolbar();

        listViewCompany = (ListView) findViewById(R.id.listcompany);
        adapterCompany = new CommonAdapter<Pair<String, List<Map<String, String>>>>(ProductManageActivity.this, R.layout.layoutperson) {
            @Override
            protected void convert(BaseViewHolder holder, Pair<String, List<Map<String, String>>> item, int position) {
                holder.setText(R.id.textname, item.first);
                //该品牌下的代理商
                String sAgents = "";
                // Names are joined with "、" only between them: agents X and Y give "X、Y", one
                // agent gives just its name, and a brand with no agents shows an empty line.
                for (int i = 0; i < item.second.size(); i++) {
                    if (i > 0) {
                        sAgents += "、";
                    }
                    sAgents += PublicFunction.GetMapValue(item.second.get(i), "agentName");
                }
                holder.setText(R.id.textphone, sAgents);
            }
        };
        listViewCompany.setAdapter(adapterCompany);

        Button butAdd = (Button) findViewById(R.id.butadd);
        butAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductManageActivity.this, AddCompanyActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so this is the list's first fill as well as its
        // refresh.
        super.onResume();
        //添加品牌后重新登录会更新 Global.mapCompanyInfo
        adapterCompany.setNewData(Global.mapCompanyInfo);
    }
}
