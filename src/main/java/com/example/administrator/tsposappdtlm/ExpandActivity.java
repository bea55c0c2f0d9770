package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * 拓展盟友 (home shortcut addfriend for product types other than 10): the titled screen only.
 */
public class ExpandActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expand);

        InitToolbar();
    }
}
