/*
 * Collects a six-character code, shows each character in its own box, and submits it with a "V"
 * prefix through DBUtil.AddCompany along with Global.UserPhone. Submission starts from the text
 * watcher once six characters are entered and the text has changed, or from the keyboard's Done
 * action. The result comes back to myhandler, which either shows a toast or opens MainActivity
 * with nNeedLogin set. The keyboard is raised after a short delay, and Back needs two presses
 * within two seconds to end the process.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class TcodeActivity extends BaseActivity implements TextView.OnEditorActionListener{
    private EditText editCode;
    /**
     * Last text the watcher processed, compared against new text so that an unchanged
     * six-character code is not submitted twice.
     */
    private String mCode;
    /**
     * Time of the previous Back press; starting at 0 makes the first press always land in the
     * toast branch.
     */
    private long clickBackTime = 0;
    private DBUtil dbUtil;//数据库

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcode);

        dbUtil = new DBUtil();//数据库
        mCode = "";
        final TextView code1 = (TextView)findViewById(R.id.code1);
        final TextView code2 = (TextView)findViewById(R.id.code2);
        final TextView code3 = (TextView)findViewById(R.id.code3);
        final TextView code4 = (TextView)findViewById(R.id.code4);
        final TextView code5 = (TextView)findViewById(R.id.code5);
        final TextView code6 = (TextView)findViewById(R.id.code6);
        editCode = (EditText)findViewById(R.id.editcode);
        editCode.setOnEditorActionListener(this);

        // onTextChanged flags input longer than six characters, and afterTextChanged then drops
        // the last character. The setText call re-enters this watcher with the shortened text, and
        // that nested pass refreshes the boxes and submits the code if it is new.
        editCode.addTextChangedListener(new TextWatcher() {
            boolean deleteLastChar;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 6) {
                    deleteLastChar = true;
                } else {
                    deleteLastChar = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String strCode = s.toString();
                if (deleteLastChar) {
                    editCode.setText(s.toString().substring(0, s.toString().length() - 1));
                    editCode.setSelection(editCode.getText().length());
                    return;
                }

                // Example: with "123456" already submitted, typing a seventh digit trims back to
                // "123456". The nested pass finds it equal to mCode, so AddCompany is not called
                // again.
                boolean bSameCode = strCode.equals(mCode);
                mCode = strCode;
                // Each box gets the character at its index or an empty string, so deleting
                // characters clears the trailing boxes. For "12a", boxes 1 to 3 show 1, 2 and a,
                // and boxes 4 to 6 are blank.
                String strValue1 = "";
                String strValue2 = "";
                String strValue3 = "";
                String strValue4 = "";
                String strValue5 = "";
                String strValue6 = "";
                StringBuffer sb = new StringBuffer(strCode);
                if (sb.length() > 0){
                    strValue1 = strValue1 + sb.charAt(0);
                }
                if (sb.length() > 1){
                    strValue2 = strValue2 + sb.charAt(1);
                }
                if (sb.length() > 2){
                    strValue3 = strValue3 + sb.charAt(2);
                }
                if (sb.length() > 3){
                    strValue4 = strValue4 + sb.charAt(3);
                }
                if (sb.length() > 4){
                    strValue5 = strValue5 + sb.charAt(4);
                }
                if (sb.length() > 5){
                    strValue6 = strValue6 + sb.charAt(5);
                }
                code1.setText(strValue1);
                code2.setText(strValue2);
                code3.setText(strValue3);
                code4.setText(strValue4);
                code5.setText(strValue5);
                code6.setText(strValue6);

                // Only exactly six characters count as a full code.
                if (strCode.length()==6 && !bSameCode){
                    dbUtil.AddCompany(Global.UserPhone,"12","V"+mCode,myhandler);
                }
            }
        });

        ShowKeyboard();
    }

    /**
     * Waits 500 ms before asking for the soft keyboard. The task runs on the Timer's own thread,
     * which ends after it.
     */
    private void ShowKeyboard() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) editCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editCode,0);
                timer.cancel();
            }
        }, 500);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done submits whenever mCode has six characters, without the bSameCode check, so pressing
        // it again resends the same code.
        if (actionId == EditorInfo.IME_ACTION_DONE){
            if (mCode.length()==6){
                dbUtil.AddCompany(Global.UserPhone,"12","V"+mCode,myhandler);
            }
        }
        return true;
    }

    /**
     * Handler passed to AddCompany. Code 4224 carries a String in msg.obj that is shown as a
     * toast. Code 4217 closes the loading dialog, sets MainActivity.nNeedLogin to 1 and opens
     * MainActivity.
     */
    public Handler myhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 4224:
                    String strMsg = (String)msg.obj;
                    PublicFunction.showToast(TcodeActivity.this,strMsg,true);
                    LoadingUtil.Dialog_close();
                    break;
                case 4217:
                    LoadingUtil.Dialog_close();
                    MainActivity.nNeedLogin = 1;
                    PublicFunction.StartActivity(TcodeActivity.this,MainActivity.class);
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A second Back press within 2000 ms finishes the activity and calls System.exit(0). A
            // slower press only shows the prompt and starts a new 2-second window.
            if((System.currentTimeMillis() - clickBackTime) > 2000) {
                Toast.makeText(getApplicationContext(),"再按一次退出程序", Toast.LENGTH_SHORT).show();
                clickBackTime = System.currentTimeMillis();
            }else {
                finish();
                System.exit(0);
            }
            // Returning true consumes Back so the default handling does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
