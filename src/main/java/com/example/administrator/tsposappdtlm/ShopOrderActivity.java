/*
 * Lists the agent's shop and exchange orders; two tab labels swap which ListView is shown and
 * which label is highlighted. Loading starts on every onResume: one worker thread requests type 1
 * and then type 2 through DBUtil. Each reply comes back to a handler bound to its own ListView and
 * type. A success installs a new ShopListAdapter carrying that type, while a failure only closes
 * the loading dialog and leaves the earlier rows in place.
 */
package com.example.administrator.tsposappdtlm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 订单管理: shop orders (type 1) and exchange orders (type 2), each in its own list with a tab.
 * Both lists are reloaded on every resume, so an order shipped in SendActivity shows its new
 * status when the user comes back.
 */
public class ShopOrderActivity extends ToolbarActivity {
    private DBUtil dbUtil;
    private TextView mTvShopOrder;
    private TextView mTvExchangeOrder;

    private ListView listShop;
    private ListView listExchange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_order);
        InitToolbar();
        dbUtil = new DBUtil();
        listShop = (ListView) findViewById(R.id.listshoporder);
        listExchange = (ListView) findViewById(R.id.listexchangeorder);

        mTvShopOrder = (TextView) findViewById(R.id.tvshoporder);
        mTvShopOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the chosen tab and hides the other list; the two listeners mirror
                // each other and must be changed together.
                mTvShopOrder.setTextColor(ContextCompat.getColor(ShopOrderActivity.this, R.color.colorPrimary));
                mTvExchangeOrder.setTextColor(ContextCompat.getColor(ShopOrderActivity.this, R.color.black));
                listShop.setVisibility(View.VISIBLE);
                listExchange.setVisibility(View.GONE);
            }
        });
        mTvExchangeOrder = (TextView) findViewById(R.id.tvexchangeorder);
        mTvExchangeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvShopOrder.setTextColor(ContextCompat.getColor(ShopOrderActivity.this, R.color.black));
                mTvExchangeOrder.setTextColor(ContextCompat.getColor(ShopOrderActivity.this, R.color.colorPrimary));
                listShop.setVisibility(View.GONE);
                listExchange.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first show, since onResume follows onCreate, so onCreate needs no load of
        // its own.
        GetData();
    }

    /**
     * Both requests answer with the same codes, so each list type gets its own handler.
     */
    public void GetData() {
        // Made on the main thread, so each no-argument Handler runs its replies on the main
        // looper.
        final Handler shophandler = OrderHandler(listShop, 1);
        final Handler exchangehandler = OrderHandler(listExchange, 2);
        LoadingUtil.Loading_show(ShopOrderActivity.this);
        new Thread() {
            public void run() {
                // Both requests run one after the other on the same worker; "1" and "2" match the
                // nType given to each handler.
                dbUtil.GetOrderList(Global.Agent, "1", shophandler);
                dbUtil.GetOrderList(Global.Agent, "2", exchangehandler);
            }
        }.start();
    }

    //订单列表 nType: 1商城订单 2兑换订单
    private Handler OrderHandler(final ListView listView, final int nType) {
        return new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 4451: //获取订单列表成功
                        ArrayList<Map<String, String>> listOrder = (ArrayList<Map<String, String>>) msg.obj;
                        // The type travels into the adapter, so a row in the exchange list is
                        // handled as type 2.
                        listView.setAdapter(new ShopListAdapter(ShopOrderActivity.this, R.layout.layoutshoplist, listOrder, nType));
                        LoadingUtil.Dialog_close();
                        break;
                    case 4452: //获取订单列表失败
                        LoadingUtil.Dialog_close();
                        break;
                }
            }
        };
    }
}
