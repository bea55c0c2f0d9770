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

        mTvMoneyType = (TextView) findViewById(R.id.tvmoneytype);
        mTvMoneyType.setText(GetMoneyActivity.MoneyTypeName(nType));

        // The settlement card as GetMoneyActivity shows it: bank name and the last 4 chars of the id.
        String sBankId = PublicFunction.GetMapValue(mProve, "bankId");
        if(sBankId.length() > 4)
            sBankId = sBankId.substring(sBankId.length() - 4);
        mTvAccount = (TextView) findViewById(R.id.tvaccount);
        mTvAccount.setText(PublicFunction.GetMapValue(mProve, "bankName") + " " + sBankId);
    }
}
