/*
 * Two hooks that an implementer fills in to lay out its views for each orientation.
 */
package com.talranix.kedelllibrary.interfaces;

/**
 * 屏幕方向观察者：竖屏、横屏时各自调整视图
 */
public interface OnOrientationCallback {

    void setViewPortrait();

    void setViewLandscape();
}
