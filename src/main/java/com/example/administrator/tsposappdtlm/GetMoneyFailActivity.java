/*
 * Screen shown after a failed withdrawal. The return button and the toolbar back link finish both
 * this screen and the withdrawal screen, through the static reference GetMoneyActivity keeps to
 * itself. The withdraw-again button closes only this screen, which returns to the withdrawal form
 * that GetMoneyActivity has already reloaded.
 */
package com.example.administrator.tsposappdtlm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class GetMoneyFailActivity extends BaseActivity {

    private TextView mTvBack;
    private Button mButReturn;
    private Button mButGetMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money_fail);

        InitToolbar();

        mButReturn = (Button)findViewById(R.id.butreturn);
        mButReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Depends on GetMoneyActivity.getMoneyActivity having been set in that activity's
                // onCreate.
                GetMoneyActivity.getMoneyActivity.finish();
                GetMoneyFailActivity.this.finish();
            }
        });
        mButGetMoney = (Button)findViewById(R.id.butgetmoney);
        mButGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMoneyFailActivity.this.finish();
            }
        });
    }

    /**
     * Same status bar adjustment as GetMoneyActivity, but here back also closes the withdrawal
     * screen.
     */
    public void InitToolbar()
    {
        Toolbar layout = (Toolbar) findViewById(R.id.layouttoolbar);

        int statusHeight = PublicFunction.getStatusBarHeight(this);    // 获取状态栏高度
        layout.setPadding(0, statusHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height += statusHeight;
        layout.setLayoutParams(layoutParams);

        setSupportActionBar(layout);
        mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMoneyActivity.getMoneyActivity.finish();
                GetMoneyFailActivity.this.finish();
            }
        });

        TextView tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

}
