package com.example.administrator.tsposappdtlm;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息详情: 显示 mapInfo 的标题、时间和内容，打开前设置 mapInfo
 */
public class MessageInfoActivity extends BaseActivity {
    public static Map<String, String> mapInfo = new HashMap<String, String>();

    private TextView mTvBack;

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

    public void InitToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusBarHeight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        mTvBack = (TextView) findViewById(R.id.tvback);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
