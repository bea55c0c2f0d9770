package com.example.administrator.tsposappdtlm;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 分享二维码：注册链接（带 Global.tcode）的二维码。
 */
public class ShareActivity extends BaseActivity {
    private TextView mTvBack;
    private ImageView mIvCode;
    private TextView mTvTcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        InitToolbar();

        mTvTcode = (TextView) findViewById(R.id.tvtcode);
        mTvTcode.setText("邀请码：" + Global.tcode);

        mIvCode = (ImageView) findViewById(R.id.ivcode);
        String ShareUrl = "http://share.example/#/register?tcode=" + Global.tcode;
        int nSize = PublicFunction.dp2px(this, 240);
        Bitmap bitmap = ZXingUtils.createQRImage(ShareUrl, nSize, nSize);
        mIvCode.setImageBitmap(bitmap);
    }

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusbarheight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusbarheight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusbarheight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
