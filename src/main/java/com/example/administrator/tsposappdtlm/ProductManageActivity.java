package com.example.administrator.tsposappdtlm;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.tsposappdtlm.adapter.BaseViewHolder;
import com.example.administrator.tsposappdtlm.adapter.CommonAdapter;

import java.util.List;
import java.util.Map;

/**
 * 产品与代理: 列出已加入的品牌及其代理商，可添加新的品牌
 */
public class ProductManageActivity extends BaseActivity {
    private TextView mTvBack;
    private ListView listViewCompany;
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
        super.onResume();
        //添加品牌后重新登录会更新 Global.mapCompanyInfo
        adapterCompany.setNewData(Global.mapCompanyInfo);
    }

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
