/*
 * Adapts a list of BillInfo entries to list rows, reusing inflated rows through a tag-held
 * ViewHolder so that each row's four text views are looked up only once. Each row shows the entry
 * type, a formatted amount, a type-dependent description, and the date and time rebuilt into
 * readable form.
 */
package com.example.administrator.tsposappdtlm.bill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.tsposappdtlm.PublicFunction;
import com.example.administrator.tsposappdtlm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BillListAdapter extends BaseAdapter {

    protected int resource;

    protected List<BillInfo> list;

    protected Context context;
    protected LayoutInflater inflater;

    protected int index=-1;


    /**
     * A null list becomes an empty one, so getCount returns 0; otherwise the caller's list is
     * kept, not copied, and the caller's changes show once the adapter is told its data changed.
     */
    public BillListAdapter(Context context, int resource, List<BillInfo> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;

        if (null == list)
            this.list = new ArrayList<BillInfo>();
        else
            this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A fresh row is inflated and its views are stored on a holder set as the row's tag, while
        // a recycled row hands that holder back. Every field below must therefore be set each
        // time, so it overwrites the previous entry's text.
        if (convertView == null) {
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();

            holder.itemType = convertView.findViewById(R.id.billItemType);
            holder.itemTime = convertView.findViewById(R.id.billItemTime);
            holder.itemMoneyMean = convertView.findViewById(R.id.billItemMoneyMean);
            holder.itemMoney = convertView.findViewById(R.id.billItemMoney);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.itemType.setText(list.get(position).mType);
        holder.itemMoney.setText("￥" + formatString(list.get(position).money));
        // Withdrawals (提现) show their fee, service fees (服务费) show sourceType followed by
        // sourceData, and any other type names the source merchant.
        if (list.get(position).mType.equals("提现")){
            holder.itemMoneyMean.setText("手续费￥" + formatString(list.get(position).fee));
        }else if (list.get(position).mType.equals("服务费")){
            holder.itemMoneyMean.setText(list.get(position).sourceType + list.get(position).sourceData);
        }else {
            holder.itemMoneyMean.setText("来源商户：" + list.get(position).tenant_name);
        }

        // Date and time are re-patterned separately and joined by a space, so a time of 093015 in
        // HHmmss becomes 09:30:15.
        holder.itemTime.setText(PublicFunction.parserOneTimeStrToAnother(list.get(position).date, "yyyyMMdd","yyyy-MM-dd") + " "
                +  PublicFunction.parserOneTimeStrToAnother(list.get(position).time, "HHmmss","HH:mm:ss"));

        return convertView;
    }

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private String formatString(String money){
        String result = money;
        // Amounts with a dot are reformatted to two decimals: "123.456" becomes "123.46" and
        // "12.345" becomes "12.35", while amounts without a dot (indexOf gives -1) are shown
        // unchanged. The default locale may print a comma as the decimal separator.
        if (money.indexOf(".") >= 0){
            double newMoney = Double.parseDouble(money);
            result = String.format(Locale.getDefault(), "%.2f",newMoney);
        }
        return result;
    }

    public static class ViewHolder {
        TextView itemType;
        TextView itemTime;
        TextView itemMoneyMean;
        TextView itemMoney;
    }
}
