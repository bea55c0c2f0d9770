/*
 * Shows the title, time and content of the message map that the caller places in mapInfo before
 * starting this screen.
 */
package com.example.administrator.tsposappdtlm;

import android.os.Bundle;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息详情: 显示 mapInfo 的标题、时间和内容，打开前设置 mapInfo
 */
public class MessageInfoActivity extends ToolbarActivity {
    /**
     * Starts as an empty map, so opening the screen without setting it shows three empty fields,
     * because GetMapValue turns a missing key into "".
     */
    public static Map<String, String> mapInfo = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_info);
        InitToolbar();

        TextView tvTitle = (TextView) findViewById(R.id.textmsgtitle);
        tvTitle.setText(PublicFunction.GetMapValue(mapInfo, "title"));
        TextView tvTime = (TextView) findViewById(R.id.textmsgtime);
        tvTime.setText(PublicFunction.GetMapValue(mapInfo, "time"));
        TextView tvContent = (TextView) findViewById(R.id.textmsgcontent);
        tvContent.setText(PublicFunction.GetMapValue(mapInfo, "content"));
    }
}
