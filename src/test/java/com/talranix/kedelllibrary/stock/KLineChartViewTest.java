/*
 * Tests the library's K-line chart inside the app's KLineChartView component. Setup builds 60
 * daily bars with closes rising by 0.1 and volumes by 1. Each test loads them into the
 * KLineChartLayout with an index type and idles the main looper so posted work finishes. It then
 * draws and touches the chart and checks the index type, detail texts, strip selection or the bars
 * shown. Helpers build multi-pointer events, find a strip item by its text and long-press bar 42.
 */
package com.talranix.kedelllibrary.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldetia.mycollection.RunningApp;
import com.peldetia.mycollection.views.FloatFrameKLineChartLayout;
import com.talranix.kedelllibrary.R;
import com.talranix.kedelllibrary.stock.widget.KLineChartLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The K-line chart and its layout, as the app's KLineChartView component holds them. */
@RunWith(RobolectricTestRunner.class)
public class KLineChartViewTest {
    private KLineChartLayout layout;
    private KLineChartView chart;
    /**
     * Rebuilt for each test; the index calculations write their results into these same KLineData
     * objects.
     */
    private final ArrayList<KLineData> bars = new ArrayList<>();

    @Before
    public void start() {
        FloatFrameKLineChartLayout component = RunningApp.start().createView("KLineChartView");
        layout = component.getKLineChartLayout();
        chart = layout.getKlinechartview();
        for (int i = 0; i < 60; i++) {
            KLineData bar = new KLineData();
            // Bar i closes at 10 + i / 10 with volume 1000 + i. Its date is month 1 + i / 28 and
            // day 1 + i % 28, so bar 30 is 2017/02/03.
            bar.setClose(10 + i / 10.0);
            bar.setOpen(bar.getClose() - 0.05);
            bar.setHighPrice(bar.getClose() + 0.1);
            bar.setLowPrice(bar.getClose() - 0.1);
            bar.setCjl(1000 + i);
            bar.setTimeString(String.format("2017/%02d/%02d 00:00:00", 1 + i / 28, 1 + i % 28));
            bars.add(bar);
        }
    }

    @Test
    public void everyIndexIsCalculatedAndDrawn() {
        // Each IndexType is loaded, the looper idled and the chart drawn; the chart must then
        // report that type.
        for (KLineChartView.IndexType type : KLineChartView.IndexType.values()) {
            layout.setData(bars, type);
            shadowOf(Looper.getMainLooper()).idle();
            RunningApp.draw(chart);
            assertEquals(type, chart.getIndexType());
        }
    }

    @Test
    public void aLongPressOnABarShowsItsMovingAveragesAndIndex() {
        layout.setData(bars, KLineChartView.IndexType.VOL);
        shadowOf(Looper.getMainLooper()).idle();
        pressBar42();
        assertEquals(View.VISIBLE, layout.findViewById(R.id.ll_details_parent_k).getVisibility());
        // Bar 42 closes at 14.2. MA5 averages bars 38..42 (13.8..14.2) to 14.00, MA10 over bars
        // 33..42 gives 13.75, and MA20 over bars 23..42 gives 13.25. Volumes follow the same way:
        // 1040, 1037.50 and 1032.50.
        assertEquals("MA5:14.00  MA10:13.75  MA20:13.25", text(R.id.tv_up));
        assertEquals("MA5:1040.00  MA10:1037.50  MA20:1032.50", text(R.id.tv_index));

        layout.setData(bars, KLineChartView.IndexType.MACD);
        shadowOf(Looper.getMainLooper()).idle();
        pressBar42();
        // The expected text is built from the MACD values written into bar 42 itself, each
        // formatted to two decimals.
        KLineData.Macd macd = bars.get(42).getMacd();
        assertEquals("MACD(12,26,9)  DIFF:" + String.format("%.2f", macd.getDiff()) + "  DEA:" + String.format("%.2f", macd.getDea())
                + "  MACD:" + String.format("%.2f", macd.getMacd()), text(R.id.tv_index));
    }

    @Test
    public void tappingAnIndexInTheStripSelectsItAndRedrawsWithIt() {
        layout.setData(bars, KLineChartView.IndexType.VOL);
        shadowOf(Looper.getMainLooper()).idle();
        stripItem("MACD").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(KLineChartView.IndexType.MACD, chart.getIndexType());
        // Selection is read both from the enum constants and from the strip's TextViews, and the
        // two must agree.
        assertTrue(KLineChartView.IndexType.MACD.isSelected());
        assertFalse(KLineChartView.IndexType.VOL.isSelected());
        assertTrue(stripItem("MACD").isSelected());
        assertFalse(stripItem("VOL").isSelected());
    }

    @Test
    public void aPinchFromFingersAlmostInAColumnStopsAtTheFewestCandles() {
        layout.setData(bars, KLineChartView.IndexType.VOL);
        shadowOf(Looper.getMainLooper()).idle();
        // 120 candles are requested for only 60 bars before the pinch.
        chart.setCandleNum(120);
        RunningApp.draw(chart);
        float x = chart.getWidth() / 3f;
        float y = chart.getHeight() / 4f;
        pinch(MotionEvent.ACTION_DOWN, x, y);
        // The second finger lands 1 px right of and 100 px below the first; its pointer index 1 is
        // shifted into the action.
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 1, y + 100);
        // The move spreads the fingers to 200 px apart horizontally; after redrawing, the shown
        // list still has all 60 bars.
        pinch(MotionEvent.ACTION_MOVE, x, y, x + 200, y + 100);
        RunningApp.draw(chart);
        assertEquals(60, RunningApp.barsShown(layout).size());
    }

    /** A touch event with one pointer per (x, y) pair. */
    private void pinch(int action, float... xy) {
        // One pointer per (x, y) pair; an odd trailing value is dropped by the division.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now, with meta and button state 0, precision 1, and device,
        // edge flags, source and flags 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        chart.dispatchTouchEvent(event);
        // Returns the event to the pool once the chart has handled it.
        event.recycle();
    }

    private TextView stripItem(String name) {
        RecyclerView strip = layout.findViewById(R.id.hv_index);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView item = (TextView) strip.getChildAt(i);
            if (item.getText().toString().equals(name)) {
                return item;
            }
        }
        // Only laid-out children are searched, so an item scrolled out of the strip is reported as
        // missing.
        throw new AssertionError(name + " not in the index strip");
    }

    /** 20 bars on screen (40..59): the third is bar 42. */
    private void pressBar42() {
        chart.setCandleNum(20);
        RunningApp.draw(chart);
        // With 20 candles and the last bars on screen, bars 40..59 are shown; the drawable width
        // split 20 ways gives each candle's width.
        float spacing = (chart.getWidth() - 2 * chart.getStrokeWidth() - chart.getStrokeLeft() - chart.getStrokeRight()) / 20;
        // 2.3 widths from the left edge falls inside the third candle, which is bar 42; for
        // example a 20 px spacing puts the touch 46 px past the left edge.
        RunningApp.longPress(chart, chart.getStrokeWidth() + chart.getStrokeLeft() + spacing * 2.3f, chart.getHeight() / 3f);
    }

    private String text(int id) {
        return ((TextView) layout.findViewById(id)).getText().toString();
    }
}
