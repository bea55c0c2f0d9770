/*
 * Signs a user in by phone and password. The form is prefilled from the "userInfo" preferences,
 * the product order saved under that phone is loaded, and the credentials go into Global before
 * findMemUserByNameAndPwd runs on a worker thread. Its reply lands in myhandler: 549 fills Global,
 * saves the form and moves on, and any other message shows the reply's msg.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;

/**
 * 登录：手机号 + 密码 + 记住密码。登录成功后保存 "userInfo"（LogoActivity 自动登录读取的键），
 * 填写 Global，与 LogoActivity 的登录流程一致；未签名（openId 为空）时去签名。
 */
public class LoginActivity extends ToolbarActivity {
    private EditText mAccount, mPwd;
    private CheckBox mRememberCheck;
    private Button mLoginButton;
    private TextView mTvRegister, mTvForget;

    /**
     * Keys used here: USER_NAME, PASSWORD, mRememberCheck, and PRODUCTORDER followed by the phone.
     */
    private SharedPreferences login_sp;
    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        InitToolbar();

        dbUtil = new DBUtil();
        login_sp = getSharedPreferences("userInfo", MODE_PRIVATE);

        mAccount = (EditText) findViewById(R.id.editphone);
        mPwd = (EditText) findViewById(R.id.editpwd);
        mRememberCheck = (CheckBox) findViewById(R.id.checkremember);
        mLoginButton = (Button) findViewById(R.id.btnlogin);
        mTvRegister = (TextView) findViewById(R.id.tvregister);
        mTvForget = (TextView) findViewById(R.id.tvforget);

        mAccount.setText(login_sp.getString("USER_NAME", ""));
        // The phone is always prefilled, the password only when the remember flag was saved as
        // true.
        if (login_sp.getBoolean("mRememberCheck", false)) {
            mPwd.setText(login_sp.getString("PASSWORD", ""));
            mRememberCheck.setChecked(true);
        }

        // One listener for all three views, told apart by id.
        mLoginButton.setOnClickListener(m_login_Listener);
        mTvRegister.setOnClickListener(m_login_Listener);
        mTvForget.setOnClickListener(m_login_Listener);
    }

    View.OnClickListener m_login_Listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnlogin:
                    Login();
                    break;
                case R.id.tvregister: {
                    Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.tvforget: {
                    Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                    startActivity(intent);
                }
                break;
                default:
                    break;
            }
        }
    };

    private void Login() {
        String userId = mAccount.getText().toString().trim();
        String UserPwd = mPwd.getText().toString().trim();

        // 与 LogoActivity 相同：读取该用户保存的产品顺序
        String sProductOrder = login_sp.getString("PRODUCTORDER" + userId, "");
        // Cleared first so a previous user's order never mixes in; an empty preference leaves the
        // list empty. For "a,b" the list becomes a then b; split drops a trailing empty piece, so
        // "a,b," gives the same.
        Global.listProductOrder.clear();
        if (!sProductOrder.isEmpty()) {
            String[] productOrderArray = sProductOrder.split(",");
            for (int i = 0; i < productOrderArray.length; i++) {
                Global.listProductOrder.add(productOrderArray[i]);
            }
        }

        // Set before the thread starts because the thread reads them from Global, and
        // MainActivity.login() reuses them later.
        Global.UserPhone = userId;
        Global.UserPwd = UserPwd;

        LoadingUtil.Loading_show(LoginActivity.this);
        new Thread() {
            @Override
            public void run() {
                dbUtil.findMemUserByNameAndPwd(Global.UserPhone, Global.UserPwd, myhandler);
            }
        }.start();
    }

    /**
     * The fields LogoActivity fills from the 549 login reply; MainActivity.login() uses it too.
     */
    public static void SetUserInfo(Map<String, String> item) {
        // Leaves UserPhone, UserPwd, CurCompany and Agent untouched; those come from the form or
        // from MainActivity.
        Global.proveType = PublicFunction.GetMapValue(item, "prove");
        Global.openId = PublicFunction.GetMapValue(item, "openId");
        Global.tcode = PublicFunction.GetMapValue(item, "tcode");
        Global.userHeaderImage = PublicFunction.GetMapValue(item, "userHeaderImage");
        Global.sUserName = PublicFunction.GetMapValue(item, "name");
        Global.token = PublicFunction.GetMapValue(item, "token");

        // Raw JSON text of the companies; MainActivity.InitCompanyInfo parses it.
        Global.CompanyInfo = PublicFunction.GetMapValue(item, "product");
        Global.role = PublicFunction.GetMapValue(item, "role");
        Global.isWare = PublicFunction.GetMapValue(item, "isWare");
    }

    /**
     * Created on the UI thread, so the reply can touch views and start activities.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 549: {
                    LoadingUtil.Dialog_close();
                    // Must run before the target is chosen below, which reads the openId it sets.
                    SetUserInfo((Map<String, String>) msg.obj);

                    // 保存登录信息，LogoActivity 下次启动时据此自动登录
                    boolean bRemember = mRememberCheck.isChecked();
                    SharedPreferences.Editor editor = login_sp.edit();
                    editor.putString("USER_NAME", Global.UserPhone);
                    // Without remember the password is overwritten with an empty string, so the
                    // next prefill shows none.
                    editor.putString("PASSWORD", bRemember ? Global.UserPwd : "");
                    editor.putBoolean("mRememberCheck", bRemember);
                    // commit writes synchronously, so the values are stored before this screen
                    // finishes.
                    editor.commit();

                    Intent intent = new Intent(LoginActivity.this,
                            Global.openId.isEmpty() ? SignatureActivity.class : MainActivity.class);
                    startActivity(intent);
                    // Removes the login screen from the back stack.
                    finish();
                }
                break;

                // Any other what is treated as a failure whose obj is a map holding msg.
                default: {
                    LoadingUtil.Dialog_close();
                    Map<String, String> item = (Map<String, String>) msg.obj;
                    String sResult = PublicFunction.GetMapValue(item, "msg");
                    Toast.makeText(LoginActivity.this, sResult, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    };
}
