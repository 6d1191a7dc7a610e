/*
 * Lets JavaScript switch the soft-keyboard mode of the activity that MyApplication reports as
 * current.
 */
package com.peldetia.mycollection.modules;

import android.view.WindowManager;

import com.peldetia.mycollection.MyApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SoftInputModeModule extends ReactContextBaseJavaModule {

    private static final String NAME = "SoftInputModeModule";

    public SoftInputModeModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void setActivitySoftInputMode(final String tag) {
        // Posted to the main-thread handler so the window is changed on the UI thread. The tag
        // "im" selects resize mode and any other value selects pan; tag must not be null.
        MyApplication.getMainThreadHander().post(new Runnable() {
            @Override
            public void run() {
                if(tag.equals("im")) {
                    MyApplication.getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                } else {
                    MyApplication.getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                }
            }
        });
    }
}
