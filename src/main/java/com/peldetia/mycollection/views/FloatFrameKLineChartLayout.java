/*
 * Custom RelativeLayout that inflates a K-line chart with two floating detail panels, left and
 * right, over it. Each panel has text fields filled from one KLineData: time, open, high, low,
 * close, change, change percent, Cjl, Cje and turnover rate. Filling one panel makes it visible
 * and hides the other, so right after a fill only one panel shows. A click on the chart sends an
 * empty "topChange" event to React, keyed by this view's id, and chart data goes through
 * setChartLayoutData to the inner KLineChartLayout.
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
import com.talranix.kedelllibrary.stock.KLineChartView;
import com.talranix.kedelllibrary.stock.KLineData;
import com.talranix.kedelllibrary.stock.widget.KLineChartLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class FloatFrameKLineChartLayout extends RelativeLayout {
    private KLineChartLayout kLineChartLayout;
    private RelativeLayout leftView;
    private TextView leftCjeTV;
    private TextView leftCjlTV;
    private TextView leftCloseTV;
    private TextView leftHighTV;
    private TextView leftLowTV;
    private TextView leftOpenTV;
    private TextView leftTimeTV;
    private TextView leftTurnOverRateTV;
    private TextView leftZdeTV;
    private TextView leftZdfTV;

    private RelativeLayout rightView;
    private TextView rightCjeTV;
    private TextView rightCjlTV;
    private TextView rightCloseTV;
    private TextView rightHighTV;
    private TextView rightLowTV;
    private TextView rightOpenTV;
    private TextView rightTimeTV;
    private TextView rightTurnOverRateTV;
    private TextView rightZdeTV;
    private TextView rightZdfTV;

    private KLineChartView kLineChartView;

    /**
     * All three constructors call init, so the child views are found however this layout is
     * created.
     */
    public FloatFrameKLineChartLayout(Context context) {
        super(context);
        init(context);
    }

    public FloatFrameKLineChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatFrameKLineChartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as the parent attaches the layout's children directly. The
        // findViewById calls below rely on that, and an id missing from the layout leaves its
        // field null, which fails on a later setText.
        View.inflate(context, R.layout.view_float_frame_kline, this);

        kLineChartLayout = findViewById(R.id.k_line_chart_layout);

        leftView = findViewById(R.id.rl_left);
        leftTimeTV = findViewById(R.id.tv_left_time_value);
        leftOpenTV = findViewById(R.id.tv_left_open_value);
        leftHighTV = findViewById(R.id.tv_left_high_value);
        leftLowTV = findViewById(R.id.tv_left_low_value);
        leftCloseTV = findViewById(R.id.tv_left_close_value);
        leftZdeTV = findViewById(R.id.tv_left_zde_value);
        leftZdfTV = findViewById(R.id.tv_left_zdf_value);
        leftCjlTV = findViewById(R.id.tv_left_cjl_value);
        leftCjeTV = findViewById(R.id.tv_left_cje_value);
        leftTurnOverRateTV = findViewById(R.id.tv_left_turnover_rate_value);

        rightView = findViewById(R.id.rl_right);
        rightTimeTV = findViewById(R.id.tv_right_time_value);
        rightOpenTV = findViewById(R.id.tv_right_open_value);
        rightHighTV = findViewById(R.id.tv_right_high_value);
        rightLowTV = findViewById(R.id.tv_right_low_value);
        rightCloseTV = findViewById(R.id.tv_right_close_value);
        rightZdeTV = findViewById(R.id.tv_right_zde_value);
        rightZdfTV = findViewById(R.id.tv_right_zdf_value);
        rightCjlTV = findViewById(R.id.tv_right_cjl_value);
        rightCjeTV = findViewById(R.id.tv_right_cje_value);
        rightTurnOverRateTV = findViewById(R.id.tv_right_turnover_rate_value);

        kLineChartView = kLineChartLayout.getKlinechartview();
        kLineChartView.setOnKLineChartClickListener(new KLineChartView.OnKLineChartClickListener() {
            @Override
            public void click(View v) {
                WritableMap event = Arguments.createMap();
                // The cast needs this view to have been created with a ReactContext; any other
                // Context throws ClassCastException on click.
                ReactContext reactContext = (ReactContext) getContext();
                // getId() is the tag React assigned to this view, and that tag routes the event to
                // the matching JS component.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                        getId(),
                        "topChange",
                        event);
            }
        });
    }

    public KLineChartLayout getKLineChartLayout() {
        return kLineChartLayout;
    }

    public RelativeLayout getLeftView() {
        return leftView;
    }

    public RelativeLayout getRightView() {
        return rightView;
    }

    public void setLeftViewText(KLineData kLineData, boolean isUp) {
        if (kLineData != null) {
            setLeftViewVisibility(VISIBLE);
            setRightViewVisibility(INVISIBLE);
            String time = kLineData.getTimeString();
            // Drops the first five characters and needs a string of at least five characters, or
            // substring throws. A 16-character string shows its last 11.
            leftTimeTV.setText(time.substring(5, time.length()));
            double open = kLineData.getOpen();
            // Zero is shown as "0" rather than "0.00"; any other value gets two decimals, so 12.3
            // shows as "12.30".
            leftOpenTV.setText(open == 0 ? "0" : new DecimalFormat("0.00").format(open));
            double high = kLineData.getHighPrice();
            leftHighTV.setText(high == 0 ? "0" : new DecimalFormat("0.00").format(high));
            double low = kLineData.getLowPrice();
            leftLowTV.setText(low == 0 ? "0" : new DecimalFormat("0.00").format(low));
            double close = kLineData.getClose();
            leftCloseTV.setText(close == 0 ? "0" : new DecimalFormat("0.00").format(close));
            double changePrice = kLineData.getChange();
            leftZdeTV.setText(changePrice == 0 ? "0" : new DecimalFormat("0.00").format(changePrice));
            double changePercent = kLineData.getChangep();
            leftZdfTV.setText(changePercent == 0 ? "0%" : new DecimalFormat("0.00").format(changePercent) + "%");
            // Cjl is shown by plain string conversion, without decimal formatting.
            leftCjlTV.setText(kLineData.getCjl() + "");
            double je = kLineData.getCje();
            leftCjeTV.setText(je == 0 ? "0" : new DecimalFormat("0.00").format(je));
            // The stored rate is scaled by 100 and has no zero special case, so 0.0123 shows as
            // "1.23%" and 0 shows as "0.00%".
            leftTurnOverRateTV.setText(new DecimalFormat("0.00").format(kLineData.getTurnoverRate() * 100.0) + "%");
            // Positive changes use "#f25e6b"; zero and negative changes use "#3cc573".
            leftZdfTV.setTextColor(changePercent > 0 ? Color.parseColor("#f25e6b") : Color.parseColor("#3cc573"));
            leftZdeTV.setTextColor(changePrice > 0 ? Color.parseColor("#f25e6b") : Color.parseColor("#3cc573"));
        }
    }

    /**
     * Mirrors setLeftViewText for the right panel and hides the left panel. A null KLineData
     * changes nothing.
     */
    public void setRightViewText(KLineData kLineData, boolean isUp) {
        if (kLineData != null) {
            setLeftViewVisibility(INVISIBLE);
            setRightViewVisibility(VISIBLE);
            String time = kLineData.getTimeString();
            rightTimeTV.setText(time.substring(5, time.length()));
            double open = kLineData.getOpen();
            rightOpenTV.setText(open == 0 ? "0" : new DecimalFormat("0.00").format(open));
            double high = kLineData.getHighPrice();
            rightHighTV.setText(high == 0 ? "0" : new DecimalFormat("0.00").format(high));
            double low = kLineData.getLowPrice();
            rightLowTV.setText(low == 0 ? "0" : new DecimalFormat("0.00").format(low));
            double close = kLineData.getClose();
            rightCloseTV.setText(close == 0 ? "0" : new DecimalFormat("0.00").format(close));
            double changePrice = kLineData.getChange();
            rightZdeTV.setText(changePrice == 0 ? "0" : new DecimalFormat("0.00").format(changePrice));
            double changePercent = kLineData.getChangep();
            rightZdfTV.setText(changePercent == 0 ? "0%" : new DecimalFormat("0.00").format(changePercent) + "%");
            rightCjlTV.setText(kLineData.getCjl() + "");
            double je = kLineData.getCje();
            rightCjeTV.setText(je == 0 ? "0" : new DecimalFormat("0.00").format(je));
            rightTurnOverRateTV.setText(new DecimalFormat("0.00").format(kLineData.getTurnoverRate() * 100.0) + "%");
            rightZdfTV.setTextColor(changePercent > 0 ? Color.parseColor("#f25e6b") : Color.parseColor("#3cc573"));
            rightZdeTV.setTextColor(changePrice > 0 ? Color.parseColor("#f25e6b") : Color.parseColor("#3cc573"));
        }
    }

    /**
     * A null list is ignored and the chart keeps its previous data.
     */
    public void setChartLayoutData(ArrayList<KLineData> kLineDatas, KLineChartView.IndexType indexType) {
        if (kLineDatas != null) {
            kLineChartLayout.setData(kLineDatas, indexType);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setLeftViewVisibility(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void setRightViewVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }
}
