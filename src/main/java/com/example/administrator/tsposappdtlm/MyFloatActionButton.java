package com.example.administrator.tsposappdtlm;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Floating button at the screen edge. hideAnimation tucks half of it behind the right edge and
 * fades it; showAnimation brings it back. isHide records which one was played last.
 */
public class MyFloatActionButton extends AppCompatTextView {
    public Animation showAnimation;
    public Animation hideAnimation;
    public boolean isHide = false;

    public MyFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showAnimation = InitAnimation(0.5f, 0f, 0.5f, 1.0f);
        hideAnimation = InitAnimation(0f, 0.5f, 1.0f, 0.5f);
    }

    //横向移动 fromX -> toX（自身宽度的比例），透明度 fromAlpha -> toAlpha，停在终点
    private Animation InitAnimation(float fromX, float toX, float fromAlpha, float toAlpha) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        set.setDuration(500);
        set.setFillAfter(true);
        return set;
    }
}
