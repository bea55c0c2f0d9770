/*
 * Binds selectable company rows: each row shows its name and, when its id equals the static
 * AddCompanyActivity.sCompanyNum, the mark 已选择 in the phone text field.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.view.View;

import com.example.administrator.tsposappdtlm.adapter.BaseViewHolder;
import com.example.administrator.tsposappdtlm.adapter.CommonAdapter;

import java.util.List;
import java.util.Map;

/**
 * 可添加的公司（品牌）列表，行布局 layoutperson。点击一行即选中该公司：
 * AddCompanyActivity.sCompanyNum 记为它的 id，并标记为已选择。
 */
public class CompanyAdapter extends CommonAdapter<Map<String, String>> {

    public CompanyAdapter(Context context, int textViewResourceId, List<Map<String, String>> objects) {
        super(context, textViewResourceId);
        setNewData(objects);
    }

    @Override
    protected void convert(BaseViewHolder holder, Map<String, String> item, int position) {
        final String sId = PublicFunction.GetMapValue(item, "id");
        holder.setText(R.id.textname, PublicFunction.GetMapValue(item, "name"));
        // Ids are compared with equals, so a null sCompanyNum marks no row.
        holder.setText(R.id.textphone, sId.equals(AddCompanyActivity.sCompanyNum) ? "已选择" : "");

        // A new listener is set on each bind, and notifyDataSetChanged rebinds every row, so the
        // old choice loses its mark and only the tapped row shows it.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddCompanyActivity.sCompanyNum = sId; //记录选择的公司ID
                notifyDataSetChanged();
            }
        });
    }
}
