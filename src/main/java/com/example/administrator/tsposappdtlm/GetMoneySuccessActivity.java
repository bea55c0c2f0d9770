package com.example.administrator.tsposappdtlm;

import android.os.Bundle;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shown after a successful withdrawal. GetMoneyActivity sets the statics before starting it: the
 * verification info (mProve), the amount typed (sMoney) and the withdrawal kind (nType).
 */
public class GetMoneySuccessActivity extends ToolbarActivity {

    public static Map<String,String> mProve = new HashMap<>();
    public static String sMoney = "";
    public static int nType = 0;

    private TextView mTvMoney;
    private TextView mTvMoneyType;
    private TextView mTvAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_money_success);
        InitToolbar();

        mTvMoney = (TextView) findViewById(R.id.tvmoney);
        mTvMoney.setText("￥" + sMoney);

        // The same labels as GetMoneyActivity's moneytype.
        mTvMoneyType = (TextView) findViewById(R.id.tvmoneytype);
        if(nType == 1) mTvMoneyType.setText("日结激活奖励提现");
        else if(nType == 2) mTvMoneyType.setText("日结服务费奖励提现");
        else if(nType == 3) mTvMoneyType.setText("增值业务奖励提现");
        else if(nType == 4) mTvMoneyType.setText("团队阶梯激活奖励提现");
        else if(nType == 5) mTvMoneyType.setText("兑换券变现提现");
        else if(nType == 6) mTvMoneyType.setText("拓新服务奖励提现");
        else if(nType == 7) mTvMoneyType.setText("押金返现奖励提现");
        else if(nType == 8) mTvMoneyType.setText("月新增激活奖励提现");
        else mTvMoneyType.setText("奖励提现");

        // The settlement card as GetMoneyActivity shows it: bank name and the last 4 chars of the id.
        String sBankId = PublicFunction.GetMapValue(mProve, "bankId");
        if(sBankId.length() > 4)
            sBankId = sBankId.substring(sBankId.length() - 4);
        mTvAccount = (TextView) findViewById(R.id.tvaccount);
        mTvAccount.setText(PublicFunction.GetMapValue(mProve, "bankName") + " " + sBankId);
    }
}
