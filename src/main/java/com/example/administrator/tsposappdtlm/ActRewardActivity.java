/*
 * Shows four reward amounts, each with a detail link and a withdraw link, and shows only one of
 * the team or cash groups depending on the current company type. GetData shows a loading dialog
 * and calls DBUtil.GetReturnMoney on a worker thread, which reports back through myhandler. Code
 * 4433 fills the amounts from a map, and 4434 just closes the dialog. Detail links set the static
 * InComeActivity.nType to 1, 8, 4 or 7 and start it. Withdraw links pass the same number to
 * CheckProve, which gates on the verification state in Global.proveType and on flags in
 * WalletActivity.mState before starting GetMoneyActivity.
 */
package com.example.administrator.tsposappdtlm;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import java.util.Map;

public class ActRewardActivity extends BaseActivity {

    private TextView mTvBack;
    private TextView  mTvPolicy;

    /**
     * The day, month, team and cash groups each pair an amount view filled by myhandler with a
     * detail link and a withdraw link.
     */
    private TextView mTvDayMoney;
    private TextView mTvDayDetail;
    private TextView mTvDayGetMoney;

    private TextView mTvMonthMoney;
    private TextView mTvMonthDetail;
    private TextView mTvMonthGetMoney;

    private TextView mTvTeamMoney;
    private TextView mTvTeamDetail;
    private TextView mTvTeamGetMoney;

    private TextView mTvCashMoney;
    private TextView mTvCashDetail;
    private TextView mTvCashGetMoney;

    /**
     * Only one of the cash and team groups is shown at a time, as chosen in onCreate.
     */
    private RelativeLayout  layoutCash;
    private RelativeLayout  layoutCashMoney;
    private RelativeLayout  layoutTeam;
    private RelativeLayout  layoutTeamMoney;

    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_reward);
        InitToolbar();

        dbUtil = new DBUtil();

        mTvDayMoney = (TextView) findViewById(R.id.tvdaymoney);
        mTvDayDetail = (TextView) findViewById(R.id.tvdaydetail);
        // Sets the static type before startActivity so InComeActivity can read which list to show;
        // the month, team and cash links use 8, 4 and 7.
        mTvDayDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InComeActivity.nType = 1;
                Intent intent = new Intent(ActRewardActivity.this, InComeActivity.class);
                startActivity(intent);
            }
        });
        mTvDayGetMoney = (TextView) findViewById(R.id.tvdaygetmoney);
        // Each withdraw link passes the same type number as its detail link, so CheckProve and
        // GetMoneyActivity see the matching category.
        mTvDayGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(1);
            }
        });

        mTvMonthMoney = (TextView) findViewById(R.id.tvmonthmoney);
        mTvMonthDetail = (TextView) findViewById(R.id.tvmonthdetail);
        mTvMonthDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InComeActivity.nType = 8;
                Intent intent = new Intent(ActRewardActivity.this, InComeActivity.class);
                startActivity(intent);
            }
        });
        mTvMonthGetMoney = (TextView) findViewById(R.id.tvmonthgetmoney);
        mTvMonthGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(8);
            }
        });


        mTvTeamMoney = (TextView) findViewById(R.id.tvteammoney);
        mTvTeamDetail = (TextView) findViewById(R.id.tvteamdetail);
        mTvTeamDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InComeActivity.nType = 4;
                Intent intent = new Intent(ActRewardActivity.this, InComeActivity.class);
                startActivity(intent);
            }
        });
        mTvTeamGetMoney = (TextView) findViewById(R.id.tvteamgetmoney);
        mTvTeamGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(4);
            }
        });


        mTvCashMoney = (TextView) findViewById(R.id.tvcashmoney);
        mTvCashDetail = (TextView) findViewById(R.id.tvcashdetail);
        mTvCashDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InComeActivity.nType = 7;
                Intent intent = new Intent(ActRewardActivity.this, InComeActivity.class);
                startActivity(intent);
            }
        });
        mTvCashGetMoney = (TextView) findViewById(R.id.tvcashgetmoney);
        mTvCashGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(7);
            }
        });

        layoutCash = (RelativeLayout) findViewById(R.id.layoutcash);
        layoutCashMoney = (RelativeLayout) findViewById(R.id.layoutcashmoney);
        layoutTeam = (RelativeLayout) findViewById(R.id.layoutteam);
        layoutTeamMoney = (RelativeLayout) findViewById(R.id.layoutteammoney);
        // Company type "10" hides the team rows and keeps cash; any other value hides the cash
        // rows and keeps team.
        if(Global.CurCompanyType.equals("10")){
            //隐藏团队数据
            layoutTeam.setVisibility(View.GONE);
            layoutTeamMoney.setVisibility(View.GONE);
        }
        else{
            layoutCash.setVisibility(View.GONE);
            layoutCashMoney.setVisibility(View.GONE);
        }

        // Called last because myhandler writes into the amount views, which must already be bound
        // by then.
        GetData();
    }

    /**
     * Chooses what a withdraw tap does from Global.proveType: "1" goes on to the per-category flag
     * check, "2" offers to redo verification, "3" or "4" asks whether to verify, and any other
     * value shows a notice that verification is under review.
     */
    private void CheckProve(int nType){
        if(Global.proveType.equals("1")){
            // When a category's flag in WalletActivity.mState is "0", a maintenance toast is shown
            // instead of opening withdrawal; type 1 uses "jhr", 4 uses "jht", and both 7 and 8 use
            // "yjfx".
            if (nType == 1 && PublicFunction.GetMapValue(WalletActivity.mState, "jhr").equals("0")){
                PublicFunction.showToast(this,"数据正在维护，暂时关闭提现功能",true);
            }
            else if (nType == 4 && PublicFunction.GetMapValue(WalletActivity.mState, "jht").equals("0")){
                PublicFunction.showToast(this,"数据正在维护，暂时关闭提现功能",true);
            }
            else if (nType == 7 && PublicFunction.GetMapValue(WalletActivity.mState, "yjfx").equals("0")){
                PublicFunction.showToast(this,"数据正在维护，暂时关闭提现功能",true);
            }else if (nType == 8 && PublicFunction.GetMapValue(WalletActivity.mState, "yjfx").equals("0")){
                PublicFunction.showToast(this,"数据正在维护，暂时关闭提现功能",true);
            }else{
                // The type is stored in a static field before startActivity so GetMoneyActivity
                // knows which balance is being withdrawn.
                GetMoneyActivity.nType = nType;
                startActivity(new Intent(this, GetMoneyActivity.class));
            }
        }
        else if(Global.proveType.equals("2")){
            // Confirming opens CardActivity for a new verification; the neutral button only closes
            // the dialog.
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您提交的资料被拒绝请重新进行实名认证！")
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ActRewardActivity.this,CardActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .show();
            // Neither an outside tap nor the back key closes the dialog, so it ends only through
            // one of its buttons.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        else if(Global.proveType.equals("3") || Global.proveType.equals("4")){
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("是否进行实名认证？")
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ActRewardActivity.this,CardActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        else{
            // Only a single dismiss button is offered here, because no action is available while
            // the review is pending.
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("实名认证审核中，功能暂不可用！")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs on
     * the main thread and can touch views even though DBUtil posts from a worker thread.
     */
    public Handler myhandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Map<String, String> mapTemp ;
            super.handleMessage(msg);

            switch (msg.what)
            {
                case 4433:
                    // The message object is expected to be a map of string values; each amount is
                    // read by key and formatted through GetMapValue000.
                    mapTemp = (Map<String, String>) msg.obj;
                    mTvDayMoney.setText(PublicFunction.GetMapValue000(mapTemp,"money")); //当日分润
                    mTvMonthMoney.setText(PublicFunction.GetMapValue000(mapTemp,"monthMoney")); //月新增激活奖励
                    mTvTeamMoney.setText(PublicFunction.GetMapValue000(mapTemp,"teamRewardMoney")); //团队分润
                    mTvCashMoney.setText(PublicFunction.GetMapValue000(mapTemp,"cashReturn")); //返现
                    LoadingUtil.Dialog_close();
                    break;
                // The failure code changes no amounts; it only closes the loading dialog that
                // GetData opened.
                case 4434:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };
    public void GetData(){
        // The loading dialog opened here is closed only by one of the two handler cases.
        LoadingUtil.Loading_show(this);
        new Thread() {
            @Override
            public void run() {
                dbUtil.GetReturnMoney(Global.Agent,myhandler);
            }
        }.start();
    }

    public void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusbarheight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusbarheight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusbarheight;
        toolbar.setLayoutParams(layoutParams);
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

        mTvPolicy = (TextView) findViewById(R.id.tvpolicy);
        mTvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.nType = 3;
                Intent intent = new Intent(ActRewardActivity.this,WebViewActivity.class);
                startActivity(intent);
            }
        });

        TextView tvTitle1 = (TextView) findViewById(R.id.tvtitle1);
        tvTitle1.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvTitle2 = (TextView) findViewById(R.id.tvtitle2);
        tvTitle2.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvTitle3 = (TextView) findViewById(R.id.tvtitle3);
        tvTitle3.setTypeface(Typeface.DEFAULT_BOLD);

        TextView tvTitle4 = (TextView) findViewById(R.id.tvtitle4);
        tvTitle4.setTypeface(Typeface.DEFAULT_BOLD);

    }

}
