/*
 * Real-name verification screen: both text fields run CheckInput on every edit to switch the
 * confirm button on or off. A click sends the trimmed values through DBUtil.ProveName on a worker
 * thread, and myhandler handles the reply on the main thread.
 */
package com.example.administrator.tsposappdtlm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Real-name form: the name and the ID number (15 or 18 characters) are sent with ProveName.
 * On success the user is logged in again, so Global.proveType is read anew, and the screen closes.
 */
public class CardActivity extends ToolbarActivity {

    private EditText etName;
    private EditText etCardId;
    private Button butEnter;
    private DBUtil dbUtil;//数据库

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);

        InitToolbar();

        // One DBUtil per screen; its calls block, so they run only on the thread started in
        // SaveCardInfo.
        dbUtil = new DBUtil();
        etName = (EditText) findViewById(R.id.etname);
        etCardId = (EditText) findViewById(R.id.etcardid);
        butEnter = (Button) findViewById(R.id.enter);
        // CheckInput's setClickable(false) also blocks clicks, so this runs only with a non-empty
        // name and a 15- or 18-character ID.
        butEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sName = etName.getText().toString().trim();
                String sCardId = etCardId.getText().toString().trim();
                SaveCardInfo(sName, sCardId);
            }
        });

        // One watcher serves both fields, and only afterTextChanged acts: it re-runs the full
        // check, so a change in either field can enable or disable the button.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                CheckInput();
            }
        };
        etName.addTextChangedListener(watcher);
        etCardId.addTextChangedListener(watcher);
        // setOnClickListener made the button clickable, so the empty form is checked once here.
        CheckInput();
    }

    /**
     * Confirm is enabled only when the name is non-empty and the ID has exactly 15 or 18
     * characters after trimming.
     */
    private void CheckInput() {
        String sName = etName.getText().toString().trim();
        String sCardId = etCardId.getText().toString().trim();
        if (sName.length() > 0 && (sCardId.length() == 15 || sCardId.length() == 18)) {
            butEnter.setBackgroundResource(R.drawable.shapecorner14);
            butEnter.setClickable(true);
        } else {
            butEnter.setBackgroundResource(R.drawable.shapecorner15);
            butEnter.setClickable(false);
        }
    }

    /**
     * Shows the loading dialog on the main thread, then makes the blocking request on a new
     * thread; the result comes back as message 4417 or 4418.
     */
    private void SaveCardInfo(final String sName, final String sCardId) {
        LoadingUtil.Setting_show(CardActivity.this);
        new Thread() {
            @Override
            public void run() {
                dbUtil.ProveName(Global.UserPhone, sName, sCardId, myhandler);
            }
        }.start();
    }

    /**
     * Created in a field initializer on the main thread, so messages posted by the worker are
     * handled on the main thread, where views and dialogs may be touched.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4417: //认证提交成功，重新登录
                    LoadingUtil.Dialog_close();
                    // The screen is finished before MainActivity.mainActivity.login runs, and that
                    // call needs the static reference to be set.
                    finish();
                    MainActivity.mainActivity.login();
                    break;
                case 4418:
                    // On failure, DBUtil.Send delivers a String: the server's msg, or its network
                    // or data error text.
                    String sInfo = (String) msg.obj;
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(CardActivity.this, sInfo, true);
                    break;
            }
        }
    };
}
