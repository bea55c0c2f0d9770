package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 业绩列表。type 1: 按日，其他: 按月
 */
public class BusinessAdapter extends BaseAdapter {

    protected Context context;
    protected List<Map<String, String>> list;
    protected int nType;
    protected LayoutInflater inflater;
    protected int resource;

    public static class ViewHolder {
        TextView tvDate;
        TextView tvMoney;
        TextView tvDealCount;
        TextView tvTenantCount;
        TextView tvInWebCount;
        TextView tvAgentCount;
    }

    public BusinessAdapter(Context context, int resource,
                           List<Map<String, String>> list, int type) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.nType = type;
        if (list == null) {
            this.list = new ArrayList<Map<String, String>>();
        } else {
            this.list = list;
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.textdate);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.textmoney);
            holder.tvDealCount = (TextView) convertView.findViewById(R.id.textdealcount);
            holder.tvTenantCount = (TextView) convertView.findViewById(R.id.texttenantcount);
            holder.tvInWebCount = (TextView) convertView.findViewById(R.id.textinwebcount);
            holder.tvAgentCount = (TextView) convertView.findViewById(R.id.textagentcount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = list.get(position);
        //日期 yyyyMMdd，按月显示 yyyy-MM
        String sDate = PublicFunction.GetMapValue(map, "date");
        if (nType == 1) {
            sDate = PublicFunction.ChangeDate810(sDate);
        } else if (sDate.length() >= 6) {
            sDate = sDate.substring(0, 4) + "-" + sDate.substring(4, 6);
        }
        holder.tvDate.setText(sDate);
        holder.tvMoney.setText(PublicFunction.GetMapValue000(map, "money") + "元");
        holder.tvDealCount.setText(PublicFunction.GetMapValue0(map, "dealCount"));
        holder.tvTenantCount.setText(PublicFunction.GetMapValue0(map, "tenantCount"));
        holder.tvInWebCount.setText(PublicFunction.GetMapValue0(map, "inWebTenantCount"));
        holder.tvAgentCount.setText(PublicFunction.GetMapValue0(map, "agentCount"));
        return convertView;
    }
}
