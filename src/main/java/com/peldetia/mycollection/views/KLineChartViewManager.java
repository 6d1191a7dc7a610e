/*
 * Registers a React Native view manager named "KLineChartView" that creates candlestick chart
 * layouts and feeds them from two props. kLineSourceData is a JSON array that is parsed into
 * KLineData and stored per view in a weak map. currentStockIndex then redraws that stored list
 * with the chosen indicator. While the user drags, the touched candle is shown in the panel on the
 * side opposite the finger, and both panels are hidden when the drag ends.
 */
package com.peldetia.mycollection.views;

import android.text.TextUtils;
import android.view.View;

import com.peldetia.mycollection.util.Parse;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.talranix.kedelllibrary.stock.KLineChartView;
import com.talranix.kedelllibrary.stock.KLineData;
import com.talranix.kedelllibrary.stock.widget.KLineChartLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * KLineChartViewManager
 * K线View
 */
public class KLineChartViewManager extends SimpleViewManager<FloatFrameKLineChartLayout> {
    @Override
    public String getName() {
        return "KLineChartView";
    }
    // 加载K线的布局
    private KLineChartLayout kLineChartLayout;
    // K线数据（每个视图一份）
    private Map<FloatFrameKLineChartLayout, ArrayList<KLineData>> kLineDataMap = new WeakHashMap<>();

    @Override
    protected FloatFrameKLineChartLayout createViewInstance(final ThemedReactContext reactContext) {
        final FloatFrameKLineChartLayout view = new FloatFrameKLineChartLayout(reactContext);

        // The field keeps only the layout of the most recently created view. The listeners below
        // capture the local view instead, so each view answers its own touches.
        kLineChartLayout = view.getKLineChartLayout();

        // 获取KLineChartLayout类中的接口的监听器
        kLineChartLayout.setOnKLineDataChangeListener(new KLineChartLayout.OnKLineDataChangeListener() {
            @Override
            public void listener(ArrayList<KLineData> data, int position, int num, float touchX) {
                KLineData preKLineData;
                KLineData kLineData;
                // The first candle has no earlier one, so it is compared with itself and isUp
                // comes out false.
                if (position == 0) {
                    preKLineData = data.get(position);
                    kLineData = data.get(position);
                } else {
                    preKLineData = data.get(position - 1);
                    kLineData = data.get(position);
                }
                boolean isUp = preKLineData.getClose() < kLineData.getClose();
                // Touching the left half fills the right panel and vice versa, so the panel does
                // not sit under the finger. For a 1000 px wide view, a touchX of 300 fills the
                // right one.
                if (touchX < view.getWidth() / 2f) {
                    view.setRightViewText(kLineData, isUp);
                } else {
                    view.setLeftViewText(kLineData, isUp);
                }
            }
        });
        // 当用户松手时，隐藏左右布局
        kLineChartLayout.setOnKLineMoveListener(new KLineChartLayout.OnKLineMoveListener() {
            @Override
            public void moveListener(boolean isMoved) {
                // isMoved is false once the finger is lifted, so both panels are hidden but keep
                // their layout space.
                if (!isMoved) {
                    view.setLeftViewVisibility(View.INVISIBLE);
                    view.setRightViewVisibility(View.INVISIBLE);
                } else {
                    view.setLeftViewVisibility(View.VISIBLE);
                    view.setRightViewVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }

    // 接收kLine数据源
    @ReactProp(name = "kLineSourceData")
    public void setKLineSourceData(FloatFrameKLineChartLayout view, String kLineSourceData) {
        // 数据源不为空
        if (kLineSourceData != null && !TextUtils.isEmpty(kLineSourceData)) {
            // The list is fully built before it is stored, so a JSON error leaves the view's
            // earlier data and chart untouched.
            ArrayList<KLineData> kLineDatas = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(kLineSourceData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    KLineData kLineData = new KLineData();
                    kLineData.setClose(Parse.getInstance().parseDouble(jsonObject.get("closePrice")));
                    kLineData.setHighPrice(Parse.getInstance().parseDouble(jsonObject.get("highestPrice")));
                    kLineData.setOpen(Parse.getInstance().parseDouble(jsonObject.get("openPrice")));
                    kLineData.setLowPrice(Parse.getInstance().parseDouble(jsonObject.get("lowestPrice")));
                    kLineData.setCjl(Parse.getInstance().parseDouble(jsonObject.get("volume")));
                    // Formats turnover to two decimals with US symbols, so the separator is always
                    // a dot that Double.parseDouble accepts, and then parses it back. For example,
                    // 1234.567 becomes "1234.57" and then 1234.57.
                    kLineData.setCje(Double.parseDouble(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Parse.getInstance().parseDouble(jsonObject.get("turnover")))));
                    // The percent field is scaled by 100, so 0.0123 is stored as 1.23.
                    double zdf = Parse.getInstance().parseDouble(jsonObject.get("upperLowerPercent")) * 100;
                    kLineData.setChangep(zdf);
                    kLineData.setChange(Parse.getInstance().parseDouble(jsonObject.get("upperLowerPrice")));
                    kLineData.setTurnoverRate(Parse.getInstance().parseDouble(jsonObject.get("turnoverRate")));

                    // Joins the trading day and update time, then inserts a slash at index 4 and,
                    // after that shift, at index 7. This turns a leading YYYYMMDD into YYYY/MM/DD.
                    StringBuilder time = new StringBuilder(Parse.getInstance().isNull(jsonObject.get("tradingDay")) + " " + Parse.getInstance().isNull(jsonObject.get("updateTime")));
                    time.insert(4, "/");
                    time.insert(7, "/");
                    kLineData.setTimeString(time.toString());
                    kLineDatas.add(kLineData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Storing the list lets currentStockIndex redraw it later, while a new source always
            // redraws with VOL.
            kLineDataMap.put(view, kLineDatas);
            // 加载数据源（默认VOL）
            view.setChartLayoutData(kLineDatas, KLineChartView.IndexType.VOL);
        }
    }

    // 接收当前指标类型
    @ReactProp(name = "currentStockIndex")
    public void setCurrentStockIndex(FloatFrameKLineChartLayout view, String currentStockIndex) {
        // Before any source data arrives, or for a name other than the four listed, the call does
        // nothing. An index that arrives before the data is therefore not applied when the data
        // comes later.
        ArrayList<KLineData> kLineDatas = kLineDataMap.get(view);
        if (kLineDatas != null && !TextUtils.isEmpty(currentStockIndex)) {
            if (currentStockIndex.equals("VOL")) {
                view.setChartLayoutData(kLineDatas, KLineChartView.IndexType.VOL);
            } else if (currentStockIndex.equals("MACD")) {
                view.setChartLayoutData(kLineDatas, KLineChartView.IndexType.MACD);
            } else if (currentStockIndex.equals("KDJ")) {
                view.setChartLayoutData(kLineDatas, KLineChartView.IndexType.KDJ);
            } else if (currentStockIndex.equals("RSI")) {
                view.setChartLayoutData(kLineDatas, KLineChartView.IndexType.RSI);
            }
        }
    }
}
