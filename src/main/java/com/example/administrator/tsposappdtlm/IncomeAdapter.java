/*
 * Binds a list of income records, each a string-keyed map, to list rows, reusing row views through
 * ViewHolder. getView fills the title, date, amount and source text according to m_nType. That
 * value is fixed per adapter, so every row of one adapter takes the same branch. Only type 1 rows
 * respond to a tap: the tap stores the row's tenant and type in static fields of
 * IncomeInfoActivity and then starts that screen, which reads them when it loads.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IncomeAdapter extends BaseAdapter{

    protected LayoutInflater inflater;
    /**
     * Holds the caller's list itself rather than a copy, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    protected List<Map<String, String>> list;
    protected Context context;
    /**
     * Layout id inflated for each new row; it must contain the five view ids looked up in getView.
     */
    protected int resource;
    protected int m_nType = 0;//2：服务费奖励 3:增值业务奖励 4：团队阶梯

    public IncomeAdapter(Context context, int resource,
                         List<Map<String, String>> objects, int nType) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.m_nType = nType;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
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
        // The id is just the position, so it does not stay with a record when the list changes
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A new row is inflated only when no recycled one is given. Its child views are looked up
        // once and kept in the tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            vh = new ViewHolder();
            vh.tvTitle = (TextView) convertView.findViewById(R.id.texttitle);
            vh.tvDate = (TextView) convertView.findViewById(R.id.listincomdedate);
            vh.tvMoney = (TextView) convertView.findViewById(R.id.listmoney);
            vh.tvTenant = (TextView) convertView.findViewById(R.id.listtenant);
            vh.layoutInfo = (RelativeLayout)convertView.findViewById(R.id.layoutinfo);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // The record is wrapped in a final one-item list so the click listener below can still
        // read it after getView returns.
        final List<Map<String, String>> itemList = new ArrayList<Map<String, String>>();
        itemList.add(list.get(position));
        if(itemList.size() > 0){
            if (m_nType == 1) {
                String money = "";
                String strType = PublicFunction.GetMapValue(itemList.get(0), "type");
                // The type 1 title follows the record's type field: 1 to 4 name a stage, 0 a
                // deposit reward, 100 a deduction, and any other value falls to the activation
                // title.
                if (strType.equals("1"))
                {
                    vh.tvTitle.setText("第一阶段达标(元)");
                }
                else if (strType.equals("2"))
                {
                    vh.tvTitle.setText("第二阶段达标(元)");
                }
                else if (strType.equals("3"))
                {
                    vh.tvTitle.setText("第三阶段达标(元)");
                }
                else if (strType.equals("4"))
                {
                    vh.tvTitle.setText("第四阶段达标(元)");
                }
                else if (strType.equals("0"))
                {
                    vh.tvTitle.setText("押金奖励(元)");
                }
                else if (strType.equals("100"))
                {
                    vh.tvTitle.setText("扣款(元)");
                }
                else
                {
                    vh.tvTitle.setText("激活达标(元)");
                }
                vh.tvDate.setText(PublicFunction.ChangeDate810(PublicFunction.GetMapValue(itemList.get(0), "date")));
                vh.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));

                // Deductions replace the ￥-prefixed text set just above. replace turns every minus
                // into "-￥", so a money text of "-5.00" shows as "-￥5.00", with the sign before
                // the currency mark.
                if (strType.equals("100"))
                {
                    money =  PublicFunction.GetMapValue000(itemList.get(0), "money");
                    money = money.replace("-", "-￥");
                    vh.tvMoney.setText(money);
                }

                vh.tvTenant.setText("来源商户：" + PublicFunction.GetMapValue(itemList.get(0),"tenantName"));
                // The listener is set on every bind, so a recycled row always opens the record it
                // now shows.
                vh.layoutInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // These static fields are the only data handed to IncomeInfoActivity, so
                        // they must be set before startActivity; its onCreate reads them to fetch
                        // the details.
                        IncomeInfoActivity.nType = 1;
                        IncomeInfoActivity.sTenantId = PublicFunction.GetMapValue(itemList.get(0),"tenant");
                        IncomeInfoActivity.sActType = PublicFunction.GetMapValue(itemList.get(0),"type");
                        Intent intent = new Intent(context, IncomeInfoActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
            else if (m_nType == 2)
            {
                vh.tvTitle.setText("日结服务费奖励收益(元)");
                vh.tvDate.setText(PublicFunction.ChangeDate810(PublicFunction.GetMapValue(itemList.get(0), "date")));
                vh.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));
                vh.tvTenant.setText(PublicFunction.GetMapValue(itemList.get(0),"sourceType")
                        + PublicFunction.GetMapValue(itemList.get(0),"sourceData"));
            }
            else if (m_nType == 3)
            {
                vh.tvTitle.setText("增值业务奖励收益(元)");
                vh.tvDate.setText(PublicFunction.ChangeDate1910(PublicFunction.GetMapValue(itemList.get(0), "datetime")));
                vh.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));
                vh.tvTenant.setText("兑换券编号：" + PublicFunction.GetMapValue(itemList.get(0),"voucher"));
            }
            else if (m_nType == 4)
            {
                vh.tvTitle.setText("团队阶梯激活奖励收益(元)");
                // Types 4, 6 and 7 show the date field as received, without the conversion used by
                // the other branches.
                vh.tvDate.setText(PublicFunction.GetMapValue(itemList.get(0), "date"));
                vh.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));
                vh.tvTenant.setText("");
            }
            else if (m_nType == 5)
            {
                vh.tvTitle.setText("兑换券变现收益(元)");
                vh.tvDate.setText(PublicFunction.ChangeDate1910(PublicFunction.GetMapValue(itemList.get(0), "datetime")));
                vh.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));
                vh.tvTenant.setText("兑换券编号：" + PublicFunction.GetMapValue(itemList.get(0),"voucher"));
            }
            else if (m_nType == 6)
            {
                vh.tvTitle.setText("拓新服务奖励收益(元)");
                vh.tvDate.setText(PublicFunction.GetMapValue(itemList.get(0), "date"));
                vh.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));
                vh.tvTenant.setText("");
            }
            else if (m_nType == 7)
            {
                vh.tvTitle.setText("押金返现收益(元)");
                vh.tvDate.setText(PublicFunction.GetMapValue(itemList.get(0), "date"));
                vh.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));
                vh.tvTenant.setText("来源商户：" + PublicFunction.GetMapValue(itemList.get(0),"tenantName"));
            }
            else{
                // Any type outside 1 to 7 uses this generic reward layout.
                vh.tvTitle.setText("奖励收益(元)");
                vh.tvDate.setText(PublicFunction.ChangeDate810(PublicFunction.GetMapValue(itemList.get(0), "date")));
                vh.tvMoney.setText("￥" + PublicFunction.GetMapValue000(itemList.get(0), "money"));
                vh.tvTenant.setText(PublicFunction.GetMapValue(itemList.get(0),"tenantName"));
            }
        }
        return convertView;
    }

    /**
     * Caches one row's child views; each instance lives in its row's tag.
     */
    public static class ViewHolder {

        public TextView tvTitle;
        public TextView tvDate;
        public TextView tvMoney;
        public TextView tvTenant;
        public RelativeLayout layoutInfo;
    }

}
