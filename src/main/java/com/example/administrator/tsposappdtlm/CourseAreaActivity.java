package com.example.administrator.tsposappdtlm;

import android.os.Bundle;

/**
 * 课程专区 (home entry coursearea): the titled screen only.
 */
public class CourseAreaActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_area);

        InitToolbar();
    }
}
