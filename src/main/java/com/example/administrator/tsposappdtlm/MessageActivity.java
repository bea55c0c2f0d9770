/*
 * Shows two message lists from GetMessageList, one per tab, and opens a detail screen for a tapped
 * message. GetMessage runs both requests on one background thread. The Handler runs on the main
 * thread and fills the matching adapter for each result code. Tapping a row hands its map to
 * MessageInfoActivity through the static mapInfo before starting it, so the detail screen reads
 * the row tapped last. FreshTab switches which list is visible and highlights the matching tab
 * text.
 */
package com.example.administrator.tsposappdtlm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.tsposappdtlm.adapter.BaseViewHolder;
import com.example.administrator.tsposappdtlm.adapter.CommonAdapter;

import java.util.List;
import java.util.Map;

/**
 * 消息: 两个列表，GetMessageList 类型 "1"(左) 和 "0"(右)，点击打开消息详情
 */
public class MessageActivity extends ToolbarActivity {
    /**
     * Tab labels; the selected one is drawn in colorPrimary, the other in backcolor.
     */
    private TextView mTvLeft, mTvRight;
    private ListView listViewLeft, listViewRight;
    /**
     * Both adapters start empty and are filled only from myhandler, so the lists stay blank until
     * a result arrives.
     */
    private CommonAdapter<Map<String, String>> adapterLeft, adapterRight;
    private DBUtil dbUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        InitToolbar();

        dbUtil = new DBUtil();
        listViewLeft = (ListView) findViewById(R.id.listleft);
        listViewRight = (ListView) findViewById(R.id.listright);
        adapterLeft = new MessageAdapter();
        adapterRight = new MessageAdapter();
        listViewLeft.setAdapter(adapterLeft);
        listViewRight.setAdapter(adapterRight);
        // One listener serves both lists; getItemAtPosition asks whichever list was tapped, so the
        // map belongs to the tab the user touched.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before startActivity because MessageInfoActivity reads this static field in
                // its onCreate.
                MessageInfoActivity.mapInfo = (Map<String, String>) parent.getItemAtPosition(position);
                Intent intent = new Intent(MessageActivity.this, MessageInfoActivity.class);
                startActivity(intent);
            }
        };
        listViewLeft.setOnItemClickListener(itemClickListener);
        listViewRight.setOnItemClickListener(itemClickListener);

        mTvLeft = (TextView) findViewById(R.id.tvleft);
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FreshTab(true);
            }
        });
        mTvRight = (TextView) findViewById(R.id.tvright);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FreshTab(false);
            }
        });

        GetMessage();
    }

    /**
     * true shows the left list and hides the right with GONE so it takes no space; false does the
     * reverse. onCreate never calls it, so visibility and colours start as the layout sets them.
     */
    public void FreshTab(boolean bLeft) {
        listViewLeft.setVisibility(bLeft ? View.VISIBLE : View.GONE);
        listViewRight.setVisibility(bLeft ? View.GONE : View.VISIBLE);
        mTvLeft.setTextColor(ContextCompat.getColor(this, bLeft ? R.color.colorPrimary : R.color.backcolor));
        mTvRight.setTextColor(ContextCompat.getColor(this, bLeft ? R.color.backcolor : R.color.colorPrimary));
    }

    /**
     * 两个请求在同一个线程里先后执行，第二个的结果(4405/4406)关闭加载框
     */
    public void GetMessage() {
        // The loading dialog is shown on the main thread before the worker starts; the network
        // calls run off the main thread and report back only through myhandler.
        LoadingUtil.Loading_show(MessageActivity.this);
        new Thread() {
            public void run() {
                dbUtil.GetMessageList(Global.UserPhone, "1", myhandler);
                dbUtil.GetMessageList(Global.UserPhone, "0", myhandler);
            }
        }.start();
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch the adapters and the
     * dialog. 4403 fills the left list without closing the dialog. 4405 fills the right list and
     * closes it. 4406 closes it and leaves the lists unchanged. Other codes are ignored.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4403:
                    adapterLeft.setNewData((List<Map<String, String>>) msg.obj);
                    break;
                case 4405:
                    adapterRight.setNewData((List<Map<String, String>>) msg.obj);
                    LoadingUtil.Dialog_close();
                    break;
                case 4406:
                    LoadingUtil.Dialog_close();
                    break;
            }
        }
    };

    private class MessageAdapter extends CommonAdapter<Map<String, String>> {
        MessageAdapter() {
            super(MessageActivity.this, R.layout.layoutmessageitem);
        }

        @Override
        protected void convert(BaseViewHolder holder, Map<String, String> item, int position) {
            holder.setText(R.id.textmsgtitle, PublicFunction.GetMapValue(item, "title"));
            holder.setText(R.id.textmsgtime, PublicFunction.GetMapValue(item, "time"));
            //未读
            View vStatus = holder.getView(R.id.textmsgstatus);
            // A message is marked unread only when its status is exactly "0"; a missing status
            // reads as "" and shows as read. INVISIBLE keeps the marker's space so rows stay
            // aligned.
            vStatus.setVisibility(PublicFunction.GetMapValue(item, "status").equals("0") ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
