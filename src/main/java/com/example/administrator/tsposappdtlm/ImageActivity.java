package com.example.administrator.tsposappdtlm;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Opens the link of a home banner. HomeFragment sets sImageUrl (the page) and sImageName (the
 * title) before starting it.
 */
public class ImageActivity extends ToolbarActivity {
    public static String sImageUrl = "";
    public static String sImageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        InitToolbar();
        ((TextView) findViewById(R.id.tvtitle)).setText(sImageName);

        WebView mweb = (WebView) findViewById(R.id.webview);
        WebSettings settings = mweb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links inside the page stay in this WebView.
        mweb.setWebViewClient(new WebViewClient());
        mweb.loadUrl(sImageUrl);
    }
}
