/*
 * Resets a password: the user enters a phone number, requests a verification code, and submits a
 * new password typed twice. The get-code link and the submit button share m_register_Listener,
 * which dispatches by view id to register_GetCode or register_check. Each of those calls DBUtil
 * with myhandler, and the results arrive as messages that show toasts. Requesting a code starts a
 * 60-second TimeCount that disables the link and counts down on it; a failure message cancels the
 * timer and restores the link at once. Each password field has its own eye icon and flag that
 * toggle masking.
 */
package com.example.administrator.tsposappdtlm;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class ForgetPwdActivity extends BaseActivity  {
    /**
     * One flag per password field, flipped by that field's eye icon; false means the field is
     * masked.
     */
    private boolean bVisibility = false,bVisibility2 = false;
    private TextView mTvBack,mTvCode;
    private ImageView mIvPwdVisibility,mIvPwdVisibility2;
    private DBUtil dbUtil;
    private EditText mAccount,mPwd,mPwdCheck,mCode;
    private Button mSureButton;
    /**
     * Set to true when a code is requested and back to false when sending fails.
     */
    boolean bGetCode;
    private TimeCount mTime;// 验证码倒计时
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        InitToolbar();

        bGetCode = false;
        mAccount = (EditText)findViewById(R.id.editphone);
        mCode = (EditText)findViewById(R.id.editcode);
        mPwd = (EditText)findViewById(R.id.editpwd);
        mPwdCheck = (EditText)findViewById(R.id.editpwd2);

        mTvCode = (TextView)findViewById(R.id.getcode);
        mSureButton = (Button)findViewById(R.id.btnreg);
        mTvCode.setOnClickListener(m_register_Listener);
        mSureButton.setOnClickListener(m_register_Listener);

        // 60 000 ms in total with a tick every 1 000 ms, so the link counts down from about 59
        // seconds before it is enabled again.
        mTime = new TimeCount(60 * 1000, 1000);
        //---------密码可见
        bVisibility = false;
        mIvPwdVisibility = (ImageView) findViewById(R.id.pwdvisibility);
        mIvPwdVisibility.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ---是否可见
                bVisibility = !bVisibility;
                if (bVisibility) {
                    mIvPwdVisibility.setImageResource(R.mipmap.visibility);
                    // HideReturnsTransformationMethod shows the text plainly, and
                    // PasswordTransformationMethod in the else branch masks it again.
                    mPwd.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    mIvPwdVisibility.setImageResource(R.mipmap.invisibility);
                    mPwd.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });
        bVisibility2 = false;
        mIvPwdVisibility2 = (ImageView) findViewById(R.id.pwdvisibility2);
        mIvPwdVisibility2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ---是否可见
                bVisibility2 = !bVisibility2;
                if (bVisibility2) {
                    mIvPwdVisibility2.setImageResource(R.mipmap.visibility);
                    mPwdCheck.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    mIvPwdVisibility2.setImageResource(R.mipmap.invisibility);
                    mPwdCheck.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });

        dbUtil = new DBUtil();
    }
    public void InitToolbar()
    {
        Toolbar mToolBar = (Toolbar)findViewById(R.id.layouttoolbar);
        //获取状态栏高度
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        mToolBar.setPadding(0, statusBarHeight, 0, 0);
        //设置view高度
        ViewGroup.LayoutParams layoutParams = mToolBar.getLayoutParams();
        // Top padding and height grow by the same status bar height, so the toolbar's content area
        // keeps its original size. This requires a fixed pixel height in the layout.
        layoutParams.height = layoutParams.height + statusBarHeight;
        //设置view的宽高
        mToolBar.setLayoutParams(layoutParams);
        setSupportActionBar(mToolBar);

        mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 为title添加style
        TextView title = (TextView) findViewById(R.id.tvtitle);
        title.setTypeface(Typeface.DEFAULT_BOLD);// 加粗
    }
    /**
     * Accepts exactly 11 digits that start with 1 and have 3 to 9 as the second digit. matches
     * requires the whole string to fit, so "13000000000" passes while "12000000000" or any
     * 12-digit string fails. Empty or null input returns false without reaching the regex.
     */
    public static boolean isMobileNO(String mobileNums){
        if(TextUtils.isEmpty(mobileNums))
            return false;
        else
            return mobileNums.matches("[1][3456789]\\d{9}");
    }
    View.OnClickListener m_register_Listener = new View.OnClickListener() {
        public void onClick(final View v) {
            switch (v.getId()) {
                case  R.id.btnreg:
                    register_check();
                    break;
                case R.id.getcode:
                    register_GetCode();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish callbacks that would otherwise update
        // mTvCode after the activity is destroyed.
        mTime.cancel();
        super.onDestroy();
    }

    public void register_GetCode()
    {
        String account = mAccount.getText().toString().trim();
        // An invalid number returns silently, without a toast, and neither sends a request nor
        // starts the timer.
        if(!isMobileNO(account)) return;

        dbUtil.GetCode(account, myhandler);

        // The countdown starts right after the request is issued, before any reply arrives;
        // myhandler undoes it on code 4390.
        mTime.start();
        bGetCode = true;
    }
    public void register_check() {
        if (isUserNameAndPwdValid()) {
            String account = mAccount.getText().toString().trim();
            String code = mCode.getText().toString().trim();
            String psd = mPwd.getText().toString().trim();
            String pwdcheck = mPwdCheck.getText().toString().trim();
            // Both passwords are trimmed before they are compared, so leading or trailing spaces
            // are neither a mismatch nor sent.
            if(!psd.equals(pwdcheck))
            {
                Toast.makeText(ForgetPwdActivity.this, getString(R.string.pwd_not_the_same),Toast.LENGTH_SHORT).show();
                return;
            }
            // The verification code is sent as entered, because isUserNameAndPwdValid checks only
            // the phone number and the two password fields.
            dbUtil.ForgetPwd(account,psd,code, myhandler);
        }
    }

    public boolean isUserNameAndPwdValid() {
        // The checks run in order and stop at the first failure, so only one toast is shown per
        // submit.
        if (!isMobileNO(mAccount.getText().toString().trim())) {
            Toast.makeText(ForgetPwdActivity.this, getString(R.string.account_error),Toast.LENGTH_SHORT).show();
            return false;
        }else if (mPwd.getText().toString().trim().equals("")) {
            Toast.makeText(ForgetPwdActivity.this, getString(R.string.pwd_empty),Toast.LENGTH_SHORT).show();
            return false;
        }else if (mPwdCheck.getText().toString().trim().equals(""))
        {
            Toast.makeText(ForgetPwdActivity.this, getString(R.string.pwd_check_empty),Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * 定义一个倒计时的内部类
     *
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // myhandler also calls onFinish directly when sending fails, so this resets the link
            // both when the countdown ends normally and after an error.
            mTvCode.setText("重新验证");
            mTvCode.setTextColor(ContextCompat.getColor(ForgetPwdActivity.this,R.color.white));
            mTvCode.setClickable(true);
            mTvCode.setBackgroundResource(R.drawable.shapecorner6);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clicks stay disabled on every tick and are enabled again only in onFinish.
            mTvCode.setClickable(false);
            // Integer division floors the remaining time; for example, 59 400 ms shows "59秒".
            mTvCode.setText("重新获取(" + millisUntilFinished / 1000 + "秒)");
            mTvCode.setTextColor(ContextCompat.getColor(ForgetPwdActivity.this,R.color.black));

            mTvCode.setBackgroundResource(R.drawable.shapecorner24);
            mTvCode.setBackgroundColor(Color.WHITE);
        }
    }

    public Handler myhandler = new Handler() {
        // 重写消息处理函数
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Codes 4389 and 4390 answer the get-code request, and 295 and 296 answer the
                // reset request. Any other code is ignored.
                case 4389: {
                    Toast.makeText(ForgetPwdActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
                }
                break;
                case 4390: {
                    Toast.makeText(ForgetPwdActivity.this, "验证码发送失败",Toast.LENGTH_SHORT).show();
                    bGetCode = false;
                    mTime.cancel();
                    // cancel stops the countdown but does not call onFinish, so onFinish is called
                    // here to make the link clickable again.
                    mTime.onFinish();
                }
                break;
                case 295: {
                    Toast.makeText(ForgetPwdActivity.this, "密码修改成功！",Toast.LENGTH_SHORT).show();
                    // On success the screen closes.
                    finish();
                }
                break;
                case 296:
                {
                    String res = (String)msg.obj;
                    // When the reply text is empty, a default failure message is shown instead.
                    if(res.isEmpty()) res = "密码修改失败！";
                    Toast.makeText(ForgetPwdActivity.this, res,Toast.LENGTH_SHORT).show();
                }
                break;
                }

            }
    };
}
