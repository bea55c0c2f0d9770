/*
 * Shows the user's verified name, ID number and bank account number fetched from the server.
 * onCreate runs DBUtil.GetProveInfo with Global.UserPhone on a worker thread behind a loading
 * dialog. myhandler receives the result on the main thread, fills the three views, copies the name
 * and ID number into Global and keeps the whole map in mProve. The modify button opens
 * BankActivity only after that map has arrived and is non-empty.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

//实名认证信息
public class CardInfoActivity extends BaseActivity {
    public static CardInfoActivity cardInfoActivity;
    private TextView mTvBack;

    private TextView mTvName,mTvCardId,mTvBankId;
    private Button mButModify;

    private DBUtil dbUtil;

    /**
     * Response from the last successful load; it stays empty until code 785 arrives, and its size
     * gates the modify button.
     */
    private Map<String,String> mProve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_info);

        InitToolbar();

        dbUtil = new DBUtil();

        mTvName = (TextView) findViewById(R.id.name);
        mTvCardId = (TextView) findViewById(R.id.cardid);
        mTvBankId = (TextView) findViewById(R.id.bankid);
        mButModify = (Button) findViewById(R.id.modify);
        mButModify.setOnClickListener(mListener);

        // Started before mProve is created below. This works because myhandler runs on the main
        // thread, so the reply can't be handled until onCreate returns and the empty map is in
        // place.
        GetProveInfo();//请求实名认证信息从服务器

        cardInfoActivity = this;

        mProve = new HashMap<>();
    }

    View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.modify:
                    // A tap before the reply arrives, or after code 786, does nothing because the
                    // map is still empty.
                    if(mProve.size()>0){
                        Intent intent = new Intent(CardInfoActivity.this,BankActivity.class);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void GetProveInfo(){
        LoadingUtil.Loading_show(CardInfoActivity.this);
        new Thread() {
            @Override
            public void run() {
                dbUtil.GetProveInfo(Global.UserPhone,myhandler);
            }
        }.start();
    }

    /**
     * Bound to the Looper of the thread that constructs the activity, which is the main thread, so
     * the views can be set here. 785 stores and displays the result, 786 closes the loader and
     * shows a failure toast, and other codes fall through to default.
     */
    public Handler myhandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 785:
                    Map<String,String> mData = (Map<String, String>) msg.obj;
                    mProve = mData;

                    String  strMsg = PublicFunction.GetMapValue(mData,"msg");
                    String sCardName = PublicFunction.GetMapValue(mData,"cardName");
                    String sCardId = PublicFunction.GetMapValue(mData,"cardId");
                    String sBankFront = PublicFunction.GetMapValue(mData,"bankFront");
                    String sCardBack = PublicFunction.GetMapValue(mData,"cardBack");
                    String sBankAddress = PublicFunction.GetMapValue(mData,"bankAddress");
                    String sBankName = PublicFunction.GetMapValue(mData,"bankName");
                    String sType = PublicFunction.GetMapValue(mData,"type");
                    String sCardFront = PublicFunction.GetMapValue(mData,"cardFront");
                    String sCardHand = PublicFunction.GetMapValue(mData,"cardHand");
                    String sBankId = PublicFunction.GetMapValue(mData,"bankId");

                    try {
                        // Global.sRealName and Global.sCardId are updated from this response as
                        // well as the views; only three of the parsed fields are displayed.
                        Global.sRealName = sCardName;
                        Global.sCardId = sCardId;

                        mTvName.setText(sCardName);
                        mTvCardId.setText(sCardId);

                        mTvBankId.setText(sBankId);
                    }catch (Exception e){

                    }
                    LoadingUtil.Dialog_close();
                    break;
                case 786:
                    LoadingUtil.Dialog_close();
                    Toast.makeText(CardInfoActivity.this,"实名认证信息获取失败！",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pushes the toolbar content below the status bar: top padding equals the status-bar height,
     * and the same amount is added to the toolbar height. For example, a 168 px bar under a 72 px
     * status bar becomes 240 px tall with 72 px padding, so its content area keeps its size.
     */
    public void InitToolbar() {
        final Toolbar toolbar = findViewById(R.id.layouttoolbar);

        int height = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, height, 0, 0);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        params.height += height;
        toolbar.setLayoutParams(params);

        setSupportActionBar(toolbar);

        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
