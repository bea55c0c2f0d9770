package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * 激活报表 (home shortcut tenantmanage): the titled screen only.
 */
public class ActivateReportActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_report);

        InitToolbar();
    }
}
