/*
 * Settlement-card screen that only sets its layout and the toolbar inherited from ToolbarActivity.
 */
package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * 结算卡
 */
public class BankActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        InitToolbar();
    }
}
