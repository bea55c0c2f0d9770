/*
 * Withdrawal screen for one reward kind, chosen by the static nType. On start it loads the user's
 * real-name verification record and the withdrawable balance on a background thread, and the
 * results come back as messages to myhandler on the main thread. As the amount is typed, a watcher
 * limits it to two decimals and CalcFee shows the amount left after fees. A tap on the withdraw
 * button checks the form, the verified name, the agreement box and a five-second spacing, then
 * GetMoney checks the amount and sends the payout request on another thread. The reply opens a
 * success or failure screen and reloads the data.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GetMoneyActivity extends BaseActivity {
    private TextView tvPaper;
    private EditText mMoney;
    private TextView mMoneyAble;
    private Button mGetMoney;
    private TextView mTvMoneyFact;
    private CheckBox cbPayPaper;
    private EditText mEtName;
    private EditText mEtZfb;

    private DBUtil dbUtil;
    private Map<String,String> mProve;  // 保存实名认证信息

    /**
     * Time in milliseconds of the last accepted withdraw tap; 0 means none yet, so the first tap
     * always passes the spacing check.
     */
    long timelast = 0;

    /**
     * Static reference to the running screen, set in onCreate, so GetMoneyFailActivity can finish
     * it.
     */
    public static GetMoneyActivity getMoneyActivity;
    private TextView mTvFeeNotice;
    /**
     * Withdrawal kind read by onCreate, CalcFee, GetData, GetMoney and the success reply; being
     * static, it must be assigned before this activity starts.
     */
    public static int nType = 0;
    /**
     * Balance from the last 4245 reply; it stays 0 until that reply arrives, so GetMoney rejects
     * every amount before then.
     */
    private double dMoneyAble = 0;
    /**
     * Amount of the last submitted request, kept so the 4247 success reply can pass it on after
     * the input box has been cleared.
     */
    private String sGetMoney = "";
    private TextView mTvBankInfo;
    private TextView mTvBankId;
    private TextView mTvMoneyType;
    private TextView mTvBack;

    /** The name of each withdrawal kind; GetMoneySuccessActivity shows it too. */
    static String MoneyTypeName(int nType) {
        // Any value outside 1 to 8, including the default 0, falls through to the generic name.
        if(nType == 1) return "日结激活奖励提现";
        else if(nType == 2) return "日结服务费奖励提现";
        else if(nType == 3) return "增值业务奖励提现";
        else if(nType == 4) return "团队阶梯激活奖励提现";
        else if(nType == 5) return "兑换券变现提现";
        else if(nType == 6) return "拓新服务奖励提现";
        else if(nType == 7) return "押金返现奖励提现";
        else if(nType == 8) return "月新增激活奖励提现";
        else return "奖励提现";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getmoney);

        InitToolbar();
        getMoneyActivity = GetMoneyActivity.this;
        dbUtil = new DBUtil();
        mTvBankInfo = (TextView)findViewById(R.id.tvbankinfo);
        mTvBankId = (TextView)findViewById(R.id.tvbankid);
        mTvMoneyType = (TextView)findViewById(R.id.moneytype);
        mTvMoneyType.setText(MoneyTypeName(nType));

        mMoney = (EditText)findViewById(R.id.getmoney);
        mMoneyAble = (TextView)findViewById(R.id.moneyable);
        mGetMoney = (Button)findViewById(R.id.butgetmoney);
        mGetMoney.setOnClickListener(mListener);
        mTvMoneyFact = (TextView)findViewById(R.id.moneyfact);
        mTvFeeNotice = (TextView)findViewById(R.id.feenotice);
        // Only company type "9" with kind 1 or 4 replaces the notice text; every other case keeps
        // the layout's own text.
        if(Global.CurCompanyType.equals("9"))
        {
            if(nType == 1 || nType == 4)
                mTvFeeNotice.setText("温馨提示：\r\n1.提现金额最低20元起提，入账时间默认为T+1 \r\n2.达标返现提现免手续费");
        }
        mMoney.addTextChangedListener(new TextWatcher() {
            // Set in onTextChanged and consumed in afterTextChanged, because the text may only be
            // edited in the latter.
            boolean deleteLastChar = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().contains(".")) {
                    // Counts the characters after the last dot, e.g. "12.345" has length 6 and its
                    // dot at index 2, giving 6-1-2=3, so the last digit is dropped to leave
                    // "12.34".
                    if (s.length() - 1 - s.toString().lastIndexOf(".") >= 3) {
                        deleteLastChar = true;
                    } else {
                        deleteLastChar = false;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null)
                    return;
                if (deleteLastChar) {
                    // setText fires this watcher again with the shorter text, which then has two
                    // decimals and clears the flag; the cursor is moved back to the end.
                    mMoney.setText(s.toString().substring(0, s.toString().length() - 1));
                    mMoney.setSelection(mMoney.getText().length());
                }
                if (s.toString().startsWith(".")) {
                    // A leading dot gets a zero in front, so ".5" becomes "0.5" and parses in
                    // CalcFee.
                    mMoney.setText("0" + s);
                    mMoney.setSelection(mMoney.getText().length());
                }
                // Recomputes the amount after fees on every edit, including the re-entrant ones
                // above.
                CalcFee();
            }

        });

        cbPayPaper = (CheckBox)findViewById(R.id.paypaper);
        tvPaper = (TextView)findViewById(R.id.textpaper);
        tvPaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static selector read by WebViewActivity, so it has to be set before the activity
                // is started.
                WebViewActivity.nType = 5;
                Intent intent = new Intent(GetMoneyActivity.this, WebViewActivity.class);
                startActivity(intent);
            }
        });
        mEtName = (EditText)findViewById(R.id.tvzfbname);
        mEtZfb = (EditText)findViewById(R.id.tvzfb);

        // Placeholder until the 785 reply replaces it; until then the name check in the click
        // listener fails.
        mProve = new HashMap<>();

        GetData();
        // With the input still empty, this clears the result text.
        CalcFee();
    }


    private void CalcFee()
    {
        // Kind 3 always shows zero after fees, whatever amount is typed.
        if(nType == 3) {
            mTvMoneyFact.setText("￥0.00");
            return;
        }
        String sMoney = mMoney.getText().toString().trim();
        // An empty input blanks the result instead of parsing, which would throw.
        if(sMoney.isEmpty())
        {
            mTvMoneyFact.setText(sMoney);
            return;
        }
        double dMoney = Double.parseDouble(sMoney);
        String sPaidRate = PublicFunction.GetMapValue(Global.mapSysConfig,"paidRate");
        String sTxRate  = PublicFunction.GetMapValue(Global.mapSysConfig,"txRate");
        // Rates come from the system config; if either is missing, the defaults 0.09 and 2 are
        // used.
        double paidRate = !sPaidRate.isEmpty() ? Double.parseDouble(sPaidRate) : 0.09;
        double txRate = !sTxRate.isEmpty() ? Double.parseDouble(sTxRate) : 2;
        // Example with the defaults: 100 gives 100*(1-0.09)-2 = 89, so an amount below about 2.2
        // shows a negative value.
        double   money   =   dMoney * (1-paidRate) - txRate;

        mTvMoneyFact.setText("￥"+Global.gformat.format(money));
    }


    /**
     * Shows the loading dialog, then requests the verification record and the balance off the main
     * thread; the dialog is closed by the 785 or 786 reply.
     */
    public void GetData()
    {
        LoadingUtil.Loading_show(this);
        new Thread()
        {
            public void run() {
                dbUtil.GetProveInfo(Global.UserPhone,myhandler);
                // Kind 1 asks for balance type "2" and kind 2 for "1"; kinds 3 to 8 use their own
                // number, and GetMoney uses the same mapping.
                if(nType == 1) {
                    dbUtil.GetMoneyAble(Global.Agent, "2", myhandler);
                }
                else if(nType == 2) {
                    dbUtil.GetMoneyAble(Global.Agent, "1", myhandler);
                }
                else if(nType == 3) {
                    dbUtil.GetMoneyAble(Global.Agent, "3", myhandler);
                }
                else if(nType == 4) {
                    dbUtil.GetMoneyAble(Global.Agent, "4", myhandler);
                }
                else if(nType == 5) {
                    dbUtil.GetMoneyAble(Global.Agent, "5", myhandler);
                }
                else if(nType == 6) {
                    dbUtil.GetMoneyAble(Global.Agent, "6", myhandler);
                }
                else if(nType == 7) {
                    dbUtil.GetMoneyAble(Global.Agent, "7", myhandler);
                }
                else if(nType == 8) {
                    dbUtil.GetMoneyAble(Global.Agent, "8", myhandler);
                }
            }
        }.start();
    }
    /**
     * Makes the toolbar taller by the status bar height and pads its top by the same amount, so
     * its content sits below the status bar.
     */
    public void InitToolbar()
    {
        Toolbar layout = (Toolbar) findViewById(R.id.layouttoolbar);

        int statusHeight = PublicFunction.getStatusBarHeight(this);    // 获取状态栏高度
        layout.setPadding(0, statusHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height += statusHeight;
        layout.setLayoutParams(layoutParams);

        setSupportActionBar(layout);
        mTvBack = (TextView)findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle.setTypeface(Typeface.DEFAULT_BOLD);
    }

    View.OnClickListener mListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.butgetmoney:
                    final String sName = mEtName.getText().toString().trim();
                    final String sBankId = mEtZfb.getText().toString().trim();
                    if (sName.isEmpty()) {
                        PublicFunction.showToast(GetMoneyActivity.this, "请输入姓名！", true);
                        return;
                    }
                    if (sBankId.isEmpty()) {
                        PublicFunction.showToast(GetMoneyActivity.this, "请输入支付宝账号！", true);
                        return;
                    }
                    // The typed name must equal the name in the verification record loaded by
                    // GetData.
                    if(!sName.equals(PublicFunction.GetMapValue(mProve,"cardName")))
                    {
                        PublicFunction.showToast(GetMoneyActivity.this, "真实姓名与实名认证姓名不一致！", true);
                        return;
                    }
                    if(!cbPayPaper.isChecked())
                    {
                        PublicFunction.showToast(GetMoneyActivity.this, "请先同意共享经济合作伙伴协议！", true);
                        return;
                    }
                    final String sGetMoney = mMoney.getText().toString().trim();
                    // The time is recorded even if GetMoney later rejects the amount, so any tap
                    // within 5000 ms of the last accepted one is refused.
                    if(timelast == 0) timelast = new Date().getTime();
                    else {
                        long timenow = new Date().getTime();
                        if (timenow - timelast <= 5000) {
                            Toast.makeText(GetMoneyActivity.this, "点击提款按钮需间隔5秒！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        timelast = timenow;
                    }
                    // Clearing the box runs the watcher and CalcFee again; the amount has already
                    // been read into sGetMoney.
                    mMoney.setText("");
                    GetMoneyActivity.this.GetMoney(sGetMoney,sName,sBankId);
                    // The field is set after the request thread starts, but the reply is handled
                    // on the main thread only after this click handler returns, so the field is
                    // set by then.
                    GetMoneyActivity.this.sGetMoney=sGetMoney;
                    break;
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so this Handler uses the main
     * looper and can touch views.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 785: //获得实名认证信息
                    Map<String, String> prove = (Map<String, String>) msg.obj;
                    // Kept for the name check, GetMoney's ID and bank lookups and the success
                    // screen.
                    mProve = prove;
                    String msg0 = PublicFunction.GetMapValue(prove, "msg");
                    String cardName = PublicFunction.GetMapValue(prove, "cardName");
                    String cardId = PublicFunction.GetMapValue(prove, "cardId");
                    String bankFront = PublicFunction.GetMapValue(prove, "bankFront");
                    String cardBack	 = PublicFunction.GetMapValue(prove, "cardBack");
                    String bankAddress	 = PublicFunction.GetMapValue(prove, "bankAddress");
                    String bankName	 = PublicFunction.GetMapValue(prove, "bankName");
                    String type	 = PublicFunction.GetMapValue(prove, "type");
                    String cardFront	 = PublicFunction.GetMapValue(prove, "cardFront");
                    String cardHand	 = PublicFunction.GetMapValue(prove, "cardHand");
                    String sBankId = PublicFunction.GetMapValue(prove, "bankId");
                    String zfb = PublicFunction.GetMapValue(prove, "zfb");
                    try {
                        // Only the last four digits are shown, e.g. "6222020012345678" gives
                        // "5678"; ids of four characters or fewer are shown whole.
                        if(sBankId.length() > 4)
                            sBankId = sBankId.substring(sBankId.length() - 4, sBankId.length());
                        mTvBankInfo.setText("将钱包余额提现到结算卡(尾号"+sBankId+")");
                        mTvBankId.setText(bankName + " " + sBankId);

                        // Prefills the name and Alipay account from the record; empty values leave
                        // what the user typed.
                        if (!cardName.isEmpty())
                            mEtName.setText(cardName);
                        if (!zfb.isEmpty())
                            mEtZfb.setText(zfb);
                    }
                    catch (Exception e){
                    }

                    // Closes the dialog opened by GetData even if filling the views threw.
                    LoadingUtil.Dialog_close();

                    break;
                case 786: //获得实名认证信息失败
                    LoadingUtil.Dialog_close();
                    Toast.makeText(GetMoneyActivity.this, "实名认证信息获取失败！", Toast.LENGTH_SHORT).show();
                    break;
                case 4245: //获取可提余额成功
                {
                    Map<String, String> hMap = (Map<String, String>) msg.obj;
                    String sMoney = "可提现金额："+"￥"+PublicFunction.GetMapValue000(hMap, "money");
                    mMoneyAble.setText(sMoney);
                    // Stored for GetMoney's upper-bound check.
                    dMoneyAble = Double.parseDouble(PublicFunction.GetMapValue000(hMap, "money"));
                }
                    break;
                case 4246: //获取可提余额失败
                    Toast.makeText(GetMoneyActivity.this, "可提余额获取失败！", Toast.LENGTH_SHORT).show();
                    break;
                case 4247: //提款成功
                {
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    // The success screen reads these static fields, so they are set before it
                    // starts.
                    GetMoneySuccessActivity.mProve = mProve;
                    GetMoneySuccessActivity.sMoney = sGetMoney;
                    GetMoneySuccessActivity.nType = nType;
                    Intent intent = new Intent(GetMoneyActivity.this, GetMoneySuccessActivity.class);
                    startActivity(intent);
                    // Reloads the record and the balance so the screen shows the balance after the
                    // withdrawal.
                    GetData();
                }
                    break;
                case 4248: //提款失败
                {
                    // On failure the message object is the error text, shown as a toast over the
                    // failure screen.
                    String sMsg =(String) msg.obj;
                    Intent intent = new Intent(GetMoneyActivity.this, GetMoneyFailActivity.class);
                    startActivity(intent);
                    GetData();
                    PublicFunction.showToast(GetMoneyActivity.this, sMsg, true);
                }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Validates the amount, then sends the payout request on a new thread; the reply arrives at
     * myhandler as 4247 or 4248.
     */
    private void GetMoney(final String sGetMoney, final String sName, final String sBankId)
    {
        double dMoney = 0;
        // An empty amount stays 0 and is rejected by the minimum check below.
        if(!sGetMoney.isEmpty())
            dMoney = Double.parseDouble(sGetMoney);
        // The minimum of 20 matches the notice shown in onCreate.
        if(dMoney < 20) {
            Toast.makeText(this, "最低提现金额不能小于20元！", Toast.LENGTH_SHORT).show();
            return;
        }
        if(dMoney > dMoneyAble) {
            Toast.makeText(this, "提现金额不可大于可提余额！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The ID number comes from the verification record, and the bank phone is the logged-in
        // user's phone.
        final String idCard = PublicFunction.GetMapValue(mProve, "cardId");
        String bankLink = PublicFunction.GetMapValue(mProve, "bankName");
        final String sBankPhone = Global.UserPhone;
        new Thread()
        {
            public void run() {
                // Same kind-to-code mapping as GetData: kind 1 sends "2", kind 2 sends "1", and
                // the others send their own number.
                if(nType == 1) {
                    dbUtil.Pay(sName, sBankId, "2", sGetMoney, sBankPhone, idCard, Global.Agent, Global.AgentName, myhandler);
                }
                else if(nType == 2) {
                    dbUtil.Pay(sName, sBankId, "1", sGetMoney, sBankPhone, idCard, Global.Agent, Global.AgentName, myhandler);
                }
                else if(nType == 3) {
                    dbUtil.Pay(sName, sBankId, "3", sGetMoney, sBankPhone, idCard, Global.Agent, Global.AgentName, myhandler);
                }
                else if(nType == 4) {
                    dbUtil.Pay(sName, sBankId, "4", sGetMoney, sBankPhone, idCard, Global.Agent, Global.AgentName, myhandler);
                }
                else if(nType == 5) {
                    dbUtil.Pay(sName, sBankId, "5", sGetMoney, sBankPhone, idCard, Global.Agent, Global.AgentName, myhandler);
                }
                else if(nType == 6) {
                    dbUtil.Pay(sName, sBankId, "6", sGetMoney, sBankPhone, idCard, Global.Agent, Global.AgentName, myhandler);
                }
                else if(nType == 7) {
                    dbUtil.Pay(sName, sBankId, "7", sGetMoney, sBankPhone, idCard, Global.Agent, Global.AgentName, myhandler);
                }
                else if(nType == 8) {
                    dbUtil.Pay(sName, sBankId, "8", sGetMoney, sBankPhone, idCard, Global.Agent, Global.AgentName, myhandler);
                }

            }
        }.start();

    }

    /**
     * Groups an id into blocks of four separated by spaces; ids longer than 15 characters first go
     * through PublicFunction.GetStarString.
     */
    public String ChangeBankId(String  strId)
    {
        if(strId.length() > 15)
            strId = PublicFunction.GetStarString(strId, 0, 4);
        StringBuffer stringBuffer1 = new StringBuffer(strId);
        // 每四位之间加空格
        if(stringBuffer1.length() > 16)
            stringBuffer1.insert(16, " ");
        if(stringBuffer1.length() > 12)
            stringBuffer1.insert(12, " ");
        if(stringBuffer1.length() > 8)
            stringBuffer1.insert(8, " ");
        if(stringBuffer1.length() > 4)
            stringBuffer1.insert(4, " ");  //前四位之后加空格
        String sBankId="";
        // Copies the buffer one character at a time, giving the same text as its toString.
        for(int i=0; i<stringBuffer1.length(); i++)
        {
            sBankId = sBankId + stringBuffer1.charAt(i);
        }
        return sBankId;
    }

}
