/*
 * Shows the agent's wallet screen: total income, available balance and three reward totals, with
 * each reward row opening its own detail activity. onCreate binds every view first and calls
 * GetData last. GetData shows a loading dialog, then runs four DBUtil requests for Global.Agent
 * one after another on a worker thread, passing each the activity's handler. Replies arrive as
 * messages on myhandler, which fills the matching text views from the Map in msg.obj and closes
 * the dialog. The wallet reply also replaces the static mState map with the withdrawal states
 * parsed from its "cashState" JSON.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.tsposappdtlm.bill.BillActivity;

import java.util.HashMap;
import java.util.Map;

/*钱包*/
public class WalletActivity extends BaseActivity {

    private TextView mTvBack;//返回
    private TextView mTvCashDetail;//提现明细
    private TextView mTvTotalIncome;//总收入
    private TextView mTvTotalBalance;//总余额

    private RelativeLayout layoutAct;//活动奖励
    private TextView tvAct;//收益
    private RelativeLayout layoutDeal;//交易奖励
    private TextView tvDeal;//收益
    private RelativeLayout layoutRich;//富豪榜
    private TextView tvRich;//收益
    private RelativeLayout layoutOther;//其他收入
    private TextView tvOther;//收益

    private RelativeLayout layoutIncome;
    private TextView textDetail;

    /**
     * Created in onCreate before GetData runs, because the worker thread calls it straight away.
     */
    private DBUtil dbUtil;

    //提现状态
    public static Map<String,String> mState = new HashMap<>();

    //获取钱包信息
    public Handler myhandler = new Handler(){
        // A Handler built with no Looper binds to the thread that creates it. This field is
        // initialised with the activity on the main thread, so handleMessage may write to views
        // even when messages are posted from another thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String,String> mapAct, mapDeal, mapRich, mapWallet;
            double money;

            // Cases that read msg.obj cast it to a Map of string fields. The other cases only
            // close the loading dialog. Every case closes the dialog, so the first reply of the
            // four requests already dismisses it.
            switch (msg.what){
                //获取钱包信息
                case 4195:
                    mapWallet = (Map<String,String>)msg.obj;
                    mTvTotalIncome.setText(PublicFunction.GetMapValue000(mapWallet,"money"));
                    mTvTotalBalance.setText(PublicFunction.GetMapValue000(mapWallet,"able"));
                    // The whole static map is swapped for a new one rather than merged. It
                    // outlives this activity and is shared by anything that reads
                    // WalletActivity.mState.
                    mState = PublicFunction.JsonToMap(PublicFunction.GetMapValue(mapWallet,"cashState"));
                    LoadingUtil.Dialog_close();
                    break;

                case 4196:
                    LoadingUtil.Dialog_close();
                    break;

                //获取收益信息
                case 4433:
                    mapAct = (Map<String,String>)msg.obj;
                    // Four amounts are summed as doubles, then formatted by ChangeFloatString. For
                    // example, money 10, monthMoney 5.5, teamRewardMoney 0 and cashReturn 2 give
                    // 17.5. A field that is not numeric makes parseDouble throw
                    // NumberFormatException on the main thread.
                    money = Double.parseDouble(PublicFunction.GetMapValue000(mapAct,"money"))
                            + Double.parseDouble(PublicFunction.GetMapValue000(mapAct,"monthMoney"))
                            + Double.parseDouble(PublicFunction.GetMapValue000(mapAct,"teamRewardMoney"))
                            + Double.parseDouble(PublicFunction.GetMapValue000(mapAct,"cashReturn"));
                    tvAct.setText("收益：￥" + PublicFunction.ChangeFloatString(String.valueOf(money)));
                    LoadingUtil.Dialog_close();
                    break;

                case 4434:
                    LoadingUtil.Dialog_close();
                    break;

                //获取收益信息
                case 4435:
                    mapDeal = (Map<String,String>)msg.obj;
                    // The deal amount is shown exactly as the map holds it, with no parsing or
                    // ChangeFloatString formatting.
                    tvDeal.setText("收益：￥" + PublicFunction.GetMapValue000(mapDeal,"money"));
                    LoadingUtil.Dialog_close();
                    break;

                case 4436:
                    LoadingUtil.Dialog_close();
                    break;

                //获取收益信息
                case 4437:
                    mapRich = (Map<String,String>)msg.obj;
                    // Two amounts are summed, for example voucherMoney 3 plus awardMoney 7.25
                    // gives 10.25, before formatting.
                    money = Double.parseDouble(PublicFunction.GetMapValue000(mapRich,"voucherMoney"))
                            + Double.parseDouble(PublicFunction.GetMapValue000(mapRich,"awardMoney"));
                    tvRich.setText("收益：￥" + PublicFunction.ChangeFloatString(String.valueOf(money)));
                    LoadingUtil.Dialog_close();
                    break;

                case 4438:
                    LoadingUtil.Dialog_close();
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        InitToolbar();

        dbUtil = new DBUtil();

        layoutIncome = (RelativeLayout)findViewById(R.id.layoutincome);
        layoutIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        textDetail = (TextView)findViewById(R.id.textdetail);
        textDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, TotalIncomeActivity.class);
                startActivity(intent);
            }
        });

        mTvCashDetail = (TextView)findViewById(R.id.cashdetail);
        mTvCashDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, BillActivity.class);
                startActivity(intent);
            }
        });

        mTvTotalIncome = (TextView)findViewById(R.id.totalincome);
        mTvTotalBalance = (TextView)findViewById(R.id.totalbalance);

        layoutAct = (RelativeLayout)findViewById(R.id.layoutact);
        layoutAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, ActRewardActivity.class);
                startActivity(intent);
            }
        });
        tvAct = (TextView)findViewById(R.id.tvact);

        layoutDeal = (RelativeLayout)findViewById(R.id.layoutdeal);
        layoutDeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, DealRewardActivity.class);
                startActivity(intent);
            }
        });
        tvDeal = (TextView)findViewById(R.id.tvdeal);

        layoutRich = (RelativeLayout)findViewById(R.id.layoutrich);
        layoutRich.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletActivity.this, RichRewardActivity.class);
                startActivity(intent);
            }
        });
        tvRich = (TextView)findViewById(R.id.tvrich);

        layoutOther = (RelativeLayout)findViewById(R.id.layoutother);
        layoutOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tvOther = (TextView)findViewById(R.id.tvother);

        // Runs last so that every text view the handler writes to has already been bound.
        GetData();

    }

    //获取钱包信息
    public void GetData(){
        // The dialog is shown on the main thread before the worker starts. Any handled reply
        // closes it.
        LoadingUtil.Loading_show(WalletActivity.this);

        new Thread(){
            @Override
            public void run() {
                // The four calls run in this order on a single thread, each starting after the
                // previous one returns. Their replies reach the UI only through myhandler.
                dbUtil.GetMyWalletInfo(Global.Agent,myhandler);//钱包信息
                dbUtil.GetReturnMoney(Global.Agent,myhandler);//活动奖励
                dbUtil.GetDealMoney(Global.Agent,myhandler);//交易奖励
                dbUtil.GetRichMoney(Global.Agent,myhandler);//富豪榜
            }
        }.start();
    }

    public void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        // The status-bar height becomes the toolbar's top padding and is also added to its height,
        // so the content area keeps its size. For example, a 56px toolbar with a 24px status bar
        // becomes 80px tall, with 56px left below the padding.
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
                // Closes this screen and returns to whichever activity started it.
                finish();
            }
        });

        TextView textView = (TextView)findViewById(R.id.tvtitle);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

}
