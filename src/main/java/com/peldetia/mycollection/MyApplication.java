/*
 * Application entry point that supplies the React Native host and exposes process-wide statics:
 * the application instance, a main-thread Handler and the activity currently in the foreground.
 * onCreate fills these statics before JPush starts, so the static getters return null if they are
 * read before onCreate runs. The foreground activity is tracked by a lifecycle callback that sets
 * it on resume and clears it on pause.
 */
package com.peldetia.mycollection;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

public class MyApplication extends Application implements ReactApplication {
    private static MyApplication instance;
    private static Handler mainThreadHandler;
    private static Activity currentActivity; //当前在前台的Activity

    /**
     * Built once per application with MyReactPackage as its only package, so every native module
     * and view manager comes from there.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Collections.<ReactPackage>singletonList(new MyReactPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Bound to the main looper, so runnables posted from any thread run on the UI thread.
        mainThreadHandler = new Handler(getMainLooper());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume is the point where an activity becomes the foreground one.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears the field only if the pausing activity is still the current one, so a
                // late pause cannot wipe an activity that has already resumed; between a pause and
                // the next resume the getter returns null.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        JPushInterface.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Handler getMainThreadHander() {
        return mainThreadHandler;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
