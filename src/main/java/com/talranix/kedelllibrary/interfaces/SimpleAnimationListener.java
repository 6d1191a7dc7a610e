package com.talranix.kedelllibrary.interfaces;

import android.view.animation.Animation;

/**
 * 动画监听的空实现，只需重写用到的方法
 */
public class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
