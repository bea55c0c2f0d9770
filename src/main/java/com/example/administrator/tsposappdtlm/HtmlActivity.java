package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * POS圈 (home shortcut poscircle): the titled screen only.
 */
public class HtmlActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);

        InitToolbar();
    }
}
