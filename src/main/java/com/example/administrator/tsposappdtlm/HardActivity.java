package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * 商务中心 (home shortcut businesscenter): the titled screen only.
 */
public class HardActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hard);

        InitToolbar();
    }
}
