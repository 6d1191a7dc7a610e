package com.peldetia.mycollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.talranix.kedelllibrary.stock.TimeChartView;
import com.talranix.kedelllibrary.stock.widget.StockDetailsView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** The landscape stock screen. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalStockDetailTest {
    private HttpServer server;

    @After
    public void stopServer() {
        StockDetailsComponentTest.stopQuotes(server);
    }

    @Test
    public void opensInLandscapeWithItsTimeChartAndLoadsTheDayKLine() throws Exception {
        server = StockDetailsComponentTest.serveQuotes(new File("stubs/quotes/data"));
        RunningApp.start();
        StockDetailsView view = Robolectric.buildActivity(HorizontalStockDetailActivity.class).setup().get()
                .findViewById(R.id.horizontal_stockDetailsView);

        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_switch_chart_h).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ll_switch_chart).getVisibility());
        assertTrue(((TimeChartView) view.findViewById(R.id.timechartview)).getStrokeLeft() > 0);
        assertTrue(view.getKLineChartLayout().getKlinechartview().isDrawOutside());
        assertTrue(view.getKLineChartLayout().getKlinechartview().getStrokeLeft() > 0);

        view.findViewById(R.id.tv_day_k_h).performClick();
        assertTrue(view.findViewById(R.id.tv_day_k_h).isSelected());
        assertFalse(view.findViewById(R.id.tv_time_chart_h).isSelected());
        assertEquals(60, RunningApp.waitForBars(view.getKLineChartLayout()).size());
    }

    @Test
    public void thePeriodChosenInPortraitStaysChosenInLandscapeAndBack() {
        StockDetailsView portrait = RunningApp.start().createView("StockDetailsView");
        portrait.findViewById(R.id.tv_week_k).performClick();

        ActivityController<HorizontalStockDetailActivity> landscape = Robolectric.buildActivity(HorizontalStockDetailActivity.class).setup();
        assertEquals(View.VISIBLE, portrait.findViewById(R.id.ll_switch_chart_h).getVisibility());
        assertTrue(portrait.findViewById(R.id.tv_week_k_h).isSelected());

        landscape.pause().stop().destroy();
        assertEquals(View.VISIBLE, portrait.findViewById(R.id.ll_switch_chart).getVisibility());
        assertTrue(portrait.findViewById(R.id.tv_week_k).isSelected());
    }
}
