/*
 * Loads the agent's terminals on a worker thread, shows them through ListPosAdapter, and ships the
 * chosen serial numbers for the current order. Both DBUtil calls report back through myhandler, so
 * results arrive as message codes on the main thread. There the loading dialog is closed and the
 * list or a toast is updated. listSel is the only selection state, and the adapter changes it
 * through the static instance. Sending with nothing chosen stops at a toast, and a successful
 * shipment closes the screen.
 */
package com.example.administrator.tsposappdtlm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发货. ShopListAdapter sets the statics nType and sOrderNo before starting it. The agent's
 * terminals are listed by ListPosAdapter, which keeps the chosen ones here through sendActivity
 * (isSel, AddPos, DelPos); the button ships the chosen terminals for the order with SendPos.
 */
public class SendActivity extends ToolbarActivity {
    /**
     * Set in onCreate so the adapter reaches the live screen's selection; it always points at the
     * most recently created instance.
     */
    public static SendActivity sendActivity;
    //订单列表类型 1商城订单 2兑换订单
    public static int nType = 0;
    //订单编号
    public static String sOrderNo = "";

    private DBUtil dbUtil;
    private Button mButSend;

    private ListView listView;
    private List<String> listPos;
    //已选中的机具
    private List<String> listSel = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        InitToolbar();
        sendActivity = this;
        dbUtil = new DBUtil();
        listView = (ListView) findViewById(R.id.listpos);
        mButSend = (Button) findViewById(R.id.butsend);
        mButSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendPos();
            }
        });
        GetData();
    }

    /**
     * Called for each row by the adapter to restore its checked state; matching is String.equals
     * on the serial.
     */
    public boolean isSel(String sn) {
        return listSel.contains(sn);
    }

    public void AddPos(String sn) {
        listSel.add(sn);
    }

    public void DelPos(String sn) {
        // remove(Object) drops only the first equal entry and does nothing if the serial is
        // absent.
        listSel.remove(sn);
    }

    public void GetData() {
        LoadingUtil.Loading_show(SendActivity.this);
        new Thread() {
            public void run() {
                // Runs off the main thread; the reply comes to myhandler as 4453 with the list or
                // as 4454.
                dbUtil.GetPosList(Global.Agent, myhandler);
            }
        }.start();
    }

    private void SendPos() {
        // Nothing chosen means there is nothing to ship.
        if (listSel.isEmpty()) {
            PublicFunction.showToast(SendActivity.this, "请选择要发货的机具！", true);
            return;
        }
        LoadingUtil.Loading_show(SendActivity.this);
        new Thread() {
            public void run() {
                // Passes listSel itself, not a copy, with the static order number set before this
                // screen opened.
                dbUtil.SendPos(Global.Agent, sOrderNo, listSel, myhandler);
            }
        }.start();
    }

    public Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4453: //获取机具列表成功
                    listPos = (List<String>) msg.obj;
                    InitList();
                    LoadingUtil.Dialog_close();
                    break;
                case 4454: //获取机具列表失败
                    LoadingUtil.Dialog_close();
                    break;
                case 4455: //发货成功
                    LoadingUtil.Dialog_close();
                    PublicFunction.showToast(SendActivity.this, "发货成功！", true);
                    finish();
                    break;
                case 4456: //发货失败
                    LoadingUtil.Dialog_close();
                    // On failure msg.obj holds the text to show; the selection is kept so the user
                    // can send again.
                    PublicFunction.showToast(SendActivity.this, (String) msg.obj, true);
                    break;
            }
        }
    };

    public void InitList() {
        // A fresh adapter for each load; row checks come from isSel, because the selection lives
        // here and not in the adapter.
        ListPosAdapter listAdapter = new ListPosAdapter(SendActivity.this, R.layout.layoutposlist, listPos);
        listView.setAdapter(listAdapter);
    }
}
