/*
 * Shows a landscape stock detail chart. On creation it fills the view with 240 random intraday
 * points. When the view asks for daily K-line data, it starts a background download whose results
 * arrive as messages to mHandler. The handler parses the response map and passes the raw list to
 * ResolveKLineThread, which builds KLineData objects off the main thread and posts them back under
 * a fourth message code, so the view is updated on the main thread. The OrientationHelper
 * landscape flag is set in onCreate and cleared in onDestroy, so those two calls must stay paired.
 */
package com.peldetia.mycollection;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.peldetia.mycollection.thread.GetDataToJSONThread;
import com.talranix.kedelllibrary.stock.KLineData;
import com.talranix.kedelllibrary.stock.TimeData;
import com.talranix.kedelllibrary.stock.widget.StockDetailsView;
import com.talranix.kedelllibrary.utils.MyUtils;
import com.talranix.kedelllibrary.utils.OrientationHelper;
import com.talranix.kedelllibrary.utils.Parse;
import com.talranix.kedelllibrary.utils.PeriodType;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class HorizontalStockDetailActivity extends Activity{
    private StockDetailsView stockDetailsView;

    /**
     * Fixed quote values: preClose sets the colour of the first intraday point, and highPrice,
     * lowPrice and preClose are all passed to the time chart.
     */
    private double preClose=129.88;
    private double newPrice=132.34;
    private double openPrice=129.88;
    private double highPrice=139.88;
    private double lowPrice=119.88;
    private double vol=3588;
    private double volPrice = 462852.87;
    /**
     * timeDatas is filled once in onCreate, while kLineDatas is replaced wholesale each time a
     * parsed K-line list reaches the main thread.
     */
    private ArrayList<TimeData> timeDatas= new ArrayList<TimeData>();
    private ArrayList<KLineData> kLineDatas=new ArrayList<KLineData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horizontal_stock_detail);
        stockDetailsView = findViewById(R.id.horizontal_stockDetailsView);
        OrientationHelper.getInstance().setLandscape(true);
        // Running total for setCjlYS, raised by 14 per point, so the last of the 240 points
        // carries 3360.
        double cjlYS=0;
        Random mRandom=new Random();
        for(int i=0;i<240;i++){
            TimeData mTimeData = new TimeData();
            int close = mRandom.nextInt();
            if(close<0){
                close=Math.abs(close);
            }
            // Maps the non-negative random int onto prices from 119.88 to 139.87; for example
            // 123456789 % 2000 = 789, and (789 + 11988) / 100.0 = 127.77.
            double close1=((close%2000)+11988)/100.0;
            mTimeData.setClose(close1);
            // Per-point volume is the random draw taken modulo 500.
            mTimeData.setCjl(Math.abs(mRandom.nextInt())%500);
            cjlYS=cjlYS+14;
            mTimeData.setCjlYS(cjlYS);
            // The first point is compared with the previous close and every later point with the
            // point before it; a price equal to its reference counts as a rise and is drawn red.
            if(i==0){
                if(close1>=preClose){
                    mTimeData.setColor(Color.RED);
                }else{
                    mTimeData.setColor(Color.GREEN);
                }
            }else{
                if(close1>=timeDatas.get(i-1).getClose()){
                    mTimeData.setColor(Color.RED);
                }else{
                    mTimeData.setColor(Color.GREEN);
                }
            }
            timeDatas.add(mTimeData);
        }
        // Hands the chart all 240 points in one call, only after the list is complete.
        stockDetailsView.setTimeData(timeDatas,(float)highPrice,(float)lowPrice,0,(float)preClose,true);
        stockDetailsView.setOnLoadStockDataListener(new StockDetailsView.OnLoadStockDataListener() {

            @Override
            public void sendMin() {

            }

            @Override
            public void sendKLine(PeriodType type, boolean autoupdate) {
                // Only the daily period starts a request; other period types leave the chart's
                // K-line data as it was.
                if(type == PeriodType.Day){
                    // The three codes given to the thread are cases in mHandler, which parses the
                    // first as a response map and shows network or data error toasts for the other
                    // two.
                    GetDataToJSONThread getDataToJSONThread = new GetDataToJSONThread(getApplicationContext(),
                            "http://stock.quotes.example/Quote.ashx?type=gghq&code=000001&market=1&line=1&fuquan=0",mHandler,
                            32768,32769,32770,false);
                    getDataToJSONThread.start();
                }
            }

            @Override
            public void closeSubMin() {

            }

            @Override
            public void closeSubKLine() {

            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the landscape flag set in onCreate, because the flag is held by
        // OrientationHelper's instance rather than by this activity.
        OrientationHelper.getInstance().setLandscape(false);
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * activity, the main thread, so every message, including those sent by ResolveKLineThread, is
     * handled where the view may be touched.
     */
    private Handler mHandler = new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 32768:
                    // Walks msg.obj down through data, kline and list; a non-empty list is
                    // converted on a worker thread, while an empty one only shows a toast.
                    Map<String, Object> dataMap = Parse.getInstance().parseMap(msg.obj);
                    Map<String, Object> dMap = Parse.getInstance().parseMap(dataMap.get("data"));
                    Parse.getInstance().parseBool(dataMap.get("autoupdate"));
                    Map<String, Object> kLineMap = Parse.getInstance().parseMap(dMap.get("kline"));
                    ArrayList<Map<String, Object>> kLineList = Parse.getInstance().parseList(kLineMap.get("list"));
                    if(kLineList.size() > 0){
                        new ResolveKLineThread(kLineList).start();
                    }
                    else{
                        MyUtils.getInstance().showToast(getApplicationContext(),"暂无K线数据！");
                    }
                    break;
                case 32769:
                    MyUtils.getInstance().showToast(getApplicationContext(),getString(R.string.network_exception));
                    break;
                case 32770:
                    MyUtils.getInstance().showToast(getApplicationContext(),getString(R.string.data_exception));
                    break;
                case 32771:
                    // The list built by ResolveKLineThread replaces the field before it is handed
                    // to the view.
                    kLineDatas = (ArrayList<KLineData>) msg.obj;
                    stockDetailsView.setKLineData(kLineDatas);
                    break;
            }
        }
    };

    /**
     * Converts raw K-line maps into KLineData on its own thread and reports back only through
     * mHandler, without touching the view itself.
     */
    class ResolveKLineThread extends Thread{
        private ArrayList<Map<String, Object>> kLineList;
        public ResolveKLineThread(ArrayList<Map<String, Object>> kLineList){
            this.kLineList = kLineList;
        }
        @Override
        public void run() {
            super.run();
            // This local list shadows the activity field and becomes the field only once the
            // handler receives it.
            ArrayList<KLineData> kLineDatas = new ArrayList<>();
            for (int i = 0; i < kLineList.size(); i++) {
                KLineData kLineData = new KLineData();
                // close and time are read through the app's own util Parse, and the other fields
                // through the library Parse.
                kLineData.setClose(com.peldetia.mycollection.util.Parse.getInstance().parseDouble(kLineList.get(i).get("close")));//收盘价
                kLineData.setHighPrice(Parse.getInstance().parseDouble(kLineList.get(i).get("hprice")));//最高价
                kLineData.setOpen(Parse.getInstance().parseDouble(kLineList.get(i).get("open")));//开盘价
                kLineData.setLowPrice(Parse.getInstance().parseDouble(kLineList.get(i).get("lprice")));//最低价
                kLineData.setCjl(Parse.getInstance().parseDouble(kLineList.get(i).get("cjl")));//成交量
                kLineData.setCje(Parse.getInstance().parseDouble(kLineList.get(i).get("cje")));//成交额
                // Appends a midnight time, then inserts slashes after the year and month digits.
                // For example, 12345678 becomes 1234/56/78 00:00:00; the second index is 7 because
                // the first slash has already shifted the text by one.
                StringBuilder time = new StringBuilder(com.peldetia.mycollection.util.Parse.getInstance().isNull(kLineList.get(i).get("time"))+" 00:00:00");//时间
                time.insert(4, "/");
                time.insert(7, "/");
                kLineData.setTimeString(time.toString());
                kLineDatas.add(kLineData);
            }
            // obtainMessage returns a pooled message already targeted at mHandler, and sending it
            // moves the finished list to the main thread.
            Message msg = mHandler.obtainMessage();
            msg.what =  32771;
            msg.obj =  kLineDatas;
            mHandler.sendMessage(msg);
        }
    }
}
