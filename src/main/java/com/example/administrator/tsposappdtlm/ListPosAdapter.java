/*
 * Lists machine serial numbers, each with a checkbox, and keeps their check state in step with the
 * selection held by SendActivity. Each bind reads SendActivity.sendActivity.isSel for the row's
 * serial. Both the checkbox and the whole row toggle the selection through AddPos and DelPos, so
 * that screen's instance must exist while this list is shown.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ListPosAdapter extends BaseAdapter{

    protected LayoutInflater inflater;
    /**
     * Serial number strings; this is the caller's list itself, and null becomes empty.
     */
    protected List<String> list;
    protected Context context;
    protected int resource;
    protected int index = -1;

    public ListPosAdapter(Context context, int resource,
                          List<String> objects) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // New rows are inflated only when none is recycled; their child views are cached in
            // the tag.
            convertView = inflater.inflate(resource, null);
            vh = new ViewHolder();
            vh.sn = (TextView) convertView.findViewById(R.id.sn);
            vh.cbSn = (CheckBox) convertView.findViewById(R.id.cbsn);
            vh.layoutInfo = (RelativeLayout)convertView.findViewById(R.id.layoutinfo);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        final List<String> itemList = new ArrayList<String>();
        itemList.add(list.get(position));
        if(itemList.size() > 0){
            vh.sn.setText(itemList.get(0));
            if (SendActivity.sendActivity.isSel(itemList.get(0)))//已选中的机具显示为勾选
            {
                vh.cbSn.setChecked(true);
            }
            else{
                vh.cbSn.setChecked(false);
            }

            // Listeners are replaced on every bind so a recycled row acts on the serial it now
            // shows. The checked state is likewise rewritten from SendActivity rather than kept in
            // the row.
            final ViewHolder viewHolder = vh;
            viewHolder.cbSn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checkbox has already toggled itself when onClick runs, so isChecked is
                    // the new state: checked adds the serial, unchecked removes it.
                    if(viewHolder.cbSn.isChecked()){
                        SendActivity.sendActivity.AddPos(itemList.get(0));
                    }
                    else{
                        SendActivity.sendActivity.DelPos(itemList.get(0));
                    }
                }
            });
            viewHolder.layoutInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap elsewhere on the row flips the box by hand and then updates the
                    // selection the same way.
                    if (viewHolder.cbSn.isChecked())
                    {
                        viewHolder.cbSn.setChecked(false);
                        SendActivity.sendActivity.DelPos(itemList.get(0));
                    }
                    else{
                        viewHolder.cbSn.setChecked(true);
                        SendActivity.sendActivity.AddPos(itemList.get(0));
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Converts dip to pixels, rounding half up by adding 0.5 before truncating: 3 dip at density
     * 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int dip2px(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Caches a row's serial text, its checkbox and the tappable row layout.
     */
    public static class ViewHolder {

        public TextView sn;
        public CheckBox cbSn;
        public RelativeLayout layoutInfo;
    }

}
