/*
 * React Native view manager, registered as "BuyTimeTrendChartView", that builds a
 * FloatFrameTimeChartView and feeds its inner time chart from a JSON string prop. Touch callbacks
 * on the chart decide which of the two floating panels is visible and pass them the touched point
 * together with a rising flag. The prop setter turns each JSON element into a TimeData with
 * running totals and a colour, then hands the list to the chart along with the high, low and
 * previous close taken from the parsed data. The list and price fields are kept on the manager, so
 * every view it creates shares them.
 */
package com.peldetia.mycollection.views;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.peldetia.mycollection.util.Parse;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.talranix.kedelllibrary.stock.TimeChartView;
import com.talranix.kedelllibrary.stock.TimeData;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyTimeTrendChartViewManager extends SimpleViewManager<FloatFrameTimeChartView> {
    /**
     * Replaced with a new list on each non-empty prop value. An input of "[]" still clears it, but
     * then returns before the chart is updated.
     */
    private ArrayList<TimeData> timeDatas;
    /**
     * Holds the chart of the most recently created view only, because each createViewInstance call
     * overwrites it.
     */
    private TimeChartView timeChartView;
    /**
     * These starting values reach the chart only when parsing fails before the first element sets
     * preClose, lowPrice and highPrice. After a successful parse they hold the values of the last
     * element.
     */
    private double preClose = 129.88d;
    private double newPrice = 132.34d;
    private double openPrice = 129.88d;
    private double highPrice = 139.88d;
    private double lowPrice = 119.88d;
    private double vol = 3588.0d;
    private double volPrice = 462852.87d;

    @Override
    public String getName() {
        return "BuyTimeTrendChartView";
    }

    @Override
    protected FloatFrameTimeChartView createViewInstance(ThemedReactContext reactContext) {
        final FloatFrameTimeChartView floatFrameTimeChartView = new FloatFrameTimeChartView(reactContext);
        this.timeChartView = floatFrameTimeChartView.getTimeChartView();
        this.timeChartView.setOnTimeListener(new TimeChartView.OnTimeListener() {
            @Override
            public void isMove(View view, boolean isMove, float touchX) {
                // A touch in the left half shows the right panel, and a touch in the right half
                // shows the left panel. For a width of 400, touchX 150 is below 200, so the right
                // panel is shown.
                float width = view.getWidth();
                if (isMove) {
                    if (touchX < width / 2.0f) {
                        floatFrameTimeChartView.setLeftViewVisibility(View.INVISIBLE);
                        floatFrameTimeChartView.setRightViewVisibility(View.VISIBLE);
                        return;
                    }
                    floatFrameTimeChartView.setRightViewVisibility(View.INVISIBLE);
                    floatFrameTimeChartView.setLeftViewVisibility(View.VISIBLE);
                    return;
                }
                // When the touch is not moving, both panels are hidden.
                floatFrameTimeChartView.setLeftViewVisibility(View.INVISIBLE);
                floatFrameTimeChartView.setRightViewVisibility(View.INVISIBLE);
            }

            @Override
            public void listener(View view, ArrayList<TimeData> timeDatas, int index) {
                TimeData timeData;
                TimeData preTimeData;
                // At index 0 the point is compared with itself, so isUp is false for the first
                // point.
                if (index == 0) {
                    timeData = timeDatas.get(index);
                    preTimeData = timeDatas.get(index);
                } else {
                    timeData = timeDatas.get(index);
                    preTimeData = timeDatas.get(index - 1);
                }
                // The comparison is strict, so an unchanged close counts as not up.
                boolean isUp = preTimeData.getClose() < timeData.getClose();
                floatFrameTimeChartView.setRightViewText(timeData, isUp);
                floatFrameTimeChartView.setLeftViewText(timeData, isUp);
            }
        });
        return floatFrameTimeChartView;
    }

    @ReactProp(name = "minuteSourceData")
    public void setMinuteSourceData(FloatFrameTimeChartView view, String minuteSourceData) {
        // A null or empty string leaves both the list and the chart untouched.
        if (minuteSourceData == null || TextUtils.isEmpty(minuteSourceData)) {
            return;
        }
        this.timeDatas = new ArrayList<>();
        try {
            // Running sums of volume and turnover. Each point stores both its own value and the
            // total so far; for volumes 10 and then 5, cjlYS is 10 and then 15.
            double cjlYS = 0.0d;
            double cjeYS = 0.0d;
            JSONArray jsonArray = new JSONArray(minuteSourceData);
            if (jsonArray.length() == 0) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                TimeData mTimeData = new TimeData();
                this.preClose = Parse.getInstance().parseDouble(jsonObject.get("preClosePrice"));
                this.lowPrice = Parse.getInstance().parseDouble(jsonObject.get("lowestPrice"));
                this.highPrice = Parse.getInstance().parseDouble(jsonObject.get("highestPrice"));
                double price = Parse.getInstance().parseDouble(jsonObject.get("closePrice"));
                // A close of 0 is plotted at the previous close, but the colour test below still
                // uses the raw 0. For example, with preClose 129.88 the first point is drawn at
                // 129.88 and coloured green.
                mTimeData.setClose(price == 0.0d ? this.preClose : price);
                double vol = Parse.getInstance().parseDouble(jsonObject.get("volume"));
                double cje = Parse.getInstance().parseDouble(jsonObject.get("turnover"));
                cjlYS += vol;
                cjeYS += cje;
                mTimeData.setCjl(vol);
                mTimeData.setCjlYS(cjlYS);
                mTimeData.setCje(cje);
                mTimeData.setCjeYS(cjeYS);
                double zdfD = Parse.getInstance().parseDouble(jsonObject.get("upperLowerPercent"));
                double zdeD = Parse.getInstance().parseDouble(jsonObject.get("upperLowerPrice"));
                // Rounds to two decimals with HALF_UP, so 1.236 becomes 1.24.
                mTimeData.setZde(new BigDecimal(zdeD).setScale(2, RoundingMode.HALF_UP).doubleValue());
                mTimeData.setZdf(new BigDecimal(zdfD).setScale(2, RoundingMode.HALF_UP).doubleValue());
                // red when rising against the previous point (or previous close for the first), green otherwise
                if (i == 0) {
                    if (price >= this.preClose) {
                        mTimeData.setColor(Color.RED);
                    } else {
                        mTimeData.setColor(Color.GREEN);
                    }
                } else if (price >= this.timeDatas.get(i - 1).getClose()) {
                    mTimeData.setColor(Color.RED);
                } else {
                    mTimeData.setColor(Color.GREEN);
                }
                // Joins tradingDay and updateTime and parses them as "yyyyMMdd HH:mm:ss" in the
                // default time zone, giving epoch milliseconds. A bad format throws
                // ParseException, which the generic catch handles.
                mTimeData.setTime(new SimpleDateFormat("yyyyMMdd HH:mm:ss").parse(jsonObject.getString("tradingDay") + " " + jsonObject.getString("updateTime")).getTime());
                this.timeDatas.add(mTimeData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The high, low and previous close come from the last element that parsed, or from the
        // starting defaults.
        view.getTimeChartView().setTimesList(this.timeDatas, (float) this.highPrice, (float) this.lowPrice, 0.0f, (float) this.preClose, true);
    }

}
