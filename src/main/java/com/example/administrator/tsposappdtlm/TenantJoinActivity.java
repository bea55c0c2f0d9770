package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * 商户进件 (home shortcut tenantjoin): the titled screen only.
 */
public class TenantJoinActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_join);

        InitToolbar();
    }
}
