/*
 * Tests the BuyTimeTrendChartView component through a running React instance. Each test starts the
 * app and creates the component, then sets 240 JSON minutes as its minuteSourceData prop. It then
 * long-presses points on the inner TimeChartView and reads the floating-frame TextViews, the drawn
 * path or the recorded JS calls. The chart takes new data on a worker thread, so pressMinute and
 * RunningApp.waitFor redraw and press again until a frame appears. x turns a minute index into a
 * touch position from the chart's stroke geometry.
 */
package com.peldetia.mycollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.peldetia.mycollection.views.FloatFrameTimeChartView;
import com.talranix.kedelllibrary.stock.TimeChartView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;

import java.util.List;

/** The BuyTimeTrendChartView component: the time-share chart with its floating frames. */
@RunWith(RobolectricTestRunner.class)
public class TimeChartComponentTest {
    private ReactInstanceManager rn;
    private FloatFrameTimeChartView view;
    /**
     * view owns the two floating frames and their TextViews; chart is the TimeChartView inside it
     * that receives the touches.
     */
    private TimeChartView chart;

    @Before
    public void start() throws Exception {
        rn = RunningApp.start();
        view = rn.createView("BuyTimeTrendChartView");
        // chart must come from this view so presses and frame reads hit the same component.
        chart = view.getTimeChartView();
        rn.setProp(view, "minuteSourceData", minutes(10));
    }

    /** 240 minutes as JS sends them; minute i closes at open + i / 100. */
    private static String minutes(double open) throws Exception {
        JSONArray minutes = new JSONArray();
        for (int i = 0; i < 240; i++) {
            // Worked case for i = 10 and open 10: closePrice 10.10, volume 110, upperLowerPrice
            // 0.1, upperLowerPercent 1.0, and updateTime hour 9 + 40 / 60 = 9, minute 40 % 60 =
            // 40, giving "09:40". These are the values the frame test reads back.
            minutes.put(new JSONObject().put("preClosePrice", 10).put("lowestPrice", 9).put("highestPrice", 11)
                    .put("closePrice", open + i / 100.0).put("volume", 100 + i).put("turnover", 1000 + 10 * i)
                    .put("upperLowerPercent", i / 10.0).put("upperLowerPrice", i / 100.0).put("tradingDay", "20170103")
                    .put("updateTime", String.format("%02d:%02d:00", 9 + (30 + i) / 60, (30 + i) % 60)));
        }
        return minutes.toString();
    }

    @Test
    public void minutesGoToTheViewTheyAreSetOn() throws Exception {
        // A second component is created first; the 10.5 minutes must still reach view, where
        // minute 10 closes at 10.5 + 0.10 = 10.60.
        rn.createView("BuyTimeTrendChartView");
        rn.setProp(view, "minuteSourceData", minutes(10.5));
        RunningApp.waitFor(() -> {
            pressMinute(10);
            return text(R.id.tv_right_price_value).equals("10.60");
        });
    }

    @Test
    public void touchingAPointShowsItInTheFrameOppositeTheFinger() {
        // Minute 10 lies near the left edge, so the right frame shows; minute 200 lies near the
        // right edge, so the left one does.
        pressMinute(10);
        assertEquals(View.INVISIBLE, view.getLeftView().getVisibility());
        assertEquals(View.VISIBLE, view.getRightView().getVisibility());
        assertEquals("09:40", text(R.id.tv_right_time_value));
        assertEquals("10.10", text(R.id.tv_right_price_value));
        assertEquals("0.1", text(R.id.tv_right_zde_value));
        assertEquals("1.0%", text(R.id.tv_right_zdf_value));
        assertEquals("110.0", text(R.id.tv_right_cjl_value));

        pressMinute(200);
        assertEquals(View.VISIBLE, view.getLeftView().getVisibility());
        assertEquals(View.INVISIBLE, view.getRightView().getVisibility());
        // i = 200 gives 230 minutes past 9:00, so hour 9 + 3 and minute 50.
        assertEquals("12:50", text(R.id.tv_left_time_value));

        // Lifting the finger hides both frames.
        RunningApp.touch(chart, MotionEvent.ACTION_UP, x(200), chart.getHeight() / 3f);
        assertEquals(View.INVISIBLE, view.getLeftView().getVisibility());
        assertEquals(View.INVISIBLE, view.getRightView().getVisibility());
    }

    @Test
    public void pricesAllAtThePreviousCloseDrawAPriceLine() throws Exception {
        JSONArray flat = new JSONArray(minutes(10));
        for (int i = 0; i < flat.length(); i++) {
            // Every price equals preClosePrice 10, so the series has no spread between high and
            // low.
            flat.getJSONObject(i).put("closePrice", 10).put("lowestPrice", 10).put("highestPrice", 10);
        }
        rn.setProp(view, "minuteSourceData", flat.toString());
        // "10.00" only appears once the chart holds the flat data, not the earlier 10 + i / 100
        // series.
        RunningApp.waitFor(() -> {
            pressMinute(10);
            return text(R.id.tv_right_price_value).equals("10.00");
        });
        // Releases the press before drawing, since a release hides both frames.
        RunningApp.touch(chart, MotionEvent.ACTION_UP, x(10), chart.getHeight() / 3f);

        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // The first path recorded on the shadow canvas must have only finite Y values, even with a
        // zero price span.
        ShadowLegacyPath line = Shadow.extract(drawn.getDrawnPath(0));
        for (ShadowLegacyPath.Point point : line.getPoints()) {
            assertFalse(Float.isNaN(point.getY()));
        }
    }

    @Test
    public void anEmptySourceChangesNothing() {
        pressMinute(10);
        // An empty string is sent as the prop; minute 30 still reads "10:00" (30 + 30 = 60 gives
        // hour 10, minute 0), so the earlier data stays.
        rn.setProp(view, "minuteSourceData", "");
        pressMinute(30);
        assertEquals("10:00", text(R.id.tv_right_time_value));
    }

    @Test
    public void aTapSendsTopChangeToJsForTheView() {
        // Draws before tapping, as pressMinute does.
        RunningApp.draw(chart);
        RunningApp.tap(chart, x(100), chart.getHeight() / 3f);

        List<ReactContext.JSCall> events = RunningApp.jsCalls("RCTEventEmitter");
        // A single tap yields exactly one event call, carrying the component's id and "topChange".
        assertEquals(1, events.size());
        assertEquals(view.getId(), events.get(0).args[0]);
        assertEquals("topChange", events.get(0).args[1]);
    }

    /** Long-presses minute i, once the chart holds the data (it takes it on a worker thread). */
    private void pressMinute(int i) {
        // Retries draw and press until either frame is visible, because the data arrives
        // asynchronously.
        RunningApp.waitFor(() -> {
            RunningApp.draw(chart);
            RunningApp.longPress(chart, x(i), chart.getHeight() / 3f);
            return view.getLeftView().getVisibility() == View.VISIBLE || view.getRightView().getVisibility() == View.VISIBLE;
        });
    }

    private float x(int i) {
        // 240 minutes span 239 gaps across the width less two strokes, both insets and 2 px. For
        // example, a 478 px span gives spacing 2. The 0.2 offset puts the touch just past minute
        // i's point, such as 20.4 px past the start for minute 10.
        float spacing = (chart.getWidth() - chart.getStrokeWidth() * 2 - chart.getStrokeLeft() - chart.getStrokeRight() - 2) / 239;
        return chart.getStrokeWidth() + chart.getStrokeLeft() + 1 + spacing * (i + 0.2f);
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
