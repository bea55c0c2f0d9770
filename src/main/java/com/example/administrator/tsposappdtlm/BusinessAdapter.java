/*
 * Binds performance rows, each a string map, into list items: the date column is formatted by
 * type, and five figures come from PublicFunction's defaulting getters, with 元 added after money.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;

import com.example.administrator.tsposappdtlm.adapter.BaseViewHolder;
import com.example.administrator.tsposappdtlm.adapter.CommonAdapter;

import java.util.List;
import java.util.Map;

/**
 * 业绩列表。type 1: 按日，其他: 按月
 */
public class BusinessAdapter extends CommonAdapter<Map<String, String>> {

    private int nType;

    public BusinessAdapter(Context context, int resource,
                           List<Map<String, String>> list, int type) {
        super(context, resource);
        setNewData(list);
        this.nType = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, Map<String, String> map, int position) {
        //日期 yyyyMMdd，按月显示 yyyy-MM
        String sDate = PublicFunction.GetMapValue(map, "date");
        // Type 1 passes the date to PublicFunction.ChangeDate810; every other type keeps only the
        // year and month.
        if (nType == 1) {
            sDate = PublicFunction.ChangeDate810(sDate);
        } else {
            // Month view: for an eight-digit yyyyMMdd value this gives the first four digits, a
            // dash, then digits five and six; a value shorter than six characters throws.
            sDate = sDate.substring(0, 4) + "-" + sDate.substring(4, 6);
        }
        holder.setText(R.id.textdate, sDate);
        holder.setText(R.id.textmoney, PublicFunction.GetMapValue000(map, "money") + "元");
        holder.setText(R.id.textdealcount, PublicFunction.GetMapValue0(map, "dealCount"));
        holder.setText(R.id.texttenantcount, PublicFunction.GetMapValue0(map, "tenantCount"));
        holder.setText(R.id.textinwebcount, PublicFunction.GetMapValue0(map, "inWebTenantCount"));
        holder.setText(R.id.textagentcount, PublicFunction.GetMapValue0(map, "agentCount"));
    }
}
