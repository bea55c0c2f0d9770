package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * 会议专区 (home entry mettingarea): the titled screen only.
 */
public class MeetingAreaActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_area);

        InitToolbar();
    }
}
