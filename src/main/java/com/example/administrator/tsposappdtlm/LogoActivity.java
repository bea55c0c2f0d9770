/*
 * Shows the splash screen, then sends the user to the login, home or signature screen. A 2-second
 * fade-in runs first. When it ends, the stored agreement flag decides the next step: either show
 * the agreement dialog, or start push and log in with saved credentials. The saved-login result
 * comes back to myhandler, which fills the Global session fields. myhandler then posts a delayed
 * navigation code to mHandler, and mHandler opens the next activity and finishes this one. When
 * the returned openId is empty, the sale-terms dialog is shown first, and agreeing to it leads to
 * signing.
 */
package com.example.administrator.tsposappdtlm;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;

import java.util.Map;

public class LogoActivity extends BaseActivity {
    private DBUtil dbUtil;

    /**
     * The "userInfo" preferences hold the agreement flag, the saved user name and password, the
     * remember flag and a per-user product order list; they are opened in onCreate before any
     * method that reads them.
     */
    private SharedPreferences login_sp;
    private Dialog mRegDialog;
    private Dialog mSaleDialog;



    /**
     * Codes understood by mHandler; every sender posts them with a 2000 ms delay, so the splash
     * stays visible about two more seconds before switching screens.
     */
    private static final int GO_HOME = 0;
    private static final int GO_LOGIN = 1;
    private static final int GO_PROVE = 2; //去申请认证
    private static final int GO_SIGN = 3;


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * navigation and dialog code here runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:

                    Intent mainIntent = new Intent(LogoActivity.this, MainActivity.class);
                    LogoActivity.this.startActivity(mainIntent);
                    LogoActivity.this.finish();

                    break;

                case GO_LOGIN:

                    Intent loginIntent = new Intent(LogoActivity.this, LoginActivity.class);
                    LogoActivity.this.startActivity(loginIntent);
                    LogoActivity.this.finish();

                    break;

                case GO_PROVE:

                    Intent proveIntent = new Intent(LogoActivity.this, CardActivity.class);
                    LogoActivity.this.startActivity(proveIntent);
                    LogoActivity.this.finish();

                    break;

                case GO_SIGN:
                    InitSalePaper();
                    break;

            }
        }
    };

    /**
     * Builds a fixed dialog showing the sale terms page in a WebView; its only exit is the agree
     * button, which opens the signature screen and closes this activity.
     */
    public void InitSalePaper() {

        mSaleDialog = new Dialog(LogoActivity.this, R.style.LoadingDialogStyle);
        View layout = View.inflate(LogoActivity.this, R.layout.layoutsalepaper, null);

        WebView mweb  =(WebView)layout.findViewById(R.id.salepaper) ;
        WebSettings settings  = mweb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // JavaScript and DOM storage stay on for the page, while file access and cross-origin file
        // URL access are turned off.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAppCacheEnabled(true);
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源，默认值 true
        settings.setDomStorageEnabled(true); // 是否使用Dom储存 默认值为false

        // Passing true also clears the disk cache, so the terms page is fetched again instead of
        // served from cache.
        mweb.clearCache(true);
        mweb.loadUrl("https://pay.example/docs/dt-sale.htm");

        layout.findViewById(R.id.btnagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check guards against a click arriving before the field is set; the
                // dialog is dismissed before finish so its window is not left attached to a
                // finishing activity.
                if (mSaleDialog != null) {
                    mSaleDialog.dismiss();
                    Intent signIntent = new Intent(LogoActivity.this, SignatureActivity.class);
                    LogoActivity.this.startActivity(signIntent);
                    LogoActivity.this.finish();
                }
            }
        });
        mSaleDialog.setContentView(layout);

        // Neither the back key nor an outside touch can close the dialog, so the user must press
        // agree to continue.
        mSaleDialog.setCancelable(false);
        mSaleDialog.setCanceledOnTouchOutside(false);

        mSaleDialog.show();

        Display mdisplay;
        mdisplay = getWindowManager().getDefaultDisplay();
        // The window attributes can only be resized after show(), because the dialog window is set
        // up then.
        WindowManager.LayoutParams layoutParams = mSaleDialog.getWindow()
                .getAttributes();
        // Sizes the dialog to 90% of the screen, e.g. a 1080x1920 display gives 972x1728 pixels
        // after truncation to int.
        layoutParams.width = (int) (mdisplay.getWidth() * 0.90);
        layoutParams.height = (int) (mdisplay.getHeight() * 0.90);
        mSaleDialog.getWindow().setAttributes(layoutParams);



    }

    /**
     * This handler is passed to dbUtil.findMemUserByNameAndPwd in Login; each message's obj is
     * read as a String-to-String map through PublicFunction.GetMapValue.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // For what value 549, the returned fields are copied into the Global session state
                // before navigation, so later screens can read them.
                case 549: {
                    Map<String, String> item = (Map<String, String>) msg.obj;
                    String nResult = PublicFunction.GetMapValue(item, "code");
                    String sResult = PublicFunction.GetMapValue(item, "msg");
                    Global.proveType = PublicFunction.GetMapValue(item, "prove");
                    Global.openId = PublicFunction.GetMapValue(item, "openId");
                    Global.tcode = PublicFunction.GetMapValue(item, "tcode");
                    Global.userHeaderImage = PublicFunction.GetMapValue(item, "userHeaderImage");
                    Global.sUserName = PublicFunction.GetMapValue(item, "name");
                    Global.token = PublicFunction.GetMapValue(item, "token");

                    Global.CompanyInfo = PublicFunction.GetMapValue(item, "product");
                    Global.role = PublicFunction.GetMapValue(item, "role");
                    Global.isWare = PublicFunction.GetMapValue(item, "isWare");

                    // An empty openId sends the user to the sale-terms dialog and then signing;
                    // any other value goes straight to the home screen.
                    if (Global.openId.isEmpty()) {
                        mHandler.sendEmptyMessageDelayed(GO_SIGN, 2000);
                    } else {
                        mHandler.sendEmptyMessageDelayed(GO_HOME, 2000);
                    }
                }
                break;

                // Any other what value shows the map's "msg" text as a toast, then falls back to
                // the manual login screen.
                default: {
                    Map<String, String> item = (Map<String, String>) msg.obj;
                    String nResult = PublicFunction.GetMapValue(item, "code");
                    String sResult = PublicFunction.GetMapValue(item, "msg");
                    Toast.makeText(LogoActivity.this, sResult, Toast.LENGTH_SHORT).show();
                    mHandler.sendEmptyMessageDelayed(GO_LOGIN, 2000);
                }
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AppStatusManager.getInstance().setAppStatus(1);

        super.onCreate(savedInstanceState);

        View view = View.inflate(this, R.layout.activity_logo, null);
        setContentView(view);

        // The policy only logs disk and network access on the main thread (penaltyLog); it does
        // not crash or block.
        StrictMode.ThreadPolicy policy = new StrictMode.
                ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(policy);

        dbUtil = new DBUtil();

        login_sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // Copied into a final local so the animation listener can read it, and mirrored into
        // Global for other screens.
        final boolean bAgree = login_sp.getBoolean("mAgree", false);
        Global.bAgree = bAgree;


        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(2000);
        view.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without a stored agreement the terms dialog is shown first; push is initialized
                // only once agreement exists.
                if (!bAgree) {
                    InitPaper();
                } else {
                    PushManager.getInstance().initialize(getApplicationContext());
                    Login();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        AppStatusManager.getInstance().setAppStatus(1);
    }

    /**
     * Shows the first-run agreement dialog, with two tappable document titles and agree or cancel
     * buttons; both buttons lead on to Login.
     */
    public void InitPaper() {

        mRegDialog = new Dialog(LogoActivity.this, R.style.LoadingDialogStyle);
        View layout = View.inflate(LogoActivity.this, R.layout.layoutfirstpaper, null);

        TextView tips = (TextView) layout.findViewById(R.id.tips);
        SpannableString spStr = new SpannableString
                ("        你可阅读《服务协议》和《隐私协议》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");

        //设置文字的前景色
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
        // The text begins with 8 spaces, so indices 12 to 18 cover the first bracketed title and
        // 19 to 25 the second; the color, size and click spans reuse these exact ranges and must
        // be changed together if the text changes.
        spStr.setSpan(span1, 12, 18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(span2, 19, 25, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // 字体

        AbsoluteSizeSpan span5 = new AbsoluteSizeSpan(15, true);
        AbsoluteSizeSpan span6 = new AbsoluteSizeSpan(15, true);


        spStr.setSpan(span5, 12, 18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spStr.setSpan(span6, 19, 25, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置文字的单击事件
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The static nType is set before the activity starts, so WebViewActivity reads 6
                // for the first title and 7 for the second.
                WebViewActivity.nType = 6;
                Intent intent = new Intent(LogoActivity.this, WebViewActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default link underline; the color comes from the foreground span
                // instead.
                ds.setUnderlineText(false);
            }
        }, 12, 18, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置文字的单击事件
        spStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.nType = 7;
                Intent intent = new Intent(LogoActivity.this, WebViewActivity.class);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 19, 25, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


        //消除点击时的高亮颜色，并让点击事件生效
        tips.setHighlightColor(Color.TRANSPARENT);

        // LinkMovementMethod is required for ClickableSpan taps to be delivered; the transparent
        // highlight above hides the tap flash.
        tips.setMovementMethod(LinkMovementMethod.getInstance());
        tips.setText(spStr);


        layout.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRegDialog != null) {
                    mRegDialog.dismiss();


                    SharedPreferences.Editor editor = login_sp.edit();
                    editor.putBoolean("mAgree", true);
                    // commit writes synchronously, so the flag is saved before Login reads the
                    // same preferences.
                    editor.commit();
                    Global.bAgree = true;
                    PushManager.getInstance().initialize(getApplicationContext());
                    Login();
                }
            }
        });

        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRegDialog != null) {
                    mRegDialog.dismiss();

                    // Declining saves false, so the dialog shows again on the next launch; push is
                    // not initialized, but login still proceeds.
                    SharedPreferences.Editor editor = login_sp.edit();
                    editor.putBoolean("mAgree", false);
                    editor.commit();
                    Global.bAgree = false;
                    Login();

                }
            }
        });

        mRegDialog.setContentView(layout);

        mRegDialog.setCancelable(false);
        mRegDialog.setCanceledOnTouchOutside(false);

        mRegDialog.show();

        Display mdisplay;
        mdisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = mRegDialog.getWindow()
                .getAttributes();
        mRegDialog.getWindow().setAttributes(layoutParams);


    }

    /**
     * Time of the last back press, in milliseconds; 0 means the first press always falls into the
     * warning branch.
     */
    private long clickBackTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Two presses within 2000 ms exit; e.g. a press at t=5000 shows the toast, and a
            // second press at t=6200 (a 1200 ms gap) calls finish and ends the process.
            if (System.currentTimeMillis() - clickBackTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                clickBackTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tries a silent login with saved credentials, and only when the remember flag is set; the
     * result arrives later in myhandler.
     */
    private void Login() {

        String userId = login_sp.getString("USER_NAME", "");
        String UserPwd = login_sp.getString("PASSWORD", "");
        boolean mrememberCheck = login_sp.getBoolean("mRememberCheck",
                false);
        boolean mAutologinCheck = login_sp.getBoolean("mAutologinCheck",
                false);

        // A missing remember flag, user name or password skips the query and opens the login
        // screen after 2 seconds.
        if (!mrememberCheck || userId.isEmpty() || UserPwd.isEmpty()) {
            mHandler.sendEmptyMessageDelayed(GO_LOGIN, 2000);
            return;
        }

        // The product order is stored per user under "PRODUCTORDER" plus the user name; e.g. "a,b"
        // adds "a" and "b" to Global.listProductOrder in that order.
        String sProductOrder = login_sp.getString("PRODUCTORDER"+ userId, "");
        if(sProductOrder.isEmpty())
        {
            Global.listProductOrder.clear();
        }
        else
        {
            String[] productOrderArray = sProductOrder.split(",");

            for(int i=0;i<productOrderArray.length ;i++) {
                Global.listProductOrder.add(productOrderArray[i]);
            }
        }

        Global.UserPhone = userId;
        Global.UserPwd = UserPwd;
        // Global is set first so the session holds these credentials when myhandler handles the
        // reply.
        dbUtil.findMemUserByNameAndPwd(Global.UserPhone, Global.UserPwd, myhandler);

    }
}
