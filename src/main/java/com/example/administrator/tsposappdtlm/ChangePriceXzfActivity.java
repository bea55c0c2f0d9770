/*
 * Edit form bound to the static mMapPrice: onCreate fills one EditText per key, and SavePrice
 * copies the trimmed texts back, turns the whole map into JSON and posts it with
 * DBUtil.ChangePrice on a worker thread. Subclasses replace the layout, keys and ids in their
 * constructor, before onCreate reads them.
 */
package com.example.administrator.tsposappdtlm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改下级代理商的费率。sAgentId 和 mMapPrice 由 AgentInfoXzfActivity 在打开前设置，
 * 修改写回同一个 mMapPrice。ChangeReturnXzfActivity 用同样的方式修改返现的键。
 */
public class ChangePriceXzfActivity extends ToolbarActivity {
    public static String sAgentId = "";
    public static Map<String, String> mMapPrice = new HashMap<String, String>();

    // The layout, the mMapPrice keys this screen edits and the EditText ids showing them, in order.
    protected int mLayoutId = R.layout.activity_change_price_xzf;
    protected String[] mKeys = {"notFrozen", "oldFrozen", "newFrozen", "costOne", "costTwo", "price"};
    protected int[] mEditIds = {R.id.editnotfrozen, R.id.editoldfrozen, R.id.editnewfrozen,
            R.id.editcostone, R.id.editcosttwo, R.id.editprice};
    private EditText[] mEdits;
    private Button butEnter;
    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mLayoutId);
        InitToolbar();

        dbUtil = new DBUtil();
        mEdits = new EditText[mKeys.length];
        // mKeys and mEditIds are paired by index, so both arrays must have the same length.
        for (int i = 0; i < mKeys.length; i++) {
            mEdits[i] = (EditText) findViewById(mEditIds[i]);
            mEdits[i].setText(PublicFunction.GetMapValue(mMapPrice, mKeys[i]));
        }

        butEnter = (Button) findViewById(R.id.butenter);
        butEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SavePrice();
            }
        });
    }

    public void SavePrice() {
        for (int i = 0; i < mKeys.length; i++) {
            // The shared map is written before the request, so the edits stay in mMapPrice even if
            // the server rejects them.
            mMapPrice.put(mKeys[i], mEdits[i].getText().toString().trim());
        }
        // Every key in mMapPrice is sent, including keys this screen does not show.
        final String sPrice = dbUtil.MapToJson(mMapPrice);

        LoadingUtil.Loading_show(ChangePriceXzfActivity.this);
        new Thread() {
            public void run() {
                dbUtil.ChangePrice(Global.Agent, sAgentId, sPrice, myhandler);
            }
        }.start();
    }

    /**
     * 4457 refreshes the agent screen through its static reference and closes this form; 4458
     * shows the failure text and keeps the form open.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4457:
                    LoadingUtil.Dialog_close();
                    // AgentInfoXzfActivity.agentInfoXzfActivity must be non-null when this reply
                    // arrives.
                    AgentInfoXzfActivity.agentInfoXzfActivity.GetAgentInfo();
                    finish();
                    break;
                case 4458:
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(ChangePriceXzfActivity.this, (String) msg.obj, true);
                    break;
            }
        }
    };
}
