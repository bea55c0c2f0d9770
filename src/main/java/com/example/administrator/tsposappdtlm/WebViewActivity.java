/*
 * Shows one document, chosen by the static nType that a caller sets before starting the activity.
 * The document is either a web page in the WebView or, for type 3, a downloaded image inside a
 * scroll view. onCreate binds the toolbar first so mTvTitle exists, then sets up the WebView for
 * zoom, fit-to-width layout, JavaScript and DOM storage. It then switches on nType to set the
 * title, choose which of the two views is visible and start loading. For types 2 and 8, a
 * page-finished callback runs a JavaScript initData call that carries Global.openId. A value with
 * no case loads nothing and leaves the title as the layout defines it.
 */
package com.example.administrator.tsposappdtlm;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

/*以WebView的形式显示某一连接的页面*/
public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ScrollView picView;
    private ImageView ivPic;
    private TextView mTvBack;

    private TextView mTvTitle;//标题

    /**
     * Being static, the value stays after the activity closes. A caller must set it before every
     * launch, or the previous choice is shown again.
     */
    public static int nType = 0;//要显示的页面类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Must run before the switch, because every case writes to mTvTitle, which is assigned in
        // InitToolbar.
        InitToolbar();

        webView = (WebView)findViewById(R.id.webview);
        picView = (ScrollView)findViewById(R.id.picview);
        ivPic = (ImageView)findViewById(R.id.pic);

        // 设置可以支持缩放
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 自适应屏幕
        webSettings.setUseWideViewPort(true);
        // With wide-viewport mode on, the page is laid out at its own declared width. Overview
        // mode then zooms out until that width fits the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        // JavaScript is required for the evaluateJavascript call that passes openId to the page in
        // cases 2 and 8.
        webSettings.setJavaScriptEnabled(true);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to another app. Cases 2 and 8 replace this client.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });

        switch (nType){

            case 2://销售协议
                // openId is placed inside a single-quoted JavaScript string. Backslashes are
                // doubled first and single quotes escaped after, so the quote escapes are not
                // doubled again. For example, a'b\c becomes a\'b\\c.
                final String javascript2 = "javascript:initData('"
                        + String.valueOf(Global.openId).replace("\\", "\\\\").replace("'", "\\'") + "')";
                // Passing true also deletes cached files on disk, so the page is fetched again
                // instead of served from the cache.
                webView.clearCache(true);
                mTvTitle.setText("销售协议");
                picView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl("https://docs.payment.example/docs/dt-sale.htm");

                //只有设置Client之后才会回调 onPageFinished （只有调用了loadUrl()才可以回调）
                webView.setWebViewClient(new WebViewClient(){
                    // This client replaces the earlier one during onCreate, before the page can
                    // finish loading, so it is the one that receives onPageFinished.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Runs after every page that finishes loading in this view, including
                        // later navigations, not only the first load.
                        super.onPageFinished(view, url);
                        // load js
                        webView.evaluateJavascript(javascript2, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                //因为这里返回的结果，暂时不需要，所以这里不写代码。
                            }
                        });
                    }
                });
                break;

            case 3://市场政策
                mTvTitle.setText("市场政策");
                picView.setVisibility(View.VISIBLE);
                //图片在子线程下载，下载完成后在主线程显示
                new Thread() {
                    @Override
                    public void run() {
                        // The download runs on a worker thread because Android forbids network
                        // access on the main thread.
                        final Bitmap bm = PublicFunction.GetUrlBitmap("http://static.payment.example/doc/市场政策.png");
                        // The bitmap is handed back to the main thread, because views may only be
                        // changed there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivPic.setImageBitmap(bm);
                            }
                        });
                    }
                }.start();
                // The WebView is hidden without loading anything, so only the image view shows.
                webView.setVisibility(View.INVISIBLE);
                break;

            case 4://服务协议和隐私政策
                webView.loadUrl("http://web.partner.example/doc/PrivacyGreement.html");
                mTvTitle.setText("服务协议和隐私政策");
                picView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                break;

            case 5://共享经济合作伙伴协议
                mTvTitle.setText("共享经济合作伙伴协议");
                webView.loadUrl("http://web.partner.example/doc/privacy.htm");
                picView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                break;

            case 6://服务条款
                mTvTitle.setText("服务协议");
                webView.loadUrl("http://docs.payment.example/docs/dt-user.htm");
                picView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                break;

            case 7://隐私协议
                mTvTitle.setText("隐私协议");
                webView.loadUrl("http://docs.payment.example/docs/dt-privacy.htm");
                picView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                break;

            case 8://销售协议
                // Same steps as case 2, with its own final local, because the anonymous callback
                // can only capture effectively final variables.
                final String javascript1 = "javascript:initData('"
                        + String.valueOf(Global.openId).replace("\\", "\\\\").replace("'", "\\'") + "')";
                webView.clearCache(true);
                mTvTitle.setText("销售协议");
                picView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl("https://docs.payment.example/docs/dt-sale.htm");

                //只有设置Client之后才会回调 onPageFinished （只有调用了loadUrl()才可以回调）
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // load js
                        webView.evaluateJavascript(javascript1, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                //因为这里返回的结果，暂时不需要，所以这里不写代码。
                            }
                        });
                    }
                });
                break;

        }


    }

    /**
     * Extends the toolbar under the status bar in the same way as the wallet screen, wires the
     * back button to finish(), and binds mTvTitle for onCreate.
     */
    public void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusHeight, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height = params.height + statusHeight;
        toolbar.setLayoutParams(params);
        setSupportActionBar(toolbar);

        mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvTitle = (TextView)findViewById(R.id.tvtitle);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
