/*
 * Singleton registry that fans a landscape or portrait switch out to every registered callback.
 * Observers are held weakly, so registering does not keep a view alive, and a collected callback
 * simply drops out of the set.
 */
package com.talranix.kedelllibrary.utils;

import com.talranix.kedelllibrary.interfaces.OnOrientationCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 屏幕方向帮助类（被观察者）：屏幕方向改变时通知注册的视图
 */
public class OrientationHelper {
    private static final OrientationHelper instance = new OrientationHelper();
    // 弱引用，视图销毁后自动移除
    private final Set<OnOrientationCallback> observers = Collections.newSetFromMap(new WeakHashMap<OnOrientationCallback, Boolean>());

    private OrientationHelper() {
    }

    public static OrientationHelper getInstance() {
        return instance;
    }

    public void registerObserver(OnOrientationCallback observer) {
        observers.add(observer);
    }

    /**
     * 通知所有观察者切换为横屏或竖屏
     */
    public void setLandscape(boolean isLandscape) {
        // Iterates a copy, so a callback that registers another observer cannot break the loop
        // with a concurrent modification.
        for (OnOrientationCallback observer : new ArrayList<>(observers)) {
            if (isLandscape) {
                observer.setViewLandscape();
            } else {
                observer.setViewPortrait();
            }
        }
    }
}
