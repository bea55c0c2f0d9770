/*
 * Deal-reward screen: onCreate wires four links and calls GetData, which shows the loading dialog
 * and fetches GetDealMoney on a worker thread. myhandler fills in the total on success and closes
 * the dialog in both cases. The detail links pass their kind to InComeActivity through a static
 * field, and the withdraw links go through CheckProve, which routes by Global.proveType.
 */
package com.example.administrator.tsposappdtlm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

/**
 * 交易奖励. Shows the GetDealMoney income and, for the two deal kinds, a detail link (InComeActivity)
 * and a withdraw link (CheckProve): 2 日结服务费奖励, 3 增值业务奖励.
 */
public class DealRewardActivity extends ToolbarActivity {

    private TextView mTvDealMoney;
    private TextView mTvServiceDetail;
    private TextView mTvServiceGetMoney;
    private TextView mTvValueDetail;
    private TextView mTvValueGetMoney;

    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_reward);
        InitToolbar();

        dbUtil = new DBUtil();

        mTvDealMoney = (TextView) findViewById(R.id.tvdealmoney);
        mTvServiceDetail = (TextView) findViewById(R.id.tvservicedetail);
        mTvServiceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The kind travels in the static InComeActivity.nType, not in the Intent, so it
                // has to be set before startActivity.
                InComeActivity.nType = 2;
                Intent intent = new Intent(DealRewardActivity.this, InComeActivity.class);
                startActivity(intent);
            }
        });
        mTvServiceGetMoney = (TextView) findViewById(R.id.tvservicegetmoney);
        mTvServiceGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(2);
            }
        });

        mTvValueDetail = (TextView) findViewById(R.id.tvvaluedetail);
        mTvValueDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kind 3 selects the value-added detail, using the same static hand-off.
                InComeActivity.nType = 3;
                Intent intent = new Intent(DealRewardActivity.this, InComeActivity.class);
                startActivity(intent);
            }
        });
        mTvValueGetMoney = (TextView) findViewById(R.id.tvvaluegetmoney);
        mTvValueGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckProve(3);
            }
        });

        GetData();
    }

    /**
     * Same gate as ActRewardActivity's. WalletActivity.mState (cashState) has no switch for kinds 2
     * and 3, so, like the kinds ActRewardActivity has no switch for, a verified user goes straight
     * to GetMoneyActivity.
     */
    private void CheckProve(int nType){
        // Routing by proveType: "1" opens GetMoneyActivity with the kind. "2", "3" or "4" ask for
        // verification, and "2" shows the rejection text. Any other value shows the under-review
        // notice.
        if(Global.proveType.equals("1")){
            // GetMoneyActivity.nType is also static and has to be set before the start.
            GetMoneyActivity.nType = nType;
            startActivity(new Intent(this, GetMoneyActivity.class));
        }
        else if(Global.proveType.equals("2") || Global.proveType.equals("3") || Global.proveType.equals("4")){
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(Global.proveType.equals("2") ? "您提交的资料被拒绝请重新进行实名认证！" : "是否进行实名认证？")
                    .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(DealRewardActivity.this,CardActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .show();
            // With both calls the dialog stays open until a button is pressed; the back key and
            // taps outside do not close it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        else{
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
     * Built during construction on the main thread, so worker messages are handled there and may
     * touch views.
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
                case 4435: //交易奖励
                    // Success brings a map from DBUtil's DATA_MAP branch, which is empty if the
                    // server sent no data object; the money value goes through GetMapValue000.
                    mapTemp = (Map<String, String>) msg.obj;
                    mTvDealMoney.setText(PublicFunction.GetMapValue000(mapTemp,"money"));
                    LoadingUtil.Dialog_close();
                    break;
                // The failure text in msg.obj is not shown, and the total keeps its previous text.
                case 4436:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    /**
     * Called once from onCreate; each further call starts another worker thread and another
     * request.
     */
    public void GetData(){
        LoadingUtil.Loading_show(this);
        new Thread() {
            @Override
            public void run() {
                dbUtil.GetDealMoney(Global.Agent,myhandler);
            }
        }.start();
    }
}
