/*
 * Wraps the core time-share chart, a floating details panel and the five-level/detail panel, all
 * inflated from one layout. Chart callbacks are wired once in initEvent. Data-change events go to
 * timeDataChangeListener, which setDetailsView sets to the attached details view. Move events
 * resize viewDetails and show or hide llDetails, and clicks go to chartViewClickListener. The data
 * setters pass straight through to TimeChartView or KWdMxView. The orientation callbacks change
 * only the chart's setDrawOutside mode.
 */
package com.talranix.kedelllibrary.stock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talranix.kedelllibrary.R;
import com.talranix.kedelllibrary.interfaces.OnOrientationCallback;
import com.talranix.kedelllibrary.stock.TimeChartView;
import com.talranix.kedelllibrary.stock.TimeData;
import com.talranix.kedelllibrary.utils.MyUtils;
import com.talranix.kedelllibrary.utils.OrientationHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * 封装TimeChartView
 */
public class KTimeChartView extends LinearLayout implements OnOrientationCallback {

    TimeChartView timechartview;//核心分时图
    View llDetails;//详情父布局
    View viewDetails;//详情折线点布局
    KWdMxView wdMxView;//五档与明细
    MyUtils utils = MyUtils.getInstance();
    OrientationHelper orientationHelper = OrientationHelper.getInstance();

    /**
     * May be null, in which case chart clicks are dropped; it is called with this view's context.
     */
    StockDetailsView.OnChartViewClickListener chartViewClickListener;
    /**
     * Receives every data change the chart reports; setDetailsView replaces it with the details
     * view itself.
     */
    TimeChartView.OnTimeDataChangeListener timeDataChangeListener;
    LinearLayout llDetailsContain;

    public StockDetailsView.OnChartViewClickListener getChartViewClickListener() {
        return chartViewClickListener;
    }

    public void setChartViewClickListener(StockDetailsView.OnChartViewClickListener chartViewClickListener) {
        this.chartViewClickListener = chartViewClickListener;
    }

    public void setTimeDataChangeListener(TimeChartView.OnTimeDataChangeListener timeDataChangeListener) {
        this.timeDataChangeListener = timeDataChangeListener;
    }

    public KTimeChartView(Context context) {
        this(context, null);
    }

    public KTimeChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KTimeChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaches the layout's children to this LinearLayout, which must happen before initView
        // because the lookups search this view's own children.
        LayoutInflater.from(context).inflate(R.layout.layout_timechart_v, this, true);
        initView();
        initEvent();
    }

    private void initView() {
        timechartview = findViewById(R.id.timechartview);
        viewDetails = findViewById(R.id.view_details);
        llDetailsContain = findViewById(R.id.ll_details_contain);
        llDetails = findViewById(R.id.ll_details);
        wdMxView = findViewById(R.id.wdMxView);
        // Starts in portrait mode; the orientation callbacks switch it later.
        setViewPortrait();
    }

    private void initEvent() {
        timechartview.setOnTimeListener(new TimeChartView.OnTimeListener() {

            @Override
            public void listener(View view, ArrayList<TimeData> datas, int index) {
                if (timeDataChangeListener != null) {
                    timeDataChangeListener.listener(view, datas, index);
                }
            }

            @Override
            public void isMove(View v, boolean isMove, float touchX) {
                // The width of viewDetails is chosen from the touched half of the chart. For a
                // 1000px chart, touchX 600 gives getStrokeLeft(), and touchX 300 gives 1000 minus
                // 90dp in pixels minus getStrokeRight().
                if (isMove) {
                    float width = v.getMeasuredWidth();
                    // The cast requires viewDetails to have LinearLayout.LayoutParams, since
                    // LayoutParams here resolves to LinearLayout's nested class.
                    LayoutParams lp = (LayoutParams) viewDetails.getLayoutParams();
                    if (touchX >= width / 2) {
                        lp.width = (int) ((TimeChartView) v).getStrokeLeft();
                    } else {
                        lp.width = (int) (width - utils.dp2px(getContext(), 90) - ((TimeChartView) v).getStrokeRight());
                    }

                    viewDetails.setLayoutParams(lp);
                    llDetails.setVisibility(VISIBLE);
                } else {
                    // GONE rather than INVISIBLE, so the details layout takes no space while the
                    // finger is not moving.
                    llDetails.setVisibility(GONE);
                }
            }
        });

        timechartview.setOnTimeChartClickListener(new TimeChartView.OnTimeChartClickListener() {
            @Override
            public void click(View v) {
                if (chartViewClickListener != null) {
                    chartViewClickListener.clicked(getContext());
                }
            }
        });
    }

    /**
     * 设置核心分时图数据
     */
    public void setTimeChartData(ArrayList<TimeData> list, float upMaxData, float upMinData, float downMinData,
                                 float preclose, boolean isCloseCenter) {
        // Bounds and preclose are forwarded unchanged; no checks happen here.
        timechartview.setTimesList(list, upMaxData, upMinData, downMinData, preclose, isCloseCenter);
    }

    /**
     * 设置五档数据
     */
    public void setWDData() {
        wdMxView.setWdData();
    }

    /**
     * 设置明细数据
     */
    public void setMxData(ArrayList<Map<String, Object>> data, double pre, int digits) {
        // pre and digits go with the data to the detail list adapter.
        wdMxView.setMxData(data, pre, digits);
    }

    @Override
    public void setViewPortrait() {
        // Both orientations use the same 10dp bottom padding; only the chart's draw-outside mode
        // differs.
        setPadding(0, 0, 0, utils.dp2px(getContext(), 10));
        timechartview.setDrawOutside(false, 0, 0);
    }

    @Override
    public void setViewLandscape() {
        setPadding(0, 0, 0, utils.dp2px(getContext(), 10));
        // In landscape both side margins are five times the chart's text size.
        timechartview.setDrawOutside(true, timechartview.getTextSize() * 5, timechartview.getTextSize() * 5);
    }

    public void setDetailsViewPosition(int gravity) {
        // Any gravity other than TOP or BOTTOM is ignored and the current gravity stays.
        if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) {
            llDetailsContain.setGravity(gravity);
        }
    }

    public void setDetailsView(View detail) {
        // Keeps at most one details view in the container by clearing earlier ones first.
        if (llDetailsContain.getChildCount() > 0) {
            llDetailsContain.removeAllViews();
        }
        llDetailsContain.addView(detail);
        // The type check runs after addView, so a rejected view is already in the container and
        // the previous listener remains set when the exception is thrown.
        if (detail instanceof TimeChartView.OnTimeDataChangeListener) {
            setTimeDataChangeListener((TimeChartView.OnTimeDataChangeListener) detail);
        } else {
            throw new IllegalArgumentException(getClass().getSimpleName() + ": 详情界面对象必须实现OnTimeDataChangeListener接口");
        }
    }

}
