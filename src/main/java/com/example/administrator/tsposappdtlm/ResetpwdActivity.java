/*
 * Lets the user set a new password for the phone number in Global.UserPhone. The confirm button
 * checks that both fields are filled and match, then passes the new password to DBUtil.ResetPwd
 * along with myhandler. The handler treats code 295 as success and treats any other code as
 * failure. On success it finishes the screen, updates Global.UserPwd and rewrites the stored
 * password in the "userInfo" preferences.
 */
package com.example.administrator.tsposappdtlm;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ResetpwdActivity extends BaseActivity {

    private TextView mTvBack;

    private EditText mPwd_new, mPwdCheck;
    private Button mSureButton;

    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpwd);
        InitToolbar();

        mPwd_new = (EditText) findViewById(R.id.editpwd);
        mPwdCheck = (EditText) findViewById(R.id.editpwd2);
        mSureButton = (Button) findViewById(R.id.butenter);
        mSureButton.setOnClickListener(m_resetpwd_Listener);

        dbUtil = new DBUtil();

        // Only logs disk and network access on the main thread; penaltyLog does not block it.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads()
                .detectDiskWrites()
                .detectNetwork()
                .penaltyLog()
                .build());
    }

    /**
     * Sends nothing if a field is empty or the two values differ; the server call happens only
     * after both checks pass.
     */
    public void resetpwd_check() {
        if(isUserNameAndPwdValid()){
            String pwd = mPwd_new.getText().toString().trim();
            String pwdcheck = mPwdCheck.getText().toString().trim();
            // The values are compared after trimming, so trailing spaces in either field do not
            // cause a mismatch.
            if(!pwd.equals(pwdcheck)){
                Toast.makeText(ResetpwdActivity.this, getString(R.string.pwd_not_the_same), Toast.LENGTH_SHORT).show();
                return;
            }
            dbUtil.ResetPwd(Global.UserPhone, pwd, myhandler);
        }

    }

    /**
     * Checks only that each field is non-empty after trimming, in order, and shows a toast for the
     * first one that is empty. It applies no length or character rule.
     */
    public boolean isUserNameAndPwdValid() {
        String pwd = mPwd_new.getText().toString().trim();
        if(pwd.equals("")){
            Toast.makeText(ResetpwdActivity.this, getString(R.string.pwd_new_empty), Toast.LENGTH_SHORT).show();
            return false;
        }
        String pwdcheck = mPwdCheck.getText().toString().trim();
        if(pwdcheck.equals("")){
            Toast.makeText(ResetpwdActivity.this, getString(R.string.pwd_check_empty), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Extends the toolbar under the status bar by adding top padding and enlarging its height by
     * the same amount; for example, 168 px plus a 72 px status bar gives a 240 px toolbar padded
     * 72 px at the top.
     */
    public void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Without this increase, the added padding would squeeze the toolbar's contents into the
        // original height.
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        //<- 返回
        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //标题加粗
        TextView tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    View.OnClickListener m_resetpwd_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.butenter:
                    //重置密码
                    resetpwd_check();
                    break;
                default:
                    break;
            }
        }
    };

    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // finish() only schedules the close, so the EditText can still be read on the next
                // lines.
                case 295:
                    finish();
                    Global.UserPwd = mPwd_new.getText().toString().trim();
                    SharedPreferences sp=getSharedPreferences("userInfo",MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    //只有选择了记住密码才保存新密码，与登录时相同
                    editor.putString("PASSWORD",sp.getBoolean("mRememberCheck", false) ? Global.UserPwd : "");
                    editor.commit();
                    Toast.makeText(ResetpwdActivity.this, getString(R.string.resetpwd_success), Toast.LENGTH_SHORT).show();
                    break;
                // Any other code, including an unknown one, is reported as a failure.
                default:
                    Toast.makeText(ResetpwdActivity.this, "密码修改失败！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
