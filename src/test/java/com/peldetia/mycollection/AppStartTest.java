package com.peldetia.mycollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainActivityStartsAndHandsRnEveryModuleAndComponent() {
        ReactInstanceManager rn = RunningApp.start();
        assertSame(MainActivity.class, MyApplication.getCurrentActivity().getClass());
        ReactContext.JSCall run = RunningApp.jsCalls("AppRegistry").get(0);
        assertEquals("runApplication", run.method);
        assertEquals("mycollection", run.args[0]);
        for (String module : new String[]{"AndroidDownload", "JPushRegistration", "SoftInputModeModule", "UMengLogin"}) {
            assertEquals(module, rn.getNativeModule(module).getName());
        }
        for (String component : new String[]{"BuyTimeTrendChartView", "CourierWebView", "KLineChartView", "StockDetailsView"}) {
            View view = rn.createView(component);
            assertNotNull(view.getParent());
        }
    }

    @Test
    public void softInputModeIsResizeForImAndPanOtherwise() {
        ReactInstanceManager rn = RunningApp.start();
        WindowManager.LayoutParams attributes = MyApplication.getCurrentActivity().getWindow().getAttributes();

        rn.callMethod("SoftInputModeModule", "setActivitySoftInputMode", "im");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                attributes.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);

        rn.callMethod("SoftInputModeModule", "setActivitySoftInputMode", "chat");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN,
                attributes.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
    }
}
