/*
 * Binds income-detail records, each a string-keyed map, to list rows, reusing row views through
 * ViewHolder. Only an adapter built with type 6 writes anything. It fills the activation date,
 * amount, status, source agent with its code, and the machine and activation counts. With any
 * other type, rows are inflated but keep the text their layout defines.
 */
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

public class IncomeRichAdapter extends BaseAdapter{
    protected LayoutInflater inflater;
    /**
     * The caller's list itself; the constructor turns a null list into an empty one, so getCount
     * returns 0.
     */
    protected List<Map<String, String>> list;
    protected Context context;
    protected int resource;
    protected int m_nType = 0;

    public IncomeRichAdapter(Context context, int resource,
                             List<Map<String, String>> objects, int nType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.m_nType = nType;
        if (objects == null)
        {
            list = new ArrayList<>();
        }
        else {
            list = objects;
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Child views are looked up once per inflated row and kept in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            vh = new ViewHolder();
            vh.tvDate = (TextView) convertView.findViewById(R.id.tvdate);//激活时间
            vh.tvMoney = (TextView) convertView.findViewById(R.id.tvmoney);//收益
            vh.tvMoneyStatus = (TextView) convertView.findViewById(R.id.tvmoneystatus);//收益状态
            vh.tvFriend = (TextView) convertView.findViewById(R.id.tvfriend);//收益来源
            vh.tvGoodCount = (TextView) convertView.findViewById(R.id.tvgoodcount);//机具数
            vh.tvActCount = (TextView) convertView.findViewById(R.id.tvactcount);//激活数
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final List<Map<String, String>> itemList = new ArrayList<>();
        itemList.add(list.get(position));
        if(itemList.size() > 0){
            // The type is fixed per adapter, so either every row is filled or none is.
            if (m_nType == 6) {

                vh.tvDate.setText(PublicFunction.GetMapValue(itemList.get(0),"activateDate"));
                // Amount and counts get a unit appended, so money 12 shows as 12元 and posNum 3 as
                // 3台.
                vh.tvMoney.setText(PublicFunction.GetMapValue0(itemList.get(0),"money") + "元");
                vh.tvMoneyStatus.setText(PublicFunction.GetMapValue0(itemList.get(0),"billStatus"));
                // The source reads as name(code): agentName A with TcCode 7 gives A(7).
                vh.tvFriend.setText(PublicFunction.GetMapValue(itemList.get(0),"agentName")+"("
                        + PublicFunction.GetMapValue(itemList.get(0),"TcCode")+")");
                vh.tvGoodCount.setText(PublicFunction.GetMapValue0(itemList.get(0),"posNum") + "台");
                vh.tvActCount.setText(PublicFunction.GetMapValue0(itemList.get(0),"actPosNum") + "台");
            }
        }
        return convertView;
    }

    /**
     * Caches one row's six text views.
     */
    public static class ViewHolder {

        public TextView tvDate;//激活时间
        public TextView tvMoney;//收益
        public TextView tvMoneyStatus;//收益状态
        public TextView tvFriend;//收益来源
        public TextView tvGoodCount;//机具数
        public TextView tvActCount;//激活数
    }
}
