package com.example.administrator.tsposappdtlm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 订单管理: shop orders (type 1) and exchange orders (type 2), each in its own list with a tab.
 * Both lists are reloaded on every resume, so an order shipped in SendActivity shows its new
 * status when the user comes back.
 */
public class ShopOrderActivity extends BaseActivity {
    private DBUtil dbUtil;
    private TextView mTvBack;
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
        GetData();
    }

    /**
     * Both requests answer with the same codes, so each list type gets its own handler.
     */
    public void GetData() {
        LoadingUtil.Loading_show(ShopOrderActivity.this);
        new Thread() {
            public void run() {
                dbUtil.GetOrderList(Global.Agent, "1", shophandler);
                dbUtil.GetOrderList(Global.Agent, "2", exchangehandler);
            }
        }.start();
    }

    //商城订单
    public Handler shophandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4451: //获取订单列表成功
                    ArrayList<Map<String, String>> listOrder = (ArrayList<Map<String, String>>) msg.obj;
                    listShop.setAdapter(new ShopListAdapter(ShopOrderActivity.this, R.layout.layoutshoplist, listOrder, 1));
                    LoadingUtil.Dialog_close();
                    break;
                case 4452: //获取订单列表失败
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    //兑换订单
    public Handler exchangehandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4451: //获取订单列表成功
                    ArrayList<Map<String, String>> listOrder = (ArrayList<Map<String, String>>) msg.obj;
                    listExchange.setAdapter(new ShopListAdapter(ShopOrderActivity.this, R.layout.layoutshoplist, listOrder, 2));
                    LoadingUtil.Dialog_close();
                    break;
                case 4452: //获取订单列表失败
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    public void InitToolbar() {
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

        TextView tvTile = (TextView) findViewById(R.id.tvtitle);
        tvTile.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
