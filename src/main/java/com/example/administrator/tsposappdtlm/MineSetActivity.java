/*
 * Settings screen with two rows. One opens ResetpwdActivity. The other logs out by clearing the
 * stored login and returning to LoginActivity in a fresh task.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 设置: 修改密码、退出登录
 */
public class MineSetActivity extends ToolbarActivity {
    private RelativeLayout layoutResetPwd;
    private RelativeLayout layoutLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_set);
        InitToolbar();

        //修改密码
        layoutResetPwd = (RelativeLayout) findViewById(R.id.layoutresetpwd);
        layoutResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineSetActivity.this, ResetpwdActivity.class);
                startActivity(intent);
            }
        });
        //退出登录
        layoutLogout = (RelativeLayout) findViewById(R.id.layoutlogout);
        layoutLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除保存的密码和记住密码，启动时不再自动登录
                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("PASSWORD", "");
                editor.putBoolean("mRememberCheck", false);
                // commit writes synchronously, so the cleared values are stored before
                // LoginActivity starts.
                editor.commit();

                Intent intent = new Intent(MineSetActivity.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK removes every activity of this task, so Back from the
                // login screen cannot return to the logged-in screens; finish then ends this one
                // as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
