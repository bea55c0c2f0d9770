/*
 * Base adapter that keeps its rows in mDatas and passes each row's holder and item to the
 * subclass's convert. Positions serve as item ids. Each method that changes the data calls
 * notifyDataSetChanged so the ListView redraws.
 */
package com.example.administrator.tsposappdtlm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器: one row layout, rows recycled through BaseViewHolder, filled by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mDatas = new ArrayList<>();

    public CommonAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = BaseViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    protected abstract void convert(BaseViewHolder holder, T item, int position);

    public void clearData() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        // Returns the live list: changes made through it reach the adapter but do not notify the
        // view.
        return mDatas;
    }

    // 复制传入的列表, so the caller may clear and refill its own list afterwards.
    public void setNewData(List<T> data) {
        mDatas = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        // Appends to the current list: 3 rows plus 2 give 5, shown after the notify.
        mDatas.addAll(data);
        notifyDataSetChanged();
    }
}
