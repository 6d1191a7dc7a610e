package com.peldetia.mycollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;
import com.talranix.kedelllibrary.stock.KLineData;
import com.talranix.kedelllibrary.stock.TimeChartView;
import com.talranix.kedelllibrary.stock.widget.StockDetailsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import quotes.QuoteServer;

/** The StockDetailsView component, with day K-lines from the quote server reached as the proxy. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailsComponentTest {
    /**
     * Holds the data files for the failure test; a fresh folder for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private StockDetailsView view;

    @Before
    public void start() {
        view = RunningApp.start().createView("StockDetailsView");
    }

    @After
    public void stopServer() {
        stopQuotes(server);
    }

    /** Serves the data files in dataFolder as the app's proxy. */
    static HttpServer serveQuotes(File dataFolder) throws Exception {
        // Port 0 lets the OS pick a free port; the real port is read back from the address.
        HttpServer server = QuoteServer.start(0, dataFolder);
        // JVM HTTP clients that honour these properties send their plain-HTTP requests to the
        // local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    static void stopQuotes(HttpServer server) {
        if (server != null) {
            server.stop(0);
        }
        // Cleared after each test, so later tests in the same JVM do not go through a stopped
        // server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void dayKLoadsTheServersBars() throws Exception {
        server = serveQuotes(new File("stubs/quotes/data"));
        // A second view made after view; the day K bars must still land in view.
        RunningApp.rn().createView("StockDetailsView");
        view.findViewById(R.id.tv_day_k).performClick();

        ArrayList<KLineData> bars = RunningApp.waitForBars(view.getKLineChartLayout());
        assertEquals(60, bars.size());
        assertEquals("2017/01/03 00:00:00", bars.get(0).getTimeString());
        assertEquals(10.14, bars.get(0).getClose(), 0);
        assertEquals(10.26, bars.get(0).getHighPrice(), 0);
        assertEquals(114937, bars.get(0).getCjl(), 0);
    }

    @Test
    public void failuresAreToldToTheUser() throws Exception {
        server = serveQuotes(folder.getRoot());
        // The proxy properties now point at a closed port, so the request cannot connect.
        server.stop(0);
        // Set to null so the @After step does not stop this server a second time.
        server = null;
        dayKToast(RuntimeEnvironment.getApplication().getString(R.string.network_exception));

        // A body that is not JSON gives the data-exception toast instead of the network one.
        Files.write(new File(folder.getRoot(), "000001.json").toPath(), "closed today".getBytes());
        server = serveQuotes(folder.getRoot());
        dayKToast(RuntimeEnvironment.getApplication().getString(R.string.data_exception));

        // Without the file, the third outcome is the no-K-line-data toast.
        Files.delete(new File(folder.getRoot(), "000001.json").toPath());
        dayKToast("暂无K线数据！");
    }

    @Test
    public void eachTimeChartHoldsItsDemoMinutesAndATapOpensTheLandscapeScreen() {
        assertEquals(240, minutesShown(view));
        // A second view shows all 240 demo minutes too, so views do not share a list that the
        // first one took.
        assertEquals(240, minutesShown(RunningApp.rn().createView("StockDetailsView")));

        TimeChartView chart = view.findViewById(R.id.timechartview);
        // Drops activities started earlier, so the next started activity is the one from this tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        RunningApp.tap(chart, chart.getWidth() / 2f, chart.getHeight() / 3f);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HorizontalStockDetailActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The number of minutes the time chart of view shows, read by long-pressing it. */
    private static int minutesShown(StockDetailsView view) {
        TimeChartView chart = view.findViewById(R.id.timechartview);
        List<Integer> sizes = new ArrayList<>();
        // Every report of the time chart is recorded. waitFor retries until one comes, because the
        // minutes arrive on a worker thread.
        view.getKTimeChartView().setTimeDataChangeListener((v, data, position) -> sizes.add(data.size()));
        RunningApp.waitFor(() -> {
            RunningApp.draw(chart);
            RunningApp.longPress(chart, chart.getWidth() / 2f, chart.getHeight() / 3f);
            RunningApp.touch(chart, MotionEvent.ACTION_UP, chart.getWidth() / 2f, chart.getHeight() / 3f);
            return !sizes.isEmpty();
        });
        return sizes.get(0);
    }

    /** Taps 日K (from the time chart) and waits for the toast. */
    private void dayKToast(String toast) {
        // Clears older toasts, so one left from an earlier step cannot count as this one.
        ShadowToast.reset();
        // Going back to the time chart first means each call starts from the same tab.
        view.findViewById(R.id.tv_time_chart).performClick();
        view.findViewById(R.id.tv_day_k).performClick();
        RunningApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}
