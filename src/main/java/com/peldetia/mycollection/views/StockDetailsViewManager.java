/*
 * Registers a React Native view manager named "StockDetailsView" whose views open with a random
 * 240-point time-share series and load daily candles on request. A daily-period request starts
 * GetDataToJSONThread, which reports back to a KLineHandler with code 0x8000, 0x8001 or 0x8002. On
 * success the handler passes the raw list to ResolveKLineThread, which converts it off the main
 * thread and returns it with code 0x8003 for the handler to give to the view. Tapping the chart
 * opens HorizontalStockDetailActivity.
 */
package com.peldetia.mycollection.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;

import com.peldetia.mycollection.HorizontalStockDetailActivity;
import com.peldetia.mycollection.MyApplication;
import com.peldetia.mycollection.R;
import com.peldetia.mycollection.thread.GetDataToJSONThread;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.talranix.kedelllibrary.stock.KLineData;
import com.talranix.kedelllibrary.stock.TimeData;
import com.talranix.kedelllibrary.stock.widget.StockDetailsView;
import com.talranix.kedelllibrary.utils.MyUtils;
import com.talranix.kedelllibrary.utils.Parse;
import com.talranix.kedelllibrary.utils.PeriodType;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class StockDetailsViewManager extends SimpleViewManager<StockDetailsView> {
    /**
     * The name by which JavaScript refers to this view, returned by getName.
     */
    public static final String REACT_CLASS = "StockDetailsView";

    // 昨收
    private double preClose = 129.88;
    // 最新价
    private double newPrice = 132.34;
    // 开盘价
    private double openPrice = 129.88;
    // 最高价
    private double highPrice = 139.88;
    // 最低价
    private double lowPrice = 119.88;
    // 成交量
    private double vol = 3588.00;
    // 成交额
    private double volPrice = 462852.87;
    // 分时数据集合
    private ArrayList<TimeData> timeDatas = new ArrayList<>();
    // K线数据集合
    private ArrayList<KLineData> kLineDatas = new ArrayList<>();

    /**
     * Holds the most recently created view. Each handler keeps its own reference, so results reach
     * the view that requested them.
     */
    private StockDetailsView stockDetailsView;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected StockDetailsView createViewInstance(ThemedReactContext reactContext) {

        stockDetailsView = new StockDetailsView(reactContext);
        // 每个视图自己的分时数据和刷新它的Handler
        timeDatas = new ArrayList<>();
        // The handler is created per view and captured by the listener below, so a daily-candle
        // response is delivered to this view.
        final Handler mHandler = new KLineHandler(stockDetailsView);

        //  模拟分时数据
        Random mRandom = new Random();
        double cjlYS = 0;
        // Builds 240 points, and point i gets a cumulative volume of 14 * (i + 1).
        for (int i = 0; i < 240; i++) {
            TimeData mTimeData = new TimeData();
            int close = mRandom.nextInt();
            if (close < 0) {
                close = Math.abs(close);
            }
            // For a non-negative value the remainder is 0 to 1999, so the price below falls
            // between 119.88 and 139.87, inside lowPrice and highPrice. For example, 1234 gives
            // (11988 + 1234) / 100.0 = 132.22.
            close = close % 2000;
            double close1 = (11988 + close) / 100.0;
            mTimeData.setClose(close1);
            mTimeData.setCjl(Math.abs(mRandom.nextInt()) % 500);
            cjlYS += 14;
            mTimeData.setCjlYS(cjlYS);
            // The first point is coloured against preClose and each later point against the point
            // before it; an equal price counts as RED.
            if (i == 0) {
                if (close1 >= preClose) {
                    mTimeData.setColor(Color.RED);
                } else {
                    mTimeData.setColor(Color.GREEN);
                }
            } else {
                if (close1 >= timeDatas.get(i - 1).getClose()) {
                    mTimeData.setColor(Color.RED);
                } else {
                    mTimeData.setColor(Color.GREEN);
                }
            }
            timeDatas.add(mTimeData);
        }

        // 加载分时图数据
        stockDetailsView.setTimeData(timeDatas, (float) highPrice, (float) lowPrice, 0, (float) preClose, true);

        // 分时、K线
        stockDetailsView.setOnLoadStockDataListener(new StockDetailsView.OnLoadStockDataListener() {
            @Override
            public void sendMin() {
            }

            @Override
            public void sendKLine(PeriodType periodType, boolean isHistory) {
                // Only the daily period loads data; other periods, sendMin and the two close
                // callbacks do nothing.
                if (periodType == PeriodType.Day) {
                    // 日K加载
                    new GetDataToJSONThread(MyApplication.getInstance().getApplicationContext(), "http://quotes.example/Quote.ashx?type=gghq&code=000001&market=1&line=1&fuquan=0", mHandler, 0x8000, 0x8001, 0x8002, false).start();
                }
            }

            @Override
            public void closeSubMin() {
            }

            @Override
            public void closeSubKLine() {
            }
        });

        stockDetailsView.setChartViewClickListener(new StockDetailsView.OnChartViewClickListener() {
            @Override
            public void clicked(Context context) {
                // The intent is built from the application instance but started from the context
                // that the click supplies.
                Intent intent = new Intent(MyApplication.getInstance(), HorizontalStockDetailActivity.class);
                context.startActivity(intent);
            }
        });
        return stockDetailsView;

    }

    @ReactProp(name = "src")
    public void setSrc(StockDetailsView view, @Nullable String src) {
    }

    // 主线程刷新UI
    class KLineHandler extends Handler {
        private final StockDetailsView stockDetailsView;

        KLineHandler(StockDetailsView stockDetailsView) {
            // The handler is bound to the main looper, so handleMessage runs on the UI thread even
            // though both worker threads send to it.
            super(MyApplication.getInstance().getMainLooper());
            this.stockDetailsView = stockDetailsView;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x8000:
                    // 请求日K成功
                    Map<String, Object> map = Parse.getInstance().parseMap(msg.obj);
                    // Walks from the response map to data, then kline, then list.
                    Map<String, Object> dataMap = Parse.getInstance().parseMap(map.get("data"));
                    Parse.getInstance().parseBool(map.get("autoupdate"));

                    // K线数据
                    Map<String, Object> kLineMap = Parse.getInstance().parseMap(dataMap.get("kline"));
                    ArrayList<Map<String, Object>> kLineList = Parse.getInstance().parseList(kLineMap.get("list"));
                    // An empty list shows a toast and leaves the view's existing candles in place.
                    if (kLineList.size() > 0) {
                        new ResolveKLineThread(kLineList, this).start();
                    } else {
                        MyUtils.getInstance().showToast(MyApplication.getInstance().getApplicationContext(), "暂无K线数据！");
                    }
                    break;
                case 0x8001:
                    // 网络错误
                    MyUtils.getInstance().showToast(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getString(R.string.network_exception));
                    break;
                case 0x8002:
                    // 数据异常
                    MyUtils.getInstance().showToast(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getString(R.string.data_exception));
                    break;
                case 0x8003:
                    // K线数据解析完成
                    kLineDatas = (ArrayList<KLineData>) msg.obj;
                    stockDetailsView.setKLineData(kLineDatas);
                    break;
            }
        }
    }


    // 解析K线数据的线程
    class ResolveKLineThread extends Thread {
        private ArrayList<Map<String, Object>> kLineList;
        private Handler mHandler;

        public ResolveKLineThread(ArrayList<Map<String, Object>> kLineList, Handler mHandler) {
            this.kLineList = kLineList;
            this.mHandler = mHandler;
        }

        @Override
        public void run() {
            // Runs on its own thread, so converting a long list does not block the UI; the result
            // reaches the view only through the handler.
            super.run();
            ArrayList<KLineData> kLineDatas = new ArrayList<>();
            for (int i = 0; i < kLineList.size(); i++) {
                KLineData kLineData = new KLineData();
                kLineData.setClose(com.peldetia.mycollection.util.Parse.getInstance().parseDouble(kLineList.get(i).get("close")));
                kLineData.setHighPrice(Parse.getInstance().parseDouble(kLineList.get(i).get("hprice")));
                kLineData.setOpen(Parse.getInstance().parseDouble(kLineList.get(i).get("open")));
                kLineData.setLowPrice(Parse.getInstance().parseDouble(kLineList.get(i).get("lprice")));
                kLineData.setCjl(Parse.getInstance().parseDouble(kLineList.get(i).get("cjl")));
                kLineData.setCje(Parse.getInstance().parseDouble(kLineList.get(i).get("cje")));

                // Appends a midnight time to the day, then inserts slashes at index 4 and then 7,
                // turning YYYYMMDD into YYYY/MM/DD.
                StringBuilder time = new StringBuilder(com.peldetia.mycollection.util.Parse.getInstance().isNull(kLineList.get(i).get("time")) + " 00:00:00");
                time.insert(4, "/");
                time.insert(7, "/");
                kLineData.setTimeString(time.toString());
                kLineDatas.add(kLineData);
            }
            // obtainMessage ties the message to this handler, and sendMessage queues it on the
            // main looper for the 0x8003 case.
            Message msg = mHandler.obtainMessage();
            msg.what = 0x8003;
            msg.obj = kLineDatas;
            mHandler.sendMessage(msg);
        }
    }
}
