/*
 * Shows three agreement rows, and each opens WebViewActivity after writing a different value, 6, 7
 * or 8, into its static nType. The value goes through that static field, not through the intent,
 * so it must be written before startActivity, and the row tapped last decides what the next
 * WebViewActivity sees. InitToolbar applies the same status-bar padding as the other screens and
 * makes the title bold.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 服务协议
 */
public class AgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        InitToolbar();
        RelativeLayout layoutServer = (RelativeLayout) findViewById(R.id.layoutserver);
        layoutServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the two rows below; only the number written to nType differs.
                WebViewActivity.nType=6;
                Intent intent=new Intent(AgreementActivity.this,WebViewActivity.class);
                startActivity(intent);
            }
        });
        RelativeLayout layoutPersonal = (RelativeLayout) findViewById(R.id.layoutpersonal);
        layoutPersonal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.nType=7;
                Intent intent=new Intent(AgreementActivity.this,WebViewActivity.class);
                startActivity(intent);
            }
        });
        RelativeLayout layoutSale = (RelativeLayout) findViewById(R.id.layoutsale);
        layoutSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.nType=8;
                Intent intent=new Intent(AgreementActivity.this,WebViewActivity.class);
                startActivity(intent);
            }
        });
    }

    //titlebar
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        //沉浸效果
        int nStatusHeight = PublicFunction.getStatusBarHeight(this);
        // Padding by the status bar height and adding that height to the toolbar keeps its content
        // area unchanged: 168 + 72 gives 240 with 72 px of top padding.
        toolbar.setPadding(0, nStatusHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += nStatusHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        TextView mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView mTvTitle = (TextView) findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
