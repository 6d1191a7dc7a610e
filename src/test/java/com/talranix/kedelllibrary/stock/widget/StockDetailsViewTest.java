/*
 * Tests the library's StockDetailsView through the app's StockDetailsView component. A recording
 * OnLoadStockDataListener turns each load request into a string in loads. Tests click the period
 * tabs, the minute popup and the five-level/trade switch, then compare the request sequence with
 * which of the K-line layout and time chart is visible and selected. Other tests feed K-line bars,
 * an empty minute list and trade rows, and check what the views show. click idles the main looper
 * after each click so posted work finishes before the assertions.
 */
package com.talranix.kedelllibrary.stock.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldetia.mycollection.MyApplication;
import com.peldetia.mycollection.RunningApp;
import com.talranix.kedelllibrary.R;
import com.talranix.kedelllibrary.stock.KLineData;
import com.talranix.kedelllibrary.stock.TimeChartView;
import com.talranix.kedelllibrary.utils.PeriodType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The library's stock details view, as the app's StockDetailsView component holds it; the loads it asks for are recorded. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailsViewTest {
    /**
     * Requests in the order made; tests clear it between phases so each list shows only one step's
     * requests.
     */
    private final List<String> loads = new ArrayList<>();
    /**
     * sendKLine entries carry the PeriodType's string form and the cache flag, for example
     * "sendKLine Day false".
     */
    private final StockDetailsView.OnLoadStockDataListener recorder = new StockDetailsView.OnLoadStockDataListener() {
        @Override
        public void sendKLine(PeriodType type, boolean cache) {
            loads.add("sendKLine " + type + " " + cache);
        }

        @Override
        public void sendMin() {
            loads.add("sendMin");
        }

        @Override
        public void closeSubMin() {
            loads.add("closeSubMin");
        }

        @Override
        public void closeSubKLine() {
            loads.add("closeSubKLine");
        }
    };
    private StockDetailsView view;

    @Before
    public void start() {
        view = RunningApp.start().createView("StockDetailsView");
        view.setOnLoadStockDataListener(recorder);
        // Idles after attaching the recorder; the first test's exact list shows start-up adds
        // nothing to loads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void periodTabsSwitchBetweenTheTimeChartAndTheKLine() {
        click(R.id.tv_day_k);
        // Leaving the time chart for the day K-line closes both subscriptions before requesting
        // day bars without cache.
        assertEquals(Arrays.asList("closeSubKLine", "closeSubMin", "sendKLine Day false"), loads);
        assertEquals(View.VISIBLE, view.getKLineChartLayout().getVisibility());
        assertEquals(View.GONE, view.getKTimeChartView().getVisibility());
        assertTrue(view.findViewById(R.id.tv_day_k).isSelected());

        loads.clear();
        click(R.id.tv_time_chart);
        // Returning to the time chart closes only the K-line subscription, then asks for minutes.
        assertEquals(Arrays.asList("closeSubKLine", "sendMin"), loads);
        assertEquals(View.GONE, view.getKLineChartLayout().getVisibility());
        assertEquals(View.VISIBLE, view.getKTimeChartView().getVisibility());
        assertFalse(view.findViewById(R.id.tv_day_k).isSelected());

        loads.clear();
        click(R.id.tv_week_k);
        click(R.id.tv_month_k);
        click(R.id.tv_five_day_chart);
        // closeSubMin appears only when leaving the time chart; later tab changes close only the
        // K-line. The five-day chart is requested as a K-line period, not with sendMin.
        assertEquals(Arrays.asList("closeSubKLine", "closeSubMin", "sendKLine Week false",
                "closeSubKLine", "sendKLine Month false", "closeSubKLine", "sendKLine FiveDay false"), loads);
    }

    @Test
    public void anEmptyMinuteListLeavesTheTimeChartEmpty() {
        TimeChartView chart = view.findViewById(R.id.timechartview);
        List<Integer> touched = new ArrayList<>();
        // Records each touched position, so a non-empty list means a press hit a minute.
        view.getKTimeChartView().setTimeDataChangeListener((v, data, position) -> touched.add(position));
        // The chart must first hold minutes that a press can touch, before the empty list is set.
        RunningApp.waitFor(() -> pressTouchesAMinute(chart, touched));
        view.setTimeData(new ArrayList<>(), 11, 9, 0, 10, true);
        // After the empty list, retries until a press in the middle touches no minute.
        RunningApp.waitFor(() -> !pressTouchesAMinute(chart, touched));
    }

    /** Draws chart and long-presses its middle: whether a minute was touched. */
    private static boolean pressTouchesAMinute(TimeChartView chart, List<Integer> touched) {
        // Cleared for each try so only this press counts; the press is released afterwards.
        touched.clear();
        RunningApp.draw(chart);
        RunningApp.longPress(chart, chart.getWidth() / 2f, chart.getHeight() / 3f);
        RunningApp.touch(chart, MotionEvent.ACTION_UP, chart.getWidth() / 2f, chart.getHeight() / 3f);
        return !touched.isEmpty();
    }

    @Test
    public void theMinuteGroupPicksAMinutePeriodFromItsPopup() {
        click(R.id.ll_select_minute);
        // Opening the popup turns the arrow to its up image.
        assertEquals(R.drawable.arrow_up_grey_img, arrowImage());
        PopupWindow popup = shadowOf(screen().getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        popup.getContentView().findViewById(R.id.tv_five_m_k).performClick();
        // Waits 500 ms of looper time before expecting the popup closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(popup.isShowing());
        assertEquals(R.drawable.arrow_dropdown_grey_img, arrowImage());
        // Picking five minutes from the time chart closes the minute subscription and requests
        // Min5 bars. No closeSubKLine is sent, unlike a K-line tab click.
        assertEquals(Arrays.asList("closeSubMin", "sendKLine Min5 false"), loads);
        assertEquals("5分钟", ((TextView) view.findViewById(R.id.tv_select_minute)).getText().toString());
        assertTrue(view.findViewById(R.id.ll_select_minute).isSelected());
        assertEquals(View.VISIBLE, view.getKLineChartLayout().getVisibility());
    }

    @Test
    public void kLineDataIsShownInTheKLineChart() {
        click(R.id.tv_day_k);
        ArrayList<KLineData> bars = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            KLineData bar = new KLineData();
            bar.setClose(10 + i);
            bar.setOpen(10 + i);
            bar.setHighPrice(11 + i);
            bar.setLowPrice(9 + i);
            bar.setTimeString("2017/01/01 00:00:00");
            bars.add(bar);
        }
        view.setKLineData(bars);
        shadowOf(Looper.getMainLooper()).idle();
        // assertSame: the layout shows the very list passed in, not a copy.
        assertSame(bars, RunningApp.barsShown(view.getKLineChartLayout()));
    }

    @Test
    public void theOtherStockDetailsViewSwitchesPeriodsTheSameWay() {
        // The stock package's own StockDetailsView, added to the current activity; its listener
        // forwards to the same recorder so loads read the same way.
        com.talranix.kedelllibrary.stock.StockDetailsView other = new com.talranix.kedelllibrary.stock.StockDetailsView(screen());
        screen().addContentView(other, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        other.setOnLoadStockDataListener(new com.talranix.kedelllibrary.stock.StockDetailsView.OnLoadStockDataListener() {
            @Override
            public void sendMin() {
                recorder.sendMin();
            }

            @Override
            public void sendKLine(PeriodType periodType, boolean isHasCache) {
                recorder.sendKLine(periodType, isHasCache);
            }

            @Override
            public void closeSubMin() {
                recorder.closeSubMin();
            }

            @Override
            public void closeSubKLine() {
                recorder.closeSubKLine();
            }
        });
        // This variant has no five-day tab.
        assertEquals(null, other.findViewById(R.id.tv_five_day_chart));

        other.findViewById(R.id.tv_week_k).performClick();
        assertEquals(Arrays.asList("closeSubKLine", "closeSubMin", "sendKLine Week false"), loads);
        assertEquals(View.VISIBLE, other.getKLineChartLayout().getVisibility());
        assertEquals(View.GONE, other.getKTimeChartView().getVisibility());
    }

    @Test
    public void fiveLevelAndTradeDetailsSwitchAndTradesArePricedAgainstThePreviousClose() {
        View wdMx = view.findViewById(R.id.wdMxView);
        // The first click checks the details button and shows the trade list in place of the five
        // levels; a second click switches back.
        wdMx.findViewById(R.id.ll_five_details).performClick();
        assertEquals(R.id.tv_details, ((RadioGroup) wdMx.findViewById(R.id.ll_detail_group)).getCheckedRadioButtonId());
        assertEquals(View.GONE, wdMx.findViewById(R.id.ll_wd).getVisibility());
        assertEquals(View.VISIBLE, wdMx.findViewById(R.id.ll_mx).getVisibility());

        ArrayList<Map<String, Object>> trades = new ArrayList<>();
        trades.add(trade("09:30:05", 10.5, 300));
        trades.add(trade("09:30:10", 9.8, 25000));
        trades.add(trade("09:30:15", 10, 100));
        // The 10 is the previous close that prices are compared against.
        view.setMxData(trades, 10, 2);
        shadowOf(Looper.getMainLooper()).idle();

        ListView rows = wdMx.findViewById(R.id.lv_mx);
        // All three rows are laid out.
        assertEquals(3, rows.getChildCount());
        assertRow(rows.getChildAt(0), "09:30:05", "10.50", R.color.red, "300");
        // 9.80 is below the previous close and shows in green1; 10.50 above it shows in red and
        // 10.00 equal to it in grey. A volume of 25000 is written as 2.50 in units of ten
        // thousand, while 300 stays plain.
        assertRow(rows.getChildAt(1), "09:30:10", "9.80", R.color.green1, "2.50万");
        assertRow(rows.getChildAt(2), "09:30:15", "10.00", R.color.text_color_5c5f66, "100");

        wdMx.findViewById(R.id.ll_five_details).performClick();
        assertEquals(View.VISIBLE, wdMx.findViewById(R.id.ll_wd).getVisibility());
        assertEquals(View.GONE, wdMx.findViewById(R.id.ll_mx).getVisibility());
    }

    private static Map<String, Object> trade(String time, double price, double volume) {
        Map<String, Object> trade = new HashMap<>();
        // Each trade row is a map with time, price and volume keys.
        trade.put("time", time);
        trade.put("price", price);
        trade.put("volume", volume);
        return trade;
    }

    private void assertRow(View row, String time, String price, int color, String volume) {
        assertEquals(time, ((TextView) row.findViewById(R.id.tv_mx_time)).getText().toString());
        TextView priceView = row.findViewById(R.id.tv_mx_price);
        assertEquals(price, priceView.getText().toString());
        // Compares the resolved color with the price TextView's current text color.
        assertEquals(view.getResources().getColor(color), priceView.getCurrentTextColor());
        assertEquals(volume, ((TextView) row.findViewById(R.id.tv_mx_volume)).getText().toString());
    }

    private int arrowImage() {
        // Reads which drawable resource the arrow image was created from.
        return shadowOf(((ImageView) view.findViewById(R.id.iv_select_arrow)).getDrawable()).getCreatedFromResId();
    }

    private static Activity screen() {
        return MyApplication.getCurrentActivity();
    }

    private void click(int id) {
        // Clicks the view with this id in the component, then idles the main looper.
        view.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
