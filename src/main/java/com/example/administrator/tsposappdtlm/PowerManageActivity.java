package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * 权限管理 (home shortcut powermanage): the titled screen only.
 */
public class PowerManageActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_manage);

        InitToolbar();
    }
}
