/*
 * Opens the Meiqia chat built by MQIntentBuilder and finishes itself at once, so going back from
 * the chat skips this screen.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Intent;
import android.os.Bundle;

import com.meiqia.meiqiasdk.util.MQIntentBuilder;

/**
 * 在线客服: 与首页悬浮按钮一样打开美洽对话，返回时回到"我的"。
 */
public class ChatActivity extends ToolbarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        InitToolbar();

        Intent intent = new MQIntentBuilder(this).build();
        startActivity(intent);
        finish();
    }
}
