package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 可添加的公司（品牌）列表，行布局 layoutperson。点击一行即选中该公司：
 * AddCompanyActivity.sCompanyNum 记为它的 id，并标记为已选择。
 */
public class CompanyAdapter extends ArrayAdapter<Map<String, String>> {
    private int resourceId;

    public CompanyAdapter(Context context, int textViewResourceId, List<Map<String, String>> objects) {
        super(context, textViewResourceId, objects);
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, String> item = getItem(position);
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) view.findViewById(R.id.textname);
            viewHolder.tvState = (TextView) view.findViewById(R.id.textphone);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        final String sId = PublicFunction.GetMapValue(item, "id");
        viewHolder.tvName.setText(PublicFunction.GetMapValue(item, "name"));
        if (sId.equals(AddCompanyActivity.sCompanyNum)) {
            viewHolder.tvState.setText("已选择");
            view.setBackgroundColor(Color.parseColor("#E8EAF6"));
        } else {
            viewHolder.tvState.setText("");
            view.setBackgroundColor(Color.WHITE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCompanyActivity.sCompanyNum = sId; //记录选择的公司ID
                notifyDataSetChanged();
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvState;
    }
}
