/*
 * Builds a time-share chart with two floating detail panels on top of it, all inflated from one
 * layout. Taps on the chart are forwarded to JavaScript as a "topChange" event through the React
 * Native event emitter. The owner feeds the chart with setChartLayoutData, shows or hides each
 * panel with the visibility setters, and fills a panel from one TimeData point with
 * setLeftViewText or setRightViewText. Every constructor runs init, which looks up each child
 * reference once, before any other method can use them.
 */
package com.peldetia.mycollection.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldetia.mycollection.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.talranix.kedelllibrary.stock.TimeChartView;
import com.talranix.kedelllibrary.stock.TimeData;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * FloatFrameTimeChartView
 * 悬浮框自定义分时图
 */
public class FloatFrameTimeChartView extends RelativeLayout {

    // 分时图
    private TimeChartView timeChartView;

    // 左侧布局
    private RelativeLayout leftView;
    private TextView leftTimeTV, leftPriceTV, leftJJTV, leftZdeTV, leftZdfTV, leftCjlTV, leftCjeTV;
    // 右侧布局
    private RelativeLayout rightView;
    private TextView rightTimeTV, rightPriceTV, rightJJTV, rightZdeTV, rightZdfTV, rightCjlTV, rightCjeTV;

    public FloatFrameTimeChartView(Context context) {
        super(context);
        init(context);
    }

    public FloatFrameTimeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatFrameTimeChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     *
     * @param context 上下文信息
     */
    private void init(Context context) {
        // Inflates the layout with this view as its parent, so the findViewById calls below search
        // the newly attached children; it has to run before them.
        inflate(context, R.layout.view_float_frame_time_chart, this);
        // 分时图
        timeChartView = findViewById(R.id.time_chart_view);

        // 悬浮左侧布局
        leftView = findViewById(R.id.rl_left);
        leftTimeTV = findViewById(R.id.tv_left_time_value);
        leftPriceTV = findViewById(R.id.tv_left_price_value);
        leftJJTV = findViewById(R.id.tv_left_jj_value);
        leftZdeTV = findViewById(R.id.tv_left_zde_value);
        leftZdfTV = findViewById(R.id.tv_left_zdf_value);
        leftCjlTV = findViewById(R.id.tv_left_cjl_value);
        leftCjeTV = findViewById(R.id.tv_left_cje_value);
        // 悬浮右侧布局
        rightView = findViewById(R.id.rl_right);
        rightTimeTV = findViewById(R.id.tv_right_time_value);
        rightPriceTV = findViewById(R.id.tv_right_price_value);
        rightJJTV = findViewById(R.id.tv_right_jj_value);
        rightZdeTV = findViewById(R.id.tv_right_zde_value);
        rightZdfTV = findViewById(R.id.tv_right_zdf_value);
        rightCjlTV = findViewById(R.id.tv_right_cjl_value);
        rightCjeTV = findViewById(R.id.tv_right_cje_value);

        // The click sends an empty payload, so only the event name and this view's id tell the
        // JavaScript side what happened.
        timeChartView.setOnTimeChartClickListener(new TimeChartView.OnTimeChartClickListener() {
            @Override
            public void click(View v) {
                WritableMap event = Arguments.createMap();
                // The cast holds only when the view was created with a ReactContext, such as the
                // themed context a view manager receives; any other Context throws
                // ClassCastException when the chart is clicked.
                ReactContext reactContext = (ReactContext) getContext();
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        getId(),
                        "topChange",
                        event);
            }
        });
    }

    /**
     * 返回分时图
     *
     * @return 返回分时图
     */
    public TimeChartView getTimeChartView() {
        return timeChartView;
    }

    /**
     * 返回悬浮框左边布局
     *
     * @return 返回悬浮框左边布局
     */
    public RelativeLayout getLeftView() {
        return leftView;
    }

    /**
     * 返回悬浮框右边布局
     *
     * @return 返回悬浮框右边布局
     */
    public RelativeLayout getRightView() {
        return rightView;
    }

    /**
     * 设置左边布局数据
     *
     * @param timeData 数据源
     */
    public void setLeftViewText(TimeData timeData, boolean isUp) {
        // A null point leaves the panel's previous text and colours as they were.
        if (timeData != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            leftTimeTV.setText(sdf.format(timeData.getTime()));
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            leftPriceTV.setText(decimalFormat.format(timeData.getClose()));
            double cjlYS = timeData.getCjlYS();
            double cjeYS = timeData.getCjeYS();
            // A zero cumulative volume is replaced by 1, so the division below never divides by
            // zero. If cumulative turnover is also zero, the quotient is 0 and the close price is
            // shown instead.
            if (cjlYS == 0) {
                cjlYS = 1;
            }
            // JJ is cumulative turnover divided by cumulative volume. For example, 462.0 / 14 =
            // 33.0, which is shown as 33.00.
            double jj = cjeYS / cjlYS;
            if (jj == 0) {
                leftJJTV.setText(new DecimalFormat("0.00").format(timeData.getClose()));
            } else {
                leftJJTV.setText(new DecimalFormat("0.00").format(jj));
            }
            double zde = timeData.getZde();
            // Zde and Zdf are printed through string concatenation, so they are not rounded to two
            // places the way price and JJ are.
            leftZdeTV.setText(zde + "");
            double zdf = timeData.getZdf();
            leftZdfTV.setText(zdf + "%");
            leftCjlTV.setText(timeData.getCjl() + "");
            // Rounds turnover to two decimals: 12.345 becomes Math.round(1234.5) = 1235, and then
            // 1235 / 100.00 = 12.35.
            leftCjeTV.setText(Math.round(timeData.getCje() * 100) / 100.00 + "");

            // Only a strictly positive value gets the first colour; zero and negative values share
            // the second.
            if (zdf > 0) {
                leftZdfTV.setTextColor(Color.parseColor("#f25e6b"));
            } else {
                leftZdfTV.setTextColor(Color.parseColor("#3cc573"));
            }

            if (zde > 0) {
                leftZdeTV.setTextColor(Color.parseColor("#f25e6b"));
            } else {
                leftZdeTV.setTextColor(Color.parseColor("#3cc573"));
            }
        }
    }

    /**
     * 设置右侧布局数据
     *
     * @param timeData 数据源
     */
    public void setRightViewText(TimeData timeData, boolean isUp) {
        // Fills the right panel by the same rules as setLeftViewText. Only the order of setting
        // time and price differs, which does not change what is shown.
        if (timeData != null) {
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            rightPriceTV.setText(decimalFormat.format(timeData.getClose()));
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            rightTimeTV.setText(sdf.format(timeData.getTime()));
            double cjlYS = timeData.getCjlYS();
            double cjeYS = timeData.getCjeYS();
            if (cjlYS == 0) {
                cjlYS = 1;
            }
            double jj = cjeYS / cjlYS;
            if (jj == 0) {
                rightJJTV.setText(new DecimalFormat("0.00").format(timeData.getClose()));
            } else {
                rightJJTV.setText(new DecimalFormat("0.00").format(jj));
            }
            double zde = timeData.getZde();
            rightZdeTV.setText(zde + "");
            double zdf = timeData.getZdf();
            rightZdfTV.setText(zdf + "%");
            rightCjlTV.setText(timeData.getCjl() + "");
            rightCjeTV.setText(Math.round(timeData.getCje() * 100) / 100.00 + "");

            if (zdf > 0) {
                rightZdfTV.setTextColor(Color.parseColor("#f25e6b"));
            } else {
                rightZdfTV.setTextColor(Color.parseColor("#3cc573"));
            }

            if (zde > 0) {
                rightZdeTV.setTextColor(Color.parseColor("#f25e6b"));
            } else {
                rightZdeTV.setTextColor(Color.parseColor("#3cc573"));
            }
        }
    }

    /**
     * 设置分时图布局数据
     *
     * @param timeDatas 数据源
     * @param highPrice 最高价
     * @param lowPrice  最低价
     * @param preClose  昨日收盘价
     */
    public void setChartLayoutData(ArrayList<TimeData> timeDatas, double highPrice, double lowPrice, double downMinData, double preClose, boolean isHighLow) {
        // A null list is ignored. The double bounds are narrowed to float because the chart's
        // setter takes floats.
        if (timeDatas != null) {
            timeChartView.setTimesList(timeDatas, (float) highPrice, (float) lowPrice, (float) downMinData, (float) preClose, isHighLow);
        }
    }

    /**
     * 设置悬浮框左侧布局的显示或隐藏
     *
     * @param visibility visibility的值，决定了悬浮框左侧布局是否显示
     */
    public void setLeftViewVisibility(int visibility) {
        // Expects a View visibility constant such as View.VISIBLE or View.INVISIBLE.
        leftView.setVisibility(visibility);
    }

    /**
     * 设置悬浮框右侧布局的显示或隐藏
     *
     * @param visibility visibility的值，决定了悬浮框右侧布局是否显示
     */
    public void setRightViewVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }
}
