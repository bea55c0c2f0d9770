package com.example.administrator.tsposappdtlm;

import android.widget.ListAdapter;

/**
 * 拓新服务奖励明细: InComeActivity's list for this screen's own static nType (set by the caller),
 * shown by IncomeRichAdapter, which fills rows only for 6.
 */
public class InComeRichActivity extends InComeActivity {
    //6拓新服务奖励
    public static int nType = 0;

    @Override
    protected int GetType() {
        return nType;
    }

    @Override
    protected ListAdapter GetAdapter() {
        return new IncomeRichAdapter(InComeRichActivity.this, R.layout.layoutincomerich, listIncome, nType);
    }
}
