/*
 * Gives subclasses one InitToolbar call that pads the toolbar below the status bar, makes it the
 * action bar, wires the back label to finish and bolds the title.
 */
package com.example.administrator.tsposappdtlm;

import android.graphics.Typeface;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen with the shared toolbar, set up as AboutActivity does it: call InitToolbar after
 * setContentView; tvback finishes, tvtitle is bold.
 */
public class ToolbarActivity extends BaseActivity {

    public void InitToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.layouttoolbar);
        int statusbarheight = PublicFunction.getStatusBarHeight(this);
        toolbar.setPadding(0, statusbarheight, 0, 0);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // The height grows by the padding so the content keeps its size: a 56 px bar under a 24 px
        // status bar becomes 80 px. A second call would add the padding again.
        layoutParams.height += statusbarheight;
        toolbar.setLayoutParams(layoutParams);
        setSupportActionBar(toolbar);
        TextView tvBack = (TextView) findViewById(R.id.tvback);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvtitle);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
