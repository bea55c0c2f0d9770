/*
 * Shows the merchant layout under the toolbar set up by InitToolbar; onCreate loads no data.
 */
package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * 我的商户
 */
public class MyTenantActivity extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tenant);
        InitToolbar();
    }
}
