/*
 * Shows the app version and a line of text holding two tappable agreement links, each of which
 * opens WebViewActivity. onCreate first sets up the toolbar, then reads the version from
 * PackageManager, then builds one SpannableString with colour, size and click spans over two
 * character ranges. Each link sets the static WebViewActivity.nType before starting that activity,
 * so the page shown depends on that field being set first.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AboutActivity extends BaseActivity {

    private TextView mTvBack;
    private TextView mTvVersion;
    private TextView mTvService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        InitToolbar();


        // Stays empty if the package lookup fails, so the label then reads just "V".
        String versionName = "";
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mTvVersion = (TextView) findViewById(R.id.version);
        mTvVersion.setText("V" + versionName);



        mTvService = (TextView) findViewById(R.id.sevicepaper);
        // The text has 13 characters; [0,6) covers the first bracketed title at indices 0–5, index
        // 6 is the plain joining character, and [7,13) covers the second bracketed title at
        // indices 7–12.
        SpannableString msp = new SpannableString("《服务协议》和《隐私协议》");

        int nStartPosition = 0;
        int nEndPosition = 6 ;
        int nStartPosition2 = 7;
        int nEndPosition2 = 13 ;

        // Two separate span objects are needed because calling setSpan again with the same object
        // moves it rather than adding a second range.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        msp.setSpan(colorSpan, nStartPosition, nEndPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(colorSpan2, nStartPosition2, nEndPosition2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // The true flag makes 15 a size in dip rather than pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15,true);
        AbsoluteSizeSpan ass2 = new AbsoluteSizeSpan(15,true);
        msp.setSpan(ass,nStartPosition,nEndPosition,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(ass2,nStartPosition2,nEndPosition2,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        msp.setSpan(new ClickableSpan() {   //点击打开服务协议
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
                // Set before startActivity because WebViewActivity reads this static value to pick
                // its page; 6 goes with the first range and 7 with the second.
                WebViewActivity.nType = 6;
                Intent intent = new Intent(AboutActivity.this,WebViewActivity.class);
                startActivity(intent);
            }
        }, nStartPosition, nEndPosition, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        msp.setSpan(new ClickableSpan() {   //点击打开隐私协议
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
                WebViewActivity.nType = 7;
                Intent intent = new Intent(AboutActivity.this,WebViewActivity.class);
                startActivity(intent);
            }
        }, nStartPosition2, nEndPosition2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Removes the background flash that a tapped ClickableSpan would otherwise draw.
        mTvService.setHighlightColor(Color.TRANSPARENT);
        mTvService.setMovementMethod(LinkMovementMethod.getInstance()); //不设置 没有点击事件
        mTvService.setText(msp);


    }

    /**
     * Pushes the toolbar content below the status bar by padding its top and growing its height by
     * the same amount, then wires the back text to finish this screen and bolds the title.
     */
    public void InitToolbar(){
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
