/*
 * Address-management screen that only sets its layout and the shared toolbar; callers set the
 * static nType before opening it.
 */
package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * 地址管理
 */
public class AddressActivity extends ToolbarActivity {
    //打开方式，打开前设置
    public static int nType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        InitToolbar();
    }
}
