/*
 * Binds agent rows to a name and a phone number; with type 1, tapping a row also reloads
 * TeamBusinessActivity's figures for that agent.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.view.View;

import com.example.administrator.tsposappdtlm.adapter.BaseViewHolder;
import com.example.administrator.tsposappdtlm.adapter.CommonAdapter;

import java.util.List;
import java.util.Map;

/**
 * 代理商列表。type 1: 团队业绩的成员列表，点击一行查询该成员的业绩。
 */
public class PersonAdapter extends CommonAdapter<Map<String, String>> {

    /**
     * Fixed at construction; only the value 1 changes behaviour.
     */
    private int nType;

    public PersonAdapter(Context context, int resource,
                         List<Map<String, String>> list, int type) {
        super(context, resource);
        setNewData(list);
        this.nType = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Map<String, String> map, int position) {
        holder.setText(R.id.textname, PublicFunction.GetMapValue(map, "agentName"));
        holder.setText(R.id.textphone, PublicFunction.GetMapValue(map, "phone"));
        if (nType == 1) {
            // Set on every bind because rows are recycled, so the listener captures the map now
            // shown. It calls the static teamBusinessActivity instance directly, so type 1 needs
            // that screen to exist. A click listener on the row view also takes the tap away from
            // the ListView's own item-click handling.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamBusinessActivity.sAgentId = PublicFunction.GetMapValue(map, "agent");
                    TeamBusinessActivity.teamBusinessActivity.GetBusinessData();
                }
            });
        }
    }
}
