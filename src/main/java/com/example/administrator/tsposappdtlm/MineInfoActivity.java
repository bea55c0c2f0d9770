/*
 * Shows the personal-info layout under the toolbar set up by InitToolbar; onCreate loads no data.
 */
package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * 个人信息
 */
public class MineInfoActivity extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info);
        InitToolbar();
    }
}
