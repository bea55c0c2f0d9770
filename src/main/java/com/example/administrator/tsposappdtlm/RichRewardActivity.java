/*
 * Shows two balances, a voucher amount and an award amount, and routes the detail and withdrawal
 * taps for each. GetData shows a loading indicator and calls DBUtil.GetRichMoney on a background
 * thread. myhandler, created on the main thread, fills both labels from the returned map and
 * closes the indicator. The detail and withdrawal screens read their mode from static nType
 * fields, so each tap sets that field before startActivity, and every withdrawal tap goes through
 * CheckProve first.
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
import android.widget.TextView;

import java.util.Map;

public class RichRewardActivity extends BaseActivity {
    private TextView mTvVoucherMoney, mTvVoucherGetMoney, mTvVoucherDetail, mTvAwardMoney, mTvAwardGetMoney, mTvAwardDetail;

    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_reward);
        InitToolbar();

        dbUtil = new DBUtil();
        mTvVoucherMoney = (TextView) findViewById(R.id.tvvouchermoney);
        mTvVoucherDetail = (TextView) findViewById(R.id.tvvoucherdetail);
        mTvVoucherDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static mode field must be set before startActivity so that InComeActivity
                // sees 5 when it starts.
                InComeActivity.nType = 5;
                Intent intent = new Intent(RichRewardActivity.this, InComeActivity.class);
                startActivity(intent);
            }
        });
        // Withdrawal of the voucher balance uses type 5 and goes through CheckProve.
        mTvVoucherGetMoney = (TextView) findViewById(R.id.tvvouchergetmoney);
        mTvVoucherGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //兑换券申请提现
                CheckProve(5);
            }
        });
        mTvAwardMoney = (TextView) findViewById(R.id.tvawardmoney);
        mTvAwardDetail = (TextView) findViewById(R.id.tvawarddetail);
        mTvAwardDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The award details use a different activity, InComeRichActivity, with its own
                // static mode field set to 6.
                InComeRichActivity.nType = 6;
                Intent intent = new Intent(RichRewardActivity.this, InComeRichActivity.class);
                startActivity(intent);
            }
        });
        mTvAwardGetMoney = (TextView) findViewById(R.id.tvawardgetmoney);
        mTvAwardGetMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发奖金额申请提现
                CheckProve(6);
            }
        });

        // Loads once per onCreate, so the balances are not refreshed when the user comes back from
        // another screen.
        GetData();
    }

    /**
     * Branches on Global.proveType: "1" opens GetMoneyActivity unless that type is switched off,
     * "2" and "3"/"4" offer to open CardActivity, and any other value only shows a notice.
     */
    private void CheckProve(int nType){
        if (Global.proveType.equals("1")) {
            // Type 5 checks only the "dhq" entry and type 6 checks only "txfw"; a value of "0"
            // shows a toast saying withdrawal is closed for maintenance and opens nothing.
            if(nType == 5 && PublicFunction.GetMapValue(WalletActivity.mState,"dhq").equals("0")){
                PublicFunction.showToast(RichRewardActivity.this, "数据正在维护，暂时关闭提现功能", true);
            }else if(nType == 6 && PublicFunction.GetMapValue(WalletActivity.mState,"txfw").equals("0")){
                PublicFunction.showToast(RichRewardActivity.this, "数据正在维护，暂时关闭提现功能", true);
            }else {
                // GetMoneyActivity reads its mode from this static field, so the field is set just
                // before the launch.
                GetMoneyActivity.nType = nType;
                startActivity(new Intent(RichRewardActivity.this, GetMoneyActivity.class));
            }
        }else if (Global.proveType.equals("2")) {//已实名认证，但被拒绝
            // The "确定" button opens CardActivity and "取消" only dismisses; the dialog cannot be
            // cancelled by Back or an outside tap, so the user must pick one of them.
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您提交的资料被拒绝请重新进行实名认证！")
                    .setNeutralButton("取消",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(RichRewardActivity.this, CardActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .show();
            alertDialog.setCanceledOnTouchOutside(false);   //设置点击空白处不能取消弹窗
            alertDialog.setCancelable(false);
        } else if (Global.proveType.equals("3") || Global.proveType.equals("4")) {//未实名认证
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("是否进行实名认证？")
                    .setNeutralButton("取消",new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(RichRewardActivity.this, CardActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })
                    .show();
            alertDialog.setCanceledOnTouchOutside(false);   //设置点击空白处不能取消弹窗
            alertDialog.setCancelable(false);
        }else {
            // Every value not matched above, including an empty one, gets a single-button notice
            // and leads nowhere.
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("实名认证审核中，功能暂不可用！")
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            alertDialog.setCanceledOnTouchOutside(false);   //设置点击空白处不能取消弹窗
            alertDialog.setCancelable(false);
        }
    }

    /**
     * DBUtil.GetRichMoney runs off the main thread and hands its result to myhandler, which closes
     * the loading indicator on the main looper.
     */
    public void GetData(){
        LoadingUtil.Loading_show(this);
        Thread thread = new Thread(){
            public void run(){
                dbUtil.GetRichMoney(Global.Agent, myhandler);
            }
        };
        thread.start();
    }
    /**
     * Uses the same status-bar adjustment as the other screens, then bolds all three titles.
     */
    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        //<- 返回
        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //标题加粗
        TextView tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle.setTypeface(Typeface.DEFAULT_BOLD);
        TextView tvtitle1 = (TextView) findViewById(R.id.tvtitle1);
        tvtitle1.setTypeface(Typeface.DEFAULT_BOLD);
        TextView tvtitle2 = (TextView) findViewById(R.id.tvtitle2);
        tvtitle2.setTypeface(Typeface.DEFAULT_BOLD);
    }
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The cast assumes the sender attached a Map<String, Object>; both balances are
                // read from it through GetMapValue000 before the loading indicator is closed.
                case 4437:
                {
                    Map<String, Object> mapRich = (Map<String, Object>)msg.obj;
                    String voucherMoney = PublicFunction.GetMapValue000(mapRich,"voucherMoney");
                    mTvVoucherMoney.setText(voucherMoney);
                    String awardMoney = PublicFunction.GetMapValue000(mapRich,"awardMoney");
                    mTvAwardMoney.setText(awardMoney);
                    LoadingUtil.Dialog_close();
                    break;
                }
                // Only closes the loading indicator, so the balance labels keep whatever text they
                // already had.
                case 4438:
                {
                    LoadingUtil.Dialog_close();
                    break;
                }
                // Any other code leaves the loading indicator open.
                default:
                    break;
            }
        }
    };
}
