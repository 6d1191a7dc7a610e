/*
 * Bridges push registration and page tracking between JavaScript and native code. The constructor
 * stores the React context in a static field used by getJPushRegistrationID and sendEvent, so both
 * need a module to have been created first. JavaScript reports the visible page through
 * setCurrentPage, and the push receiver reads it back through getCurrentPage.
 */
package com.peldetia.mycollection.modules;

import cn.jpush.android.api.JPushInterface;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import javax.annotation.Nullable;

public class JPushRegistrationModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext context;
    /**
     * Stays null until JavaScript first calls setCurrentPage.
     */
    private static String currentPage = null; //当前页面的名字

    public JPushRegistrationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "JPushRegistration";
    }

    @ReactMethod
    public void getJPushRegistrationID(Callback successCallback) {
        String rid = JPushInterface.getRegistrationID(context);
        successCallback.invoke(rid);
    }

    @ReactMethod
    public void setCurrentPage(String name) {
        currentPage = name;
    }

    public static String getCurrentPage() {
        return currentPage;
    }

    /**
     * Emits on the device event emitter under the given name; params may be null.
     */
    public static void sendEvent(String eventName, @Nullable WritableMap params) {
        context
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
