package com.peldetia.mycollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.peldetia.mycollection.views.FloatFrameKLineChartLayout;
import com.talranix.kedelllibrary.stock.KLineChartView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

/**
 * The KLineChartView component: K-line bars set from JS as a JSON string, the index prop and the
 * floating frame.
 */
@RunWith(RobolectricTestRunner.class)
public class KLineChartComponentTest {
    private ReactInstanceManager rn;
    private FloatFrameKLineChartLayout view;
    private KLineChartView chart;

    /** 60 daily bars as JS sends them; bar i closes at 10 + i / 10. */
    static String bars() throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i < 60; i++) {
            // Dividing by 10.0 keeps the division in floating point; with i / 10 the close would
            // only step every tenth bar. Bar 59 closes at 15.9.
            double close = 10 + i / 10.0;
            // Bar 42 gets tradingDay 20170215 (month 1 + 42 / 28 = 2, day 1 + 42 % 28 = 15) and
            // closes at 14.2. Every bar has turnover 10000.5 and turnoverRate 0.02.
            array.put(new JSONObject().put("closePrice", close).put("openPrice", close - 0.05)
                    .put("highestPrice", close + 0.1).put("lowestPrice", close - 0.1).put("volume", 1000 + i)
                    .put("turnover", 10000.5).put("upperLowerPercent", 0.01).put("upperLowerPrice", 0.1)
                    .put("turnoverRate", 0.02).put("tradingDay", String.format("2017%02d%02d", 1 + i / 28, 1 + i % 28))
                    .put("updateTime", "15:00:00"));
        }
        return array.toString();
    }

    @Before
    public void start() throws Exception {
        rn = RunningApp.start();
        view = rn.createView("KLineChartView");
        chart = view.getKLineChartLayout().getKlinechartview();
        rn.setProp(view, "kLineSourceData", bars());
        // Runs the main-looper work that setting the prop posted, so every test starts with the 60
        // bars in the chart.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sourceDataFillsTheChartWithVolumeAndTheIndexPropSwitchesIt() {
        // With source data set and no index prop, the chart starts on VOL.
        assertEquals(KLineChartView.IndexType.VOL, chart.getIndexType());
        for (String index : new String[]{"MACD", "KDJ", "RSI", "VOL"}) {
            rn.setProp(view, "currentStockIndex", index);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(index, chart.getIndexType().getValue());
        }
    }

    @Test
    public void eachViewKeepsItsOwnBarsWhenItsIndexChanges() throws Exception {
        FloatFrameKLineChartLayout other = rn.createView("KLineChartView");
        JSONArray fewer = new JSONArray(bars());
        // The other view gets only 30 bars, so if the two views shared their bars, view would
        // report 30 instead of 60.
        while (fewer.length() > 30) {
            fewer.remove(30);
        }
        rn.setProp(other, "kLineSourceData", fewer.toString());
        rn.setProp(view, "currentStockIndex", "MACD");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, RunningApp.barsShown(view.getKLineChartLayout()).size());
    }

    @Test
    public void sourceDataLoadsWhereTheDecimalSeparatorIsAComma() throws Exception {
        Locale locale = Locale.getDefault();
        // German uses a comma as the decimal separator. Parsing the JSON under it checks that
        // loading does not depend on the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            rn.setProp(view, "kLineSourceData", bars());
        } finally {
            // Restored in finally, so a failing prop set does not leave later tests running in
            // German.
            Locale.setDefault(locale);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // 10000.5 has a fractional part, and the delta is 0, so the turnover has to come back
        // exactly.
        assertEquals(10000.5, RunningApp.barsShown(view.getKLineChartLayout()).get(0).getCje(), 0);
    }

    @Test
    public void movingOverABarFillsAFloatingFrameWithItsValues() {
        // 20 bars on screen: bars 40..59; the third of them (bar 42) lies in the left half
        chart.setCandleNum(20);
        RunningApp.draw(chart);
        // The plot width, inside the strokes on both sides, shared among the 20 bars on screen.
        float spacing = (chart.getWidth() - 2 * chart.getStrokeWidth() - chart.getStrokeLeft() - chart.getStrokeRight()) / 20;
        // 2.3 spacings puts the finger inside the third slot (bar 42) and clear of its edges.
        float x = chart.getStrokeWidth() + chart.getStrokeLeft() + spacing * 2.3f;
        RunningApp.longPress(chart, x, chart.getHeight() / 3f);

        assertEquals(View.VISIBLE, view.getRightView().getVisibility());
        // Bar 42: day 02/15, close 10 + 42 / 10 = 14.20, turnoverRate 0.02 shown as 2.00%.
        assertEquals("02/15 15:00:00", ((TextView) view.findViewById(R.id.tv_right_time_value)).getText().toString());
        assertEquals("14.20", ((TextView) view.findViewById(R.id.tv_right_close_value)).getText().toString());
        assertEquals("2.00%", ((TextView) view.findViewById(R.id.tv_right_turnover_rate_value)).getText().toString());

        RunningApp.touch(chart, MotionEvent.ACTION_UP, x, chart.getHeight() / 3f);
        // Lifting the finger hides the frame again.
        assertEquals(View.INVISIBLE, view.getRightView().getVisibility());
    }

    @Test
    public void aTapSendsTopChangeToJsForTheView() {
        // The chart works out its geometry while drawing, so the tap needs a draw first.
        RunningApp.draw(chart);
        RunningApp.tap(chart, chart.getWidth() / 2f, chart.getHeight() / 3f);

        List<ReactContext.JSCall> events = RunningApp.jsCalls("RCTEventEmitter");
        // Exactly one event: a single tap must not be reported twice.
        assertEquals(1, events.size());
        assertEquals(view.getId(), events.get(0).args[0]);
        assertEquals("topChange", events.get(0).args[1]);
        assertTrue(events.get(0).method.equals("receiveEvent"));
    }
}
