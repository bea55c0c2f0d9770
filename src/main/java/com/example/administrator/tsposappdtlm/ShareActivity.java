/*
 * Shows a QR code of the registration link built from Global.tcode.
 */
package com.example.administrator.tsposappdtlm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * 分享二维码：注册链接（带 Global.tcode）的二维码。
 */
public class ShareActivity extends ToolbarActivity {
    private ImageView mIvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        InitToolbar();

        mIvCode = (ImageView) findViewById(R.id.ivcode);
        String ShareUrl = "http://share.example/#/register?tcode=" + Global.tcode;
        // 240 dp is converted to pixels, so the code keeps the same physical size at any screen
        // density.
        int nSize = PublicFunction.dp2px(this, 240);
        Bitmap bitmap = ZXingUtils.createQRImage(ShareUrl, nSize, nSize);
        mIvCode.setImageBitmap(bitmap);
    }
}
