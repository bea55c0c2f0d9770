/*
 * Shows the total income screen: its layout with the shared toolbar and nothing more.
 */
package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * 总收入
 */
public class TotalIncomeActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_income);
        InitToolbar();
    }
}
