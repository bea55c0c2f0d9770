package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 代理商列表。type 1: 团队业绩的成员列表，点击一行查询该成员的业绩。
 */
public class PersonAdapter extends BaseAdapter {

    protected Context context;
    protected List<Map<String, String>> list;
    protected int nType;
    protected LayoutInflater inflater;
    protected int resource;

    public static class ViewHolder {
        TextView tvName;
        TextView tvPhone;
    }

    public PersonAdapter(Context context, int resource,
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
            holder.tvName = (TextView) convertView.findViewById(R.id.textname);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.textphone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Map<String, String> map = list.get(position);
        holder.tvName.setText(PublicFunction.GetMapValue(map, "agentName"));
        holder.tvPhone.setText(PublicFunction.GetMapValue(map, "phone"));
        if (nType == 1) {
            //当前选中的代理商
            if (PublicFunction.GetMapValue(map, "agent").equals(TeamBusinessActivity.sAgentId)) {
                holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamBusinessActivity.sAgentId = PublicFunction.GetMapValue(map, "agent");
                    TeamBusinessActivity.teamBusinessActivity.GetBusinessData();
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }
}
