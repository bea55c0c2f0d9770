package com.example.administrator.tsposappdtlm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Opens the link of a home banner. HomeFragment sets sImageUrl (the page) and sImageName (the
 * title) before starting it.
 */
public class ImageActivity extends BaseActivity {
    public static String sImageUrl = "";
    public static String sImageName = "";

    private TextView mTvBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        InitToolbar();

        WebView mweb = (WebView) findViewById(R.id.webview);
        WebSettings settings = mweb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links inside the page stay in this WebView.
        mweb.setWebViewClient(new WebViewClient());
        mweb.loadUrl(sImageUrl);
    }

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

        TextView tvTile = (TextView) findViewById(R.id.tvtitle);
        tvTile.setTypeface(Typeface.DEFAULT_BOLD);
        tvTile.setText(sImageName);
    }
}
