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

    public MyFloatActionButton(Context context) {
        super(context);
        InitAnimation();
    }

    public MyFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitAnimation();
    }

    public MyFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        InitAnimation();
    }

    private void InitAnimation() {
        AnimationSet show = new AnimationSet(true);
        show.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        show.addAnimation(new AlphaAnimation(0.5f, 1.0f));
        show.setDuration(500);
        show.setFillAfter(true);
        showAnimation = show;

        AnimationSet hide = new AnimationSet(true);
        hide.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        hide.addAnimation(new AlphaAnimation(1.0f, 0.5f));
        hide.setDuration(500);
        hide.setFillAfter(true);
        hideAnimation = hide;
    }
}
