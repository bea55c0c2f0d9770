/*
 * Registers a new account by phone number, with every step running on the main thread. Tapping the
 * code label sends the phone number to DBUtil.GetCode and starts a 60-second countdown. Tapping
 * the register button validates the form and opens a dialog inflated from layoutregpaper, and
 * confirming that dialog sends the phone number and code to DBUtil.CheckCode. Each DBUtil call is
 * given myhandler, whose switch drives the rest of the chain: one reply code calls DBUtil.AddUser,
 * and another opens LoginActivity and finishes. bGetCode is shared by register_GetCode, the
 * countdown and the handler.
 */
package com.example.administrator.tsposappdtlm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The handler and click listener are field initialisers, so they exist before onCreate runs, but
 * they can only touch the views after onCreate has looked them up.
 */
public class RegisterActivity extends BaseActivity {
    private EditText mAccount,mPwd,mPwdCheck,mCode,mSuperPhone;
    private TextView mTvLogin,mTvCode;
    private ImageView mIvPwdVisibility,mIvPwdVisibility2;
    private Button mSureButton;

    /**
     * Visibility flags for the two password fields: false means masked, and each icon tap flips
     * one flag and swaps both its icon and its transformation.
     */
    private boolean bVisibility = false;
    private boolean bVisibility2 = false;
    /**
     * Created once in onCreate and reused for every code request, so a new request restarts the
     * same timer.
     */
    private TimeCount mTime;
    /**
     * True once a code has been requested and until a send failure clears it; onTick redraws the
     * label only while it is true.
     */
    boolean bGetCode;

    private DBUtil dbUtil;
    /**
     * Stays null until InitPaper builds the dialog; the confirm button checks it before
     * dismissing.
     */
    private Dialog mRegDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        bGetCode = false;

        mAccount = (EditText) findViewById(R.id.editphone);
        mSuperPhone = (EditText) findViewById(R.id.editsuperphone);
        mCode = (EditText) findViewById(R.id.editcode);
        mPwd = (EditText) findViewById(R.id.editpwd);
        mPwdCheck = (EditText) findViewById(R.id.editpwd2);
        mTvCode = (TextView) findViewById(R.id.getcode);

        mSureButton = (Button) findViewById(R.id.btnreg);
        mTvLogin = (TextView) findViewById(R.id.tvlogin);

        // One shared listener handles all three taps and dispatches on the view id.
        mTvCode.setOnClickListener(m_register_Listener);
        mSureButton.setOnClickListener(m_register_Listener);
        mTvLogin.setOnClickListener(m_register_Listener);

        // 60000 ms in total with one tick every 1000 ms, so the label counts down from about 60
        // seconds, and then onFinish makes it tappable again.
        mTime = new TimeCount(60000, 1000);

        bVisibility = false;
        mIvPwdVisibility = (ImageView) findViewById(R.id.pwdvisibility);
        mIvPwdVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap sets the flag to true and shows plain text, because
                // HideReturnsTransformationMethod leaves characters readable; the next tap masks
                // them again with PasswordTransformationMethod.
                bVisibility = !bVisibility;
                if(bVisibility){
                    mIvPwdVisibility.setImageResource(R.mipmap.visibility);
                    mPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    mIvPwdVisibility.setImageResource(R.mipmap.invisibility);
                    mPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        bVisibility2 = false;
        mIvPwdVisibility2 = (ImageView) findViewById(R.id.pwdvisibility2);
        mIvPwdVisibility2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as above, but with its own flag and icon, so the confirm field is
                // shown or hidden independently of the first password field.
                bVisibility2 = !bVisibility2;
                if(bVisibility2){
                    mIvPwdVisibility2.setImageResource(R.mipmap.visibility);
                    mPwdCheck.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    mIvPwdVisibility2.setImageResource(R.mipmap.invisibility);
                    mPwdCheck.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        dbUtil = new DBUtil();

        mRegDialog = null;

        TextView tvreg = (TextView) findViewById(R.id.tvreg);
        tvreg.setTypeface(Typeface.DEFAULT_BOLD);

        //已有账号，登录
        mTvLogin = (TextView) findViewById(R.id.tvlogin);
        // The spans cover indices 5 to 8 of "已有账号，登录>": 已有账号 fills 0 to 3, the comma is 4, and 登,
        // 录 and > are 5, 6 and 7, so only "登录>" is coloured, enlarged and clickable.
        SpannableString msp = new SpannableString("已有账号，登录>");
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 5, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(15,true), 5, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置文字的单击事件
        msp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去掉下划线
                ds.setUnderlineText(false);
            }
        }, 5, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //设置TextView可点击
        mTvLogin.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the span would
        // only be coloured.
        mTvLogin.setMovementMethod(LinkMovementMethod.getInstance());
        mTvLogin.setText(msp);

        // Flags disk and network access on the main thread, but penaltyLog only writes violations
        // to the log and does not stop them.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating mTvCode after the activity is gone.
        mTime.cancel();
        super.onDestroy();
    }

    /**
     * Returns silently, with no toast, when the phone number is invalid; otherwise it requests a
     * code, starts the countdown and sets bGetCode so the ticks repaint the label.
     */
    public void register_GetCode(){
        String name = mAccount.getText().toString().trim();
        if(!isMobileNO(name)){
            return;
        }
        dbUtil.GetCode(name, myhandler);
        mTime.start();
        bGetCode = true;
    }

    /**
     * Checks only the form here; the SMS code is verified later, when the user confirms the dialog
     * that InitPaper opens.
     */
    public void register_check(){
        if(isUserNameAndPwdValid()){
            String name = mAccount.getText().toString().trim();
            String code = mCode.getText().toString().trim();

            String pwd = mPwd.getText().toString().trim();
            String pwdcheck = mPwdCheck.getText().toString().trim();
            // Both values are trimmed first, so "abc" and "abc " count as the same password.
            if(!pwd.equals(pwdcheck)){
                Toast.makeText(RegisterActivity.this, getString(R.string.pwd_not_the_same), Toast.LENGTH_SHORT).show();
                return;
            }

            InitPaper();
        }
    }

    //验证手机号码
    public static boolean isMobileNO(String mobile){
        //1开头，第二位为3-9，共11位
        String telRegex ="[1][3456789]\\d{9}";
        // Empty input returns false before any matching is done; matches needs the whole string to
        // fit, so "13812345678" passes, while "12812345678" (second digit 2) or any 12-digit
        // string fails.
        if(TextUtils.isEmpty(mobile)){
            return false;
        }
        else{
            return mobile.matches(telRegex);
        }
    }

    /**
     * Checks the fields in order (phone, password, confirmation, second phone) and shows a toast
     * only for the first one that fails. The code field is not checked here.
     */
    public boolean isUserNameAndPwdValid() {
        String username = mAccount.getText().toString().trim();
        if(!isMobileNO(username)){
            Toast.makeText(RegisterActivity.this, getString(R.string.account_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        String pwd = mPwd.getText().toString().trim();
        if(pwd.equals("")){
            Toast.makeText(RegisterActivity.this, getString(R.string.pwd_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        String pwdcheck = mPwdCheck.getText().toString().trim();
        if(pwdcheck.equals("")){
            Toast.makeText(RegisterActivity.this, getString(R.string.pwd_check_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        String superPhone = mSuperPhone.getText().toString().trim();
        if(!isMobileNO(superPhone)){
            Toast.makeText(RegisterActivity.this, "上级手机号错误，请重新输入！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Drives the code label: onTick shows the remaining seconds, and onFinish restores the label
     * whether the timer ran out or the handler called it directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // Sets the text, clickability and background but not the text colour, so the black
            // colour set by onTick remains afterwards.
            mTvCode.setText("重新验证");
            mTvCode.setClickable(true);
            mTvCode.setBackgroundResource(R.drawable.shapecorner6);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks that arrive while bGetCode is false leave the label unchanged.
            if(bGetCode){
                //按钮显示不可点击
                mTvCode.setClickable(false);
                // Integer division drops the fraction, so 45300 ms left shows "重新获取(45秒)".
                mTvCode.setText("重新获取(" + millisUntilFinished / 1000 + "秒)");
                mTvCode.setTextColor(ContextCompat.getColor(RegisterActivity.this, R.color.black));
                mTvCode.setBackgroundResource(R.drawable.shapecorner24);
                mTvCode.setBackgroundColor(Color.WHITE);
            }

        }
    }

    public void InitPaper() {
        // A new dialog is built on each successful register tap and replaces the reference held in
        // mRegDialog.
        mRegDialog = new Dialog(this, R.style.LoadingDialogStyle);
        View root = View.inflate(this, R.layout.layoutregpaper, null);
        //确认后校验验证码
        root.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog first, then reads the phone and code fields as they are now
                // and passes them to CheckCode.
                if(mRegDialog != null){
                    mRegDialog.dismiss();
                    String account = mAccount.getText().toString().trim();
                    String code = mCode.getText().toString().trim();
                    dbUtil.CheckCode(account, code, myhandler);
                }
            }
        });

        mRegDialog.setContentView(root);
        // Back or a tap outside closes the dialog without reaching the confirm handler, so
        // CheckCode is not called.
        mRegDialog.setCancelable(true); // 设置是否可以通过点击Back键取消
        mRegDialog.setCanceledOnTouchOutside(true); // 设置在点击Dialog外是否取消Dialog
        mRegDialog.show();

        // Sizes the window after show() to 90% of the display in each direction; for example, a
        // 1080×1920 display gives 972×1728.
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = mRegDialog.getWindow().getAttributes();
        attributes.width = (int) (defaultDisplay.getWidth() * 0.9);
        attributes.height = (int) (defaultDisplay.getHeight() * 0.9);
        mRegDialog.getWindow().setAttributes(attributes);
    }

    /**
     * Created on the main thread with the default constructor, so it is tied to the main looper;
     * every case below can therefore touch views directly.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only shows a toast saying the code was sent; the countdown is already running
                // from register_GetCode.
                case 4389:
                    Toast.makeText(RegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                    break;
                // On a send failure, clears bGetCode so stray ticks are ignored and cancels the
                // timer. It then calls onFinish itself, because cancel alone does not call it, so
                // the label becomes tappable right away.
                case 4390:
                    Toast.makeText(RegisterActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                    bGetCode = false;
                    mTime.cancel();
                    mTime.onFinish();
                    break;
                // Reads the fields again at reply time and passes myhandler to AddUser, so that
                // call's outcome also arrives in this switch.
                case 4391:
                    //验证码正确，执行注册
                    String account = mAccount.getText().toString().trim();
                    String pwd = mPwd.getText().toString().trim();
                    String superPhone = mSuperPhone.getText().toString().trim();
                    dbUtil.AddUser(account, pwd, superPhone, myhandler);
                    break;
                case 4392:
                    Toast.makeText(RegisterActivity.this, "验证码验证失败", Toast.LENGTH_SHORT).show();
                    break;
                // Casts msg.obj to String, so any sender of this code must attach the message text
                // as the object.
                case 296:
                    String fail = (String) msg.obj;
                    Toast.makeText(RegisterActivity.this, fail, Toast.LENGTH_SHORT).show();
                    break;
                // Shows the success toast, opens LoginActivity and finishes, so Back from login
                // does not return to this form.
                case 295:
                    Toast.makeText(RegisterActivity.this, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(RegisterActivity.this,LoginActivity.class);
                        startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    View.OnClickListener m_register_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.getcode:
                    //获取验证码
                    register_GetCode();
                    break;
                case R.id.btnreg:
                    //注册
                    register_check();
                    break;
                // Has the same effect as the span inside this text, so a tap on either the text or
                // the span closes the screen.
                case R.id.tvlogin:
                    //已有账号，登录>
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


}
