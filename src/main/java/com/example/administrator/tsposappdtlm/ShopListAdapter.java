/*
 * Renders one row per order map in a list, in one of two layouts chosen by the type passed to the
 * constructor: shop orders when the type is 1 and exchange orders for any other value. getView
 * inflates a row once and caches its child views in a ViewHolder, then fills them from the map at
 * that position. The order's status decides the status colour and which of the line, button area
 * and payment row stay visible. Only rows in the "待发货" status get a click handler, which stores
 * the order number and type in SendActivity's static fields and then starts that activity.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopListAdapter extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<Map<String, String>> list;
    protected int resource;
    protected int index = -1;

    /**
     * Read on every getView call; 1 picks the shop-order layout and any other value falls through
     * to the exchange-order layout.
     */
    protected int m_nType; //商城订单列表类型  1商城

    /**
     * A null list is replaced by an empty one, so getCount returns 0 and getView is never asked
     * for a row instead of failing on list.size().
     */
    public ShopListAdapter(Context context, int resource, ArrayList<Map<String, String>> list,int nType) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.m_nType=nType;
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Only a fresh row is inflated and has its children looked up; the holder is stored as the
        // view's tag so later reuse can skip findViewById.
        if (convertView == null) {
            view = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.pic = (ImageView) view.findViewById(R.id.pic);
            holder.goodName = (TextView) view.findViewById(R.id.nametitle);
            holder.orderNum = (TextView) view.findViewById(R.id.id);
            holder.agentName = (TextView) view.findViewById(R.id.agentname);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.goodCount = (TextView) view.findViewById(R.id.goodcount);
            holder.orderTime = (TextView) view.findViewById(R.id.ordertime);
            holder.payPipe = (TextView) view.findViewById(R.id.paypipe);
            holder.payStatus = (TextView) view.findViewById(R.id.paystatus);
            holder.line = view.findViewById(R.id.line);
            holder.tvButton = (TextView) view.findViewById(R.id.button);
           holder.layoutButton=(RelativeLayout)view.findViewById(R.id.layoutbutton);
           holder.layoutInfo=(LinearLayout)view.findViewById(R.id.layoutinfo);
            view.setTag(holder);
        } else {
            // A recycled row always carries a holder, because every row this adapter inflates gets
            // one set as its tag above.
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Holds exactly the one map at this position, which the branches below read through index
        // 0.
        List<Map<String, String>> modelDataArr = new ArrayList<>();
        modelDataArr.add(list.get(position));
        if (modelDataArr.size() > 0) {

            if(this.m_nType==1) //商城订单
            {
                holder.pic.setImageResource(R.mipmap.shoppic);
                holder.goodName.setText("商品名称："+ PublicFunction.GetMapValue(modelDataArr.get(0), "goodsName"));
                // Declared final so the click handler created below can capture this row's order
                // number.
                final String sOrderNo=PublicFunction.GetMapValue(modelDataArr.get(0), "id");
                holder.orderNum.setText("订单编号："+ sOrderNo);
                holder.agentName.setText("代理名称：" + PublicFunction.GetMapValue(modelDataArr.get(0), "agentName"));
                holder.price.setText("商品价格：￥" + PublicFunction.GetMapValue(modelDataArr.get(0), "price"));
                holder.goodCount.setText("商品数量：" + PublicFunction.GetMapValue(modelDataArr.get(0), "num"));
                holder.orderTime.setText("采购时间：" + PublicFunction.GetMapValue(modelDataArr.get(0), "createTime"));
                // Codes "1" to "5" are replaced by their payment labels; any other value,
                // including an empty one, shows the unpaid label.
                String sPaytype = PublicFunction.GetMapValue(modelDataArr.get(0), "payType");
                if (sPaytype.equals("1")) {
                    sPaytype = "支付宝";
                } else if (sPaytype.equals("2")) {
                    sPaytype = "微信";
                } else if (sPaytype.equals("3")) {
                    sPaytype = "余额";
                }else if (sPaytype.equals("4")) {
                    sPaytype = "线下支付";
                }else if (sPaytype.equals("5")) {
                    sPaytype = "兑换券";
                } else {
                    sPaytype = "未支付";
                }

                holder.payPipe.setText("支付方式：" + sPaytype);
                // The status text is shown unchanged and also chooses the branch below by exact
                // string match.
                String sPayStatus=PublicFunction.GetMapValue(modelDataArr.get(0), "payStatus");
                holder.payStatus.setText(sPayStatus);
                // All three views are made visible first, because the status branches below only
                // hide them and a recycled row may arrive with them hidden.
                holder.payPipe.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.VISIBLE);
                holder.layoutButton.setVisibility(View.VISIBLE);
                // a recycled row must not keep the click handler of another order
                holder.layoutInfo.setOnClickListener(null);
                // Only this status gets the red text, the red button and a click handler.
                if(sPayStatus.equals("待发货"))
                {

                    holder.payStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
                    holder.tvButton.setText("发货");
                    holder.tvButton.setBackgroundResource(R.drawable.shapebuttonred);
                    holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The two static fields are set before the activity starts, since
                            // SendActivity is given no extras and reads its order from them.
                            SendActivity.nType=m_nType;
                            SendActivity.sOrderNo=sOrderNo;
                            PublicFunction.StartActivity(context,SendActivity.class);
                        }
                    });
                }
                else if(sPayStatus.equals("待审核"))
                {
                    // The button's text and background are set here even though its layout is
                    // hidden two lines later; the payment row stays visible in this status.
                    holder.payStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    holder.tvButton.setText("审核");
                    holder.tvButton.setBackgroundResource(R.drawable.shapebutton);
                    holder.line.setVisibility(View.GONE);
                    holder.layoutButton.setVisibility(View.GONE);
                }
                else{
                    // Every other status shows black text and hides the payment row, the line and
                    // the button area.
                    holder.payStatus.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.payPipe.setVisibility(View.GONE);
                    holder.line.setVisibility(View.GONE);
                    holder.layoutButton.setVisibility(View.GONE);
                }
            }
            else
            {
                // Exchange rows never show the payment row, whatever the status, because it is set
                // to GONE before the status branch.
                holder.pic.setImageResource(R.mipmap.circlepic);

                holder.goodName.setText("商品名称："+ PublicFunction.GetMapValue(modelDataArr.get(0), "goodsName"));
                final String sOrderNo=PublicFunction.GetMapValue(modelDataArr.get(0), "id");
                holder.orderNum.setText("订单编号："+ sOrderNo);
                holder.agentName.setText("代理名称：" + PublicFunction.GetMapValue(modelDataArr.get(0), "agentName"));
                // Both this line and the next read the same "num" value, shown once as a coupon
                // count and once as a device count.
                holder.price.setText("兑换券数量：" + PublicFunction.GetMapValue(modelDataArr.get(0), "num") + "张");
                holder.goodCount.setText("机具数量：" + PublicFunction.GetMapValue(modelDataArr.get(0), "num") + "台");
                holder.orderTime.setText("兑换时间：" + PublicFunction.GetMapValue(modelDataArr.get(0), "createTime"));
                String sPaytype = PublicFunction.GetMapValue(modelDataArr.get(0), "payType");
                if (sPaytype.equals("1")) {
                    sPaytype = "支付宝";
                } else if (sPaytype.equals("2")) {
                    sPaytype = "微信";
                } else if (sPaytype.equals("3")) {
                    sPaytype = "余额";
                }else if (sPaytype.equals("4")) {
                    sPaytype = "线下支付";
                }else if (sPaytype.equals("5")) {
                    sPaytype = "兑换券";
                } else {
                    sPaytype = "未支付";
                }
                holder.payPipe.setText("支付方式：" + sPaytype);
                String sPayStatus=PublicFunction.GetMapValue(modelDataArr.get(0), "payStatus");
                holder.payStatus.setText(sPayStatus);
                holder.payPipe.setVisibility(View.GONE);
                holder.line.setVisibility(View.VISIBLE);
                holder.layoutButton.setVisibility(View.VISIBLE);
                // a recycled row must not keep the click handler of another order
                holder.layoutInfo.setOnClickListener(null);
                if(sPayStatus.equals("待发货"))
                {
                    holder.payStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
                    holder.tvButton.setText("发货");
                    holder.tvButton.setBackgroundResource(R.drawable.shapebuttonred);

                    holder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SendActivity.nType=m_nType;
                            SendActivity.sOrderNo=sOrderNo;
                            PublicFunction.StartActivity(context,SendActivity.class);
                        }
                    });
                }
                else if(sPayStatus.equals("待审核"))
                {
                    holder.payStatus.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                    holder.tvButton.setText("审核");
                    holder.tvButton.setBackgroundResource(R.drawable.shapebutton);
                    holder.line.setVisibility(View.GONE);
                    holder.layoutButton.setVisibility(View.GONE);
                }
                else{
                    holder.payStatus.setTextColor(ContextCompat.getColor(context, R.color.black));
                    holder.payPipe.setVisibility(View.GONE);
                    holder.line.setVisibility(View.GONE);
                    holder.layoutButton.setVisibility(View.GONE);
                }
            }


        }

        return view;
    }

    /**
     * Caches the views found when a row is first inflated, so a recycled row is refilled without
     * looking up its children again.
     */
    public static class ViewHolder {
        ImageView pic;
        TextView goodName;
        TextView orderNum;
        TextView agentName;
        TextView price;
        TextView goodCount;
        TextView orderTime;
        TextView payPipe;
        TextView payStatus;
        View line;
        TextView tvButton;
        RelativeLayout layoutButton;
        LinearLayout layoutInfo;
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, dpValue = 3 at density 1.5
     * gives 4.5 + 0.5 = 5. Adding 0.5 before the cast rounds this way only for non-negative
     * values.
     */
    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dpValue * density) + 0.5f);
    }
}
