package com.peldetia.mycollection;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;

import com.talranix.kedelllibrary.stock.KLineChartView;
import com.talranix.kedelllibrary.stock.KLineData;
import com.talranix.kedelllibrary.stock.widget.KLineChartLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: starts the app as a user does and plays the JS side of RN. */
public final class RunningApp {

    /** Starts MainActivity (the app's Application is already created by Robolectric) and returns the RN instance. */
    public static ReactInstanceManager start() {
        // setup() takes MainActivity through create, start and resume.
        Robolectric.buildActivity(MainActivity.class).setup();
        return rn();
    }

    public static ReactInstanceManager rn() {
        // Reads the instance from the application's host, so any call, even after start(), reaches
        // the same manager.
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    /** The calls Java made on the JS module named module, e.g. "RCTDeviceEventEmitter". */
    public static List<ReactContext.JSCall> jsCalls(String module) {
        List<ReactContext.JSCall> calls = new ArrayList<>();
        for (ReactContext.JSCall call : rn().getReactApplicationContext().getJSCalls()) {
            // The match is exact: "RCTEventEmitter" does not pick up calls on
            // "RCTDeviceEventEmitter".
            if (call.module.equals(module)) {
                calls.add(call);
            }
        }
        return calls;
    }

    /** Lays out and draws view on a bitmap of its size (the charts work out their geometry while drawing). */
    public static void draw(View view) {
        // Runs pending layout first. A view with width or height 0 would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event comes from a pool; it must not be used after recycle.
        event.recycle();
    }

    /** A finger held at (x, y) past the charts' 200 ms long-press delay; the chart is drawn with what it holds by then. */
    public static void longPress(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // 300 ms clears the 200 ms delay with a margin. idleFor advances the looper clock, so the
        // delayed long-press actually fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        draw(view);
        // A move at the same point, after the draw, so the chart answers with the geometry of the
        // data it holds now.
        touch(view, MotionEvent.ACTION_MOVE, x, y);
    }

    public static void tap(View view, float x, float y) {
        // No idle between down and up, so the long-press delay never elapses and this stays a tap.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** The bars the K-line chart of layout shows, read by long-pressing its first bar on screen. */
    public static ArrayList<KLineData> barsShown(KLineChartLayout layout) {
        KLineChartView chart = layout.getKlinechartview();
        final List<ArrayList<KLineData>> shown = new ArrayList<>();
        layout.setOnKLineDataChangeListener((data, position, num, touchX) -> shown.add(data));
        draw(chart);
        // 2 px inside the left stroke lands on the first bar on screen.
        float x = chart.getStrokeWidth() + chart.getStrokeLeft() + 2;
        longPress(chart, x, chart.getHeight() / 3f);
        touch(chart, MotionEvent.ACTION_UP, x, chart.getHeight() / 3f);
        // null when the chart reported nothing, for example before its bars have loaded;
        // waitForBars retries on null.
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** Waits until the K-line chart of layout shows bars (they load on worker threads), and returns them. */
    public static ArrayList<KLineData> waitForBars(KLineChartLayout layout) {
        final List<ArrayList<KLineData>> shown = new ArrayList<>();
        waitFor(() -> {
            ArrayList<KLineData> bars = barsShown(layout);
            // add() returns true, so the condition holds only once a non-null list has been kept.
            return bars != null && shown.add(bars);
        });
        return shown.get(0);
    }

    /** Runs the main looper until condition holds (background threads post to it), failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        // Wall-clock time, not looper time, because the worker threads run in real time.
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
                // Gives the worker threads real time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
