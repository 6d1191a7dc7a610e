package com.peldetia.mycollection;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: starts the app as a user does and plays the JS side of RN. */
public final class RunningApp {

    /** Starts MainActivity (the app's Application is already created by Robolectric) and returns the RN instance. */
    public static ReactInstanceManager start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return rn();
    }

    public static ReactInstanceManager rn() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /** The calls Java made on the JS module named module, e.g. "RCTDeviceEventEmitter". */
    public static List<ReactContext.JSCall> jsCalls(String module) {
        List<ReactContext.JSCall> calls = new ArrayList<>();
        for (ReactContext.JSCall call : rn().getReactApplicationContext().getJSCalls()) {
            if (call.module.equals(module)) {
                calls.add(call);
            }
        }
        return calls;
    }

    /** Runs the main looper until condition holds (background threads post to it), failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
