/*
 * Binds a list of string maps to rows of three text views in a ListView. getView reuses rows
 * through a ViewHolder stored as the row's tag. The type passed to the constructor selects the
 * keys: 1 reads agentName, agent and phone, and 2 reads childAgentName, TcCode and
 * childAgentPhone.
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

public class AgentListAdapter extends BaseAdapter {

    protected Context context;
    protected List<Map<String, String>> list;
    /**
     * Key-set selector; for values other than 1 and 2 getView sets no text on the row.
     */
    protected int nType;
    protected LayoutInflater inflater;
    protected int resource;

    /**
     * Caches the three text views of a row so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        TextView tvName;
        TextView tvTcode;
        TextView tvPhone;
    }

    public AgentListAdapter(Context context, int resource,
                          List<Map<String, String>> list,int type) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.resource = resource;
        this.nType=type;
        // A null list is replaced with an empty one, so getCount returns 0.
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
        // Ids are positions, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null root means the row's layout_ attributes are not resolved
            // against the ListView.
            convertView = inflater.inflate(resource, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.textname);
            holder.tvTcode = (TextView) convertView.findViewById(R.id.texttcode);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.textphone);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder from the branch above.
            holder = (ViewHolder) convertView.getTag();
        }
        // The current item is wrapped in a one-element list, so the size check passes and index 0
        // is the item at position.
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        dataList.add(list.get(position));
        if (dataList.size() > 0) {
            if(nType==1) {
                holder.tvName.setText(PublicFunction.GetMapValue(dataList.get(0), "agentName"));
                holder.tvTcode.setText(PublicFunction.GetMapValue(dataList.get(0), "agent"));
                holder.tvPhone.setText(PublicFunction.GetMapValue(dataList.get(0), "phone"));
            }
            else if(nType==2) {
                holder.tvName.setText(PublicFunction.GetMapValue(dataList.get(0), "childAgentName"));
                holder.tvTcode.setText(PublicFunction.GetMapValue(dataList.get(0), "TcCode"));
                holder.tvPhone.setText(PublicFunction.GetMapValue(dataList.get(0), "childAgentPhone"));
            }
        }
        return convertView;
    }
}
