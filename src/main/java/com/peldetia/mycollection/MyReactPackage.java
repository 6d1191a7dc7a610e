/*
 * Registers the app's native modules and view managers with React Native. MyApplication's
 * ReactNativeHost supplies this package, and React Native calls both factory methods with the
 * application's React context. Each call builds new instances, so nothing is shared between two
 * calls.
 */
package com.peldetia.mycollection;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.peldetia.mycollection.modules.DownloadModule;
import com.peldetia.mycollection.modules.JPushRegistrationModule;
import com.peldetia.mycollection.modules.SoftInputModeModule;
import com.peldetia.mycollection.modules.UMengLoginModule;
import com.peldetia.mycollection.views.BuyTimeTrendChartViewManager;
import com.peldetia.mycollection.views.CourierWebViewManager;
import com.peldetia.mycollection.views.KLineChartViewManager;
import com.peldetia.mycollection.views.StockDetailsViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * 交给RN的原生模块与组件
 */
public class MyReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The four native modules get the React context; the four view managers below are built
        // without it.
        return Arrays.<NativeModule>asList(
                new DownloadModule(reactContext),
                new JPushRegistrationModule(reactContext),
                new SoftInputModeModule(reactContext),
                new UMengLoginModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new BuyTimeTrendChartViewManager(),
                new CourierWebViewManager(),
                new KLineChartViewManager(),
                new StockDetailsViewManager());
    }
}
