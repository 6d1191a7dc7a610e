/*
 * Shows one stock's price chart with a row of period tabs, switching between an intraday
 * time-share chart and a K-line chart for the period picked. Portrait and landscape have separate
 * tab rows. The shared OrientationHelper calls setViewPortrait/setViewLandscape, which carry the
 * selected tab across from one row to the other. A tab click or a pick in the minute popup updates
 * the selection and toggles which chart is visible. It then asks OnLoadStockDataListener for data,
 * or replays a list from klineMap through the Handler, which renders it.
 */
package com.talranix.kedelllibrary.stock.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talranix.kedelllibrary.R;
import com.talranix.kedelllibrary.interfaces.OnOrientationCallback;
import com.talranix.kedelllibrary.interfaces.SimpleAnimationListener;
import com.talranix.kedelllibrary.stock.KLineChartView;
import com.talranix.kedelllibrary.stock.KLineData;
import com.talranix.kedelllibrary.stock.TimeData;
import com.talranix.kedelllibrary.utils.MyUtils;
import com.talranix.kedelllibrary.utils.OrientationHelper;
import com.talranix.kedelllibrary.utils.PeriodType;
import com.talranix.kedelllibrary.widget.HaveCheckedLineaLayout;
import com.talranix.kedelllibrary.widget.IndexTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 股票详情视图，包含K线,分时,周期切换,横竖屏切换
 */
public class StockDetailsView extends RelativeLayout implements OnOrientationCallback, View.OnClickListener {

    /**
     * Landscape tab row; only this row has separate tabs for every minute and hour period.
     */
    private LinearLayout mLl_switch_chart_h;
    private IndexTextView mTv_time_chart_h;
    private IndexTextView mTv_day_k_h;
    private IndexTextView mTv_week_k_h;
    private IndexTextView mTv_month_k_h;
    private IndexTextView mTv_one_m_k_h;
    private IndexTextView mTv_five_m_k_h;
    private IndexTextView mTv_thirty_m_k_h;
    private IndexTextView mTv_four_hour_h;
    private IndexTextView mTv_one_hour_h;
    private IndexTextView mTv_fifteen_m_k_h;
    /**
     * Portrait tab row; its minute and hour periods share one dropdown tab (mLl_select_minute)
     * whose label shows the current choice.
     */
    private LinearLayout mLl_switch_chart;
    private IndexTextView mTv_time_chart;//分时图
    private IndexTextView mTv_five_day_chart;//五日图
    private IndexTextView mTv_day_k;///日K
    private IndexTextView mTv_week_k;///周K
    private IndexTextView mTv_month_k;///月K
    private HaveCheckedLineaLayout mLl_select_minute;///分钟周期
    /**
     * Its text is compared against string resources by setViewLandscape and the Handler to work
     * out which period is active.
     */
    private IndexTextView mTv_select_minute;///选择的分钟周期
    private ImageView mIv_select_arrow;//选择的分钟周期的箭头
    private KLineChartLayout mKLineChartLayout;//k线视图
    private KTimeChartView mKTimeChartView;//分时视图
    private OrientationHelper orientationHelper = OrientationHelper.getInstance();//屏幕方向帮助类（观察者、被观察者）
    /**
     * Every call on this listener is guarded by a null check, so with no listener set, tab
     * switches still update the views but request no data.
     */
    private OnLoadStockDataListener loadStockDataListener;
    /**
     * The list the 0x4002 Handler message pushes into the K-line chart; it is nulled on every
     * switch to a K-line period and filled only from klineMap.
     */
    private ArrayList<KLineData> kLineList;

    /**
     * On a tab switch the calls come in this order: closeSubKLine, then closeSubMin if leaving the
     * time chart, then sendKLine or sendMin; a popup pick sends closeSubMin or closeSubKLine, then
     * sendKLine.
     */
    public interface OnLoadStockDataListener {

        /**
         * 周期变化时触发
         */
        void sendKLine(PeriodType type, boolean cache);

        /**
         * 周期为分时图时触发
         */
        void sendMin();

        /**
         * 从分时图切换到其他周期时触发
         */
        void closeSubMin();

        /**
         * 周期切换时触发
         */
        void closeSubKLine();
    }


    /**
     * Last value passed to mKLineChartLayout.setShowTime by the Handler: false for day, week and
     * month periods, true otherwise.
     */
    private boolean isShowTime;
    private OnChartViewClickListener chartViewClickListener;

    public OnChartViewClickListener getChartViewClickListener() {
        return chartViewClickListener;
    }

    /**
     * 分时/k线被点击时回调
     *
     * @param chartViewClickListener
     */
    public void setChartViewClickListener(OnChartViewClickListener chartViewClickListener) {
        // Forwarded only to the time-share chart; the K-line layout does not receive it here.
        this.chartViewClickListener = chartViewClickListener;
        if (mKTimeChartView != null) {
            mKTimeChartView.setChartViewClickListener(chartViewClickListener);
        }
    }

    /**
     * Must run right after inflation, because initEvent, initData and both orientation callbacks
     * dereference these fields.
     */
    private void bindViews() {
        ///横屏中的指标
        mLl_switch_chart_h = this.findViewById(R.id.ll_switch_chart_h);
        mTv_time_chart_h = this.findViewById(R.id.tv_time_chart_h);
        mTv_day_k_h = this.findViewById(R.id.tv_day_k_h);
        mTv_week_k_h = this.findViewById(R.id.tv_week_k_h);
        mTv_month_k_h = this.findViewById(R.id.tv_month_k_h);
        mTv_one_hour_h = this.findViewById(R.id.tv_one_hour_h);
        mTv_four_hour_h = this.findViewById(R.id.tv_four_hour_h);
        mTv_one_m_k_h = this.findViewById(R.id.tv_one_m_k_h);
        mTv_five_m_k_h = this.findViewById(R.id.tv_five_m_k_h);
        mTv_fifteen_m_k_h = this.findViewById(R.id.tv_fifteen_m_k_h);
        mTv_thirty_m_k_h = this.findViewById(R.id.tv_thirty_m_k_h);
        //竖屏中的指标
        mLl_switch_chart = this.findViewById(R.id.ll_switch_chart);
        mTv_time_chart = this.findViewById(R.id.tv_time_chart);
        mTv_five_day_chart = this.findViewById(R.id.tv_five_day_chart);
        mTv_day_k = this.findViewById(R.id.tv_day_k);
        mTv_week_k = this.findViewById(R.id.tv_week_k);
        mTv_month_k = this.findViewById(R.id.tv_month_k);
        mLl_select_minute = this.findViewById(R.id.ll_select_minute);
        mTv_select_minute = this.findViewById(R.id.tv_select_minute);
        mIv_select_arrow = this.findViewById(R.id.iv_select_arrow);
        mKLineChartLayout = this.findViewById(R.id.kLineChartLayout);
        mKTimeChartView = this.findViewById(R.id.kTimeChartView);
        //初始化当前指标
        oldTextView = mTv_time_chart;
        oldTextViewH = mTv_time_chart_h;
    }


    public StockDetailsView(Context context) {
        this(context, null);
    }

    public StockDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the layout is inflated into this view first, so the findViewById calls in
     * bindViews can resolve, and listeners and tags are attached only after the views exist.
     */
    public StockDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化布局
        LayoutInflater.from(context).inflate(R.layout.fragmentactivity_details_bh, this, true);
        bindViews();//初始化视图
        initEvent();//初始化事件
        initData();//初始化数据
    }

    /**
     * Only the portrait minute container gets a listener, not its label, so a tap anywhere on it
     * opens the popup; the five-day tab has no landscape counterpart.
     */
    void initEvent() {

        ///竖屏中的指标监听
        mTv_time_chart.setOnClickListener(this);
        mTv_five_day_chart.setOnClickListener(this);
        mTv_day_k.setOnClickListener(this);
        mTv_week_k.setOnClickListener(this);
        mTv_month_k.setOnClickListener(this);
        mLl_select_minute.setOnClickListener(this);

        ///横屏中的指标监听
        mTv_time_chart_h.setOnClickListener(this);
        mTv_day_k_h.setOnClickListener(this);
        mTv_week_k_h.setOnClickListener(this);
        mTv_month_k_h.setOnClickListener(this);
        mTv_one_hour_h.setOnClickListener(this);
        mTv_four_hour_h.setOnClickListener(this);
        mTv_one_m_k_h.setOnClickListener(this);
        mTv_five_m_k_h.setOnClickListener(this);
        mTv_fifteen_m_k_h.setOnClickListener(this);
        mTv_thirty_m_k_h.setOnClickListener(this);
    }

    /**
     * The two charts and this view are registered with the shared OrientationHelper, so all three
     * follow the same orientation switch.
     */
    private void initData() {
        //注册观察者
        orientationHelper.registerObserver(mKLineChartLayout);//注册K线图为orientationHelper的观察者
        orientationHelper.registerObserver(mKTimeChartView);//注册分时图为orientationHelper的观察者
        orientationHelper.registerObserver(this);//注册StockDetailsView为orientationHelper的观察者
        // Tags carry the PeriodType that periodTypeClicked casts and passes to sendKLine; the
        // time-chart tabs stay untagged because their clicks take the sendMin path and never read
        // a tag.
        mTv_week_k.setTag(PeriodType.Week);
        mTv_day_k.setTag(PeriodType.Day);
        mTv_month_k.setTag(PeriodType.Month);
        mTv_five_day_chart.setTag(PeriodType.FiveDay);

        mTv_day_k_h.setTag(PeriodType.Day);
        mTv_week_k_h.setTag(PeriodType.Week);
        mTv_month_k_h.setTag(PeriodType.Month);
        mTv_one_hour_h.setTag(PeriodType.Min60);
        mTv_four_hour_h.setTag(PeriodType.Min240);
        mTv_one_m_k_h.setTag(PeriodType.Min1);
        mTv_five_m_k_h.setTag(PeriodType.Min5);
        mTv_fifteen_m_k_h.setTag(PeriodType.Min15);
        mTv_thirty_m_k_h.setTag(PeriodType.Min30);

    }

    @Override
    public void setViewPortrait() {
        mLl_switch_chart.setVisibility(View.VISIBLE);
        mLl_switch_chart_h.setVisibility(View.GONE);

        oldTextView.setSelectable(false);
        if (oldTextView == mTv_select_minute) {
            mLl_select_minute.setSelectable(false);
        } else {
            oldTextView.setSelectable(false);
        }

        // Every minute or hour landscape tab maps to the single dropdown: for example, a selected
        // 15-minute landscape tab copies its text into mTv_select_minute, and both the label and
        // its container are marked.
        if (oldTextViewH == mTv_one_m_k_h || oldTextViewH == mTv_five_m_k_h
                || oldTextViewH == mTv_fifteen_m_k_h || oldTextViewH == mTv_thirty_m_k_h
                || oldTextViewH == mTv_one_hour_h || oldTextViewH == mTv_four_hour_h) {
            oldTextView = mTv_select_minute;
            oldTextView.setText(oldTextViewH.getText());
            oldTextView.setSelectable(true);
            mLl_select_minute.setSelectable(true);

        } else {
            // If no branch matches, oldTextView keeps its previous tab, which is re-marked below.
            if (oldTextViewH == mTv_time_chart_h) {
                oldTextView = mTv_time_chart;
            } else if (oldTextViewH == mTv_day_k_h) {
                oldTextView = mTv_day_k;
            } else if (oldTextViewH == mTv_week_k_h) {
                oldTextView = mTv_week_k;
            } else if (oldTextViewH == mTv_month_k_h) {
                oldTextView = mTv_month_k;
            }
            oldTextView.setSelectable(true);
        }

    }

    @Override
    public void setViewLandscape() {
        mLl_switch_chart.setVisibility(View.GONE);
        mLl_switch_chart_h.setVisibility(View.VISIBLE);

        oldTextViewH.setSelectable(false);

        // The dropdown covers six periods with one view, so the period is recovered from its label
        // text; a label equal to the five_minute_zh string selects mTv_five_m_k_h.
        if (oldTextView == mTv_select_minute) {
            if (getString(R.string.one_minute_zh).equals(oldTextView.getText().toString())) {
                oldTextViewH = mTv_one_m_k_h;
            } else if (getString(R.string.five_minute_zh).equals(oldTextView.getText().toString())) {
                oldTextViewH = mTv_five_m_k_h;
            } else if (getString(R.string.fifteen_minute_zh).equals(oldTextView.getText().toString())) {
                oldTextViewH = mTv_fifteen_m_k_h;
            } else if (getString(R.string.thirty_minute_zh).equals(oldTextView.getText().toString())) {
                oldTextViewH = mTv_thirty_m_k_h;
            } else if (getString(R.string.one_hour_zh).equals(oldTextView.getText().toString())) {
                oldTextViewH = mTv_one_hour_h;
            } else if (getString(R.string.four_hour_zh).equals(oldTextView.getText().toString())) {
                oldTextViewH = mTv_four_hour_h;
            }
        } else {
            // A selected five-day tab matches none of these branches, so oldTextViewH stays on its
            // previous tab and that tab is re-marked.
            if (oldTextView == mTv_time_chart) {
                oldTextViewH = mTv_time_chart_h;
            } else if (oldTextView == mTv_day_k) {
                oldTextViewH = mTv_day_k_h;
            } else if (oldTextView == mTv_week_k) {
                oldTextViewH = mTv_week_k_h;
            } else if (oldTextView == mTv_month_k) {
                oldTextViewH = mTv_month_k_h;
            }

        }
        oldTextViewH.setSelectable(true);
    }

    /**
     * Resolves a string resource through the view's Context; used for the label comparisons above
     * and in the Handler.
     */
    private String getString(int strId) {
        return getContext().getString(strId);
    }


    public KLineChartLayout getKLineChartLayout() {
        return mKLineChartLayout;
    }

    public KTimeChartView getKTimeChartView() {
        return mKTimeChartView;
    }

    /**
     * 显示k线周期选择
     */
    private void showPopupWindow(String text) {
        // Builds a fresh popup on every open, listing the six minute and hour periods; text is the
        // current dropdown label and decides which option appears chosen.
        final PopupWindow pw = new PopupWindow(this);
        // Rotates the arrow back when the popup closes, however it closes, and swaps in the
        // downward image once the rotation ends.
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            Animation animation;

            @Override
            public void onDismiss() {
                animation = AnimationUtils.loadAnimation(getContext(), R.anim.my_rotate_180_l);
                animation.setAnimationListener(new SimpleAnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mIv_select_arrow.clearAnimation();
                        mIv_select_arrow.setImageResource(R.drawable.arrow_dropdown_grey_img);
                    }

                });
                mIv_select_arrow.startAnimation(animation);

            }

        });
        pw.setBackgroundDrawable(new BitmapDrawable());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_quote_select_time, null);
        IndexTextView tv_one_m_k = view.findViewById(R.id.tv_one_m_k);
        IndexTextView tv_five_m_k = view.findViewById(R.id.tv_five_m_k);
        IndexTextView tv_fifteen_m_k = view.findViewById(R.id.tv_fifteen_m_k);
        IndexTextView tv_thirty_m_k = view.findViewById(R.id.tv_thirty_m_k);
        IndexTextView tv_one_hour_k = view.findViewById(R.id.tv_one_hour_k);
        IndexTextView tv_four_hour_k = view.findViewById(R.id.tv_four_hour_k);
        tv_one_m_k.setTag(PeriodType.Min1);
        tv_five_m_k.setTag(PeriodType.Min5);
        tv_fifteen_m_k.setTag(PeriodType.Min15);
        tv_thirty_m_k.setTag(PeriodType.Min30);
        tv_one_hour_k.setTag(PeriodType.Min60);
        tv_four_hour_k.setTag(PeriodType.Min240);

        // Marks at most one option, the one whose text equals the current label; if the portrait
        // selection is, say, day K, no option matches and none is marked.
        if (tv_one_m_k.getText().toString().equals(text)) {
            tv_one_m_k.setSelectable(true);
        } else if (tv_five_m_k.getText().toString().equals(text)) {
            tv_five_m_k.setSelectable(true);
        } else if (tv_fifteen_m_k.getText().toString().equals(text)) {
            tv_fifteen_m_k.setSelectable(true);
        } else if (tv_thirty_m_k.getText().toString().equals(text)) {
            tv_thirty_m_k.setSelectable(true);
        } else if (tv_one_hour_k.getText().toString().equals(text)) {
            tv_one_hour_k.setSelectable(true);
        } else if (tv_four_hour_k.getText().toString().equals(text)) {
            tv_four_hour_k.setSelectable(true);
        }

        // Each option gets its own listener holding the same popup and starting label, so a tap
        // can dismiss this popup and ignore a re-pick of the current period.
        tv_one_m_k.setOnClickListener(new PopOnClickListener(pw, text));
        tv_five_m_k.setOnClickListener(new PopOnClickListener(pw, text));
        tv_fifteen_m_k.setOnClickListener(new PopOnClickListener(pw, text));
        tv_thirty_m_k.setOnClickListener(new PopOnClickListener(pw, text));
        tv_one_hour_k.setOnClickListener(new PopOnClickListener(pw, text));
        tv_four_hour_k.setOnClickListener(new PopOnClickListener(pw, text));

        pw.setFocusable(true);
        pw.setContentView(view);
        pw.setAnimationStyle(R.style.popAnimation);
        // Fixed popup size given in dp and converted to pixels by MyUtils.
        pw.setHeight(utils.dp2px(getContext(), 132.0F));
        pw.setWidth(utils.dp2px(getContext(), 67.0F));
        // Opens below the portrait minute container that was tapped.
        pw.showAsDropDown(findViewById(R.id.ll_select_minute));
    }

    /**
     * The current selection for each orientation; each points at one tab of its row and is swapped
     * on clicks and orientation changes.
     */
    private IndexTextView oldTextView;
    private IndexTextView oldTextViewH;


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ll_select_minute) {
            showPopupWithArrow();
        } else if (v.getId() == R.id.tv_time_chart || v.getId() == R.id.tv_five_day_chart || v.getId() == R.id.tv_day_k
                || v.getId() == R.id.tv_week_k || v.getId() == R.id.tv_month_k) {
            // Clicking the tab that is already selected does nothing, so no data is requested
            // again.
            if (oldTextView != v) {
                if (oldTextView == mTv_select_minute) {
                    mLl_select_minute.setSelectable(false);
                } else {
                    oldTextView.setSelectable(false);
                }
                oldTextView.setSelectable(false);
                IndexTextView lastTextView = oldTextView;
                oldTextView = (IndexTextView) v;
                // The previous tab is passed on, so periodTypeClicked can tell whether the user is
                // leaving the time chart.
                oldTextView.setSelectable(true);

                ///加载分时图/k线（传切换前的周期）
                periodTypeClicked(v, lastTextView, mTv_time_chart, R.id.tv_time_chart);
            }

        } else if (v.getId() == R.id.tv_time_chart_h || v.getId() == R.id.tv_day_k_h
                || v.getId() == R.id.tv_week_k_h || v.getId() == R.id.tv_week_k_h
                || v.getId() == R.id.tv_month_k_h || v.getId() == R.id.tv_one_hour_h
                || v.getId() == R.id.tv_four_hour_h || v.getId() == R.id.tv_one_m_k_h
                || v.getId() == R.id.tv_fifteen_m_k_h || v.getId() == R.id.tv_five_m_k_h
                || v.getId() == R.id.tv_thirty_m_k_h) {

            // Landscape tabs are all separate views, so unlike the portrait path there is no
            // container to unmark.
            if (oldTextViewH != v) {
                oldTextViewH.setSelectable(false);
                IndexTextView lastTextViewH = oldTextViewH;
                oldTextViewH = (IndexTextView) v;
                oldTextViewH.setSelectable(true);
                ///加载分时图/k线（传切换前的周期）
                periodTypeClicked(v, lastTextViewH, mTv_time_chart_h, R.id.tv_time_chart_h);
            }

        }

    }

    /**
     * 周期改变时的回调
     */
    private void periodTypeClicked(View v, TextView oldText, TextView timeChart, int timeChartId) {

        // Switches the visible chart for the clicked tab v, closes the previous subscriptions and
        // requests or replays data for the new period; oldText is the tab selected before the
        // click.
        if (loadStockDataListener != null) {
            loadStockDataListener.closeSubKLine();
        }

        // Any K-line period clears the old list and chart; closeSubMin is sent only when leaving
        // the time chart, for example a switch from the time chart to day K.
        if (v != timeChart) {
            if (oldText == timeChart) {
                if (loadStockDataListener != null) {
                    loadStockDataListener.closeSubMin();
                }
            }
            kLineList = null;
            mKLineChartLayout.clean();
        }

        // Exactly one of the two charts is visible: the time-share chart for the time tab, the
        // K-line layout for every other tab, including five-day.
        if (v.getId() == timeChartId) {
            mKLineChartLayout.setVisibility(GONE);
            mKTimeChartView.setVisibility(VISIBLE);
        } else {
            mKTimeChartView.setVisibility(GONE);
            mKLineChartLayout.setVisibility(VISIBLE);
        }

        if (v != timeChart) {
            // klineMap is keyed by the tab's PeriodType; a hit renders the stored list through the
            // Handler and calls sendKLine(type, true), a miss calls sendKLine(type, false).
            ArrayList<KLineData> oldKlineList = klineMap.get(v.getTag());
            if (oldKlineList == null) {
                if (loadStockDataListener != null) {
                    // Passes the null list, with the current index type, straight to the chart.
                    mKLineChartLayout.setData(oldKlineList, mKLineChartLayout.getIndexType());
                    loadStockDataListener.sendKLine((PeriodType) v.getTag(), false);
                }
            } else {
                kLineList = oldKlineList;
                // Rendering goes through the Handler, which chooses the index type and time
                // display before calling setData.
                sendHandler(0x4002);
                if (loadStockDataListener != null) {
                    loadStockDataListener.sendKLine((PeriodType) v.getTag(), true);
                }
            }
        } else {
            if (loadStockDataListener != null) {
                loadStockDataListener.sendMin();
            }
        }
        // Redraws this view after the visibility changes.
        invalidate();
    }


    /**
     * Turns the dropdown arrow up with a 180° animation, sets the up image when it ends, then
     * opens the popup with the current portrait label.
     */
    private void showPopupWithArrow() {

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.my_rotate_180);
        animation.setAnimationListener(new SimpleAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                mIv_select_arrow.clearAnimation();
                mIv_select_arrow.setImageResource(R.drawable.arrow_up_grey_img);
            }

        });
        mIv_select_arrow.startAnimation(animation);

        // When the selection is not a minute period, this label matches no popup option, so
        // nothing is marked in the popup.
        showPopupWindow(oldTextView.getText().toString());

    }

    /**
     * Queues an empty message with the given code; the Handler below acts on 0x4002 and ignores
     * other codes.
     */
    private void sendHandler(int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * Handles a pick in the minute popup: it makes the dropdown the portrait selection, shows the
     * K-line chart and requests the picked period, much like periodTypeClicked.
     */
    class PopOnClickListener implements View.OnClickListener {

        PopupWindow pw;
        String text;

        public PopOnClickListener(PopupWindow pw, String text) {
            this.pw = pw;
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            // Picking the period that was current when the popup opened returns early and leaves
            // the popup open.
            if ((v.getId() == R.id.tv_one_m_k || v.getId() == R.id.tv_five_m_k
                    || v.getId() == R.id.tv_fifteen_m_k || v.getId() == R.id.tv_thirty_m_k
                    || v.getId() == R.id.tv_one_hour_k || v.getId() == R.id.tv_four_hour_k)
                    && ((TextView) v).getText().toString().equals(text)) {
                return;
            }
            pw.dismiss();
            // A pick sends either closeSubMin or closeSubKLine, depending on whether the time
            // chart was selected.
            if (oldTextView == mTv_time_chart) {
                if (loadStockDataListener != null) {
                    loadStockDataListener.closeSubMin();
                }
            } else {
                if (loadStockDataListener != null) {
                    loadStockDataListener.closeSubKLine();
                }
            }

            kLineList = null;
            mKLineChartLayout.clean();

            // If the dropdown already held the selection, its label is simply overwritten below;
            // otherwise the previous portrait tab is unmarked first.
            if (oldTextView != mTv_select_minute) {
                oldTextView.setSelectable(false);
            }
            oldTextView = mTv_select_minute;
            mTv_select_minute.setText(((TextView) v).getText());
            mLl_select_minute.setSelectable(true);
            mTv_select_minute.setSelectable(true);

            // A popup pick always shows the K-line layout, because every popup option is a K-line
            // period.
            mKTimeChartView.setVisibility(GONE);
            mKLineChartLayout.setVisibility(VISIBLE);

            // Same klineMap lookup as periodTypeClicked, keyed by the option's PeriodType tag, but
            // a miss sends only sendKLine(type, false).
            ArrayList<KLineData> oldKlineList = klineMap.get(v.getTag());

            if (oldKlineList == null) {
                if (loadStockDataListener != null) {
                    loadStockDataListener.sendKLine((PeriodType) v.getTag(), false);
                }
            } else {
                kLineList = oldKlineList;
                sendHandler(0x4002);
                if (loadStockDataListener != null) {
                    loadStockDataListener.sendKLine((PeriodType) v.getTag(), true);
                }
            }

        }

    }

    /**
     * 见代理
     *
     * @param v
     */
    public void setKDetailView(View v) {
        // Pass-through to the K-line layout.
        mKLineChartLayout.setDetailsView(v);
    }

    /**
     * 见代理
     *
     * @param gravity
     */
    public void setKPosition(int gravity) {
        mKLineChartLayout.setDetailsViewPosition(gravity);
    }

    /**
     * 见代理
     *
     * @param gravity
     */
    public void setKInfoPosition(int gravity) {
        mKLineChartLayout.setInfoPosition(gravity);
    }

    /**
     * 见代理
     *
     * @param v
     */
    public void setTimeDetailView(View v) {
        // Pass-through to the time-share chart.
        mKTimeChartView.setDetailsView(v);
    }

    /**
     * 见代理
     *
     * @param gravity
     */
    public void setTimeDetailPosition(int gravity) {
        mKTimeChartView.setDetailsViewPosition(gravity);
    }

    /**
     * 见代理
     *
     * @param data
     * @param upMaxData
     * @param upMinData
     * @param downMinData
     * @param preclose
     * @param isHighLow
     */
    public void setTimeData(ArrayList<TimeData> data, float upMaxData, float upMinData, float downMinData, float preclose, boolean isHighLow) {
        // Forwards the time-share series and its bounds unchanged to the time-share chart.
        mKTimeChartView.setTimeChartData(data, upMaxData, upMinData, downMinData, preclose, isHighLow);
    }

    /**
     * 见代理
     */
    public void setWdData() {
        mKTimeChartView.setWDData();
    }

    /**
     * 见代理
     *
     * @param datas
     * @param pre
     * @param num
     */
    public void setMxData(ArrayList<Map<String, Object>> datas, double pre, int num) {
        mKTimeChartView.setMxData(datas, pre, num);
    }

    /**
     * K线数据
     */
    Map<PeriodType, ArrayList<KLineData>> klineMap = new HashMap<PeriodType, ArrayList<KLineData>>();

    /**
     * 设置k线数据
     *
     * @param kLineList
     */
    public void setKLineData(ArrayList<KLineData> kLineList) {
        // Draws the list directly with the chart's current index type; it does not touch
        // kLineList, klineMap or the show-time flag that the Handler sets.
        mKLineChartLayout.setData(kLineList, mKLineChartLayout.getIndexType());
    }

    /**
     * Shared MyUtils instance, used here only for the dp-to-pixel conversion in showPopupWindow.
     */
    private MyUtils utils = MyUtils.getInstance();
    /**
     * Renders kLineList when it receives a 0x4002 message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x4002:
                    // A list nulled by a later tab switch before this message is handled is not
                    // drawn.
                    if (kLineList != null) {
                        KLineChartView.IndexType mIndexType = null;
                        // An index type of No is drawn as VOL; any other index type the chart
                        // already has is kept.
                        if (mKLineChartLayout.getIndexType() == KLineChartView.IndexType.No) {
                            mIndexType = KLineChartView.IndexType.VOL;
                        } else {
                            mIndexType = mKLineChartLayout.getIndexType();
                        }


                        // 竖屏看oldTextView，横屏看oldTextViewH
                        if (mLl_switch_chart.getVisibility() == VISIBLE
                                ? oldTextView == mTv_day_k || oldTextView == mTv_week_k || oldTextView == mTv_month_k
                                || (oldTextView == mTv_select_minute && mTv_select_minute.getText().toString()
                                .equals(getString(R.string.month_k_zh)))
                                : oldTextViewH == mTv_day_k_h || oldTextViewH == mTv_week_k_h
                                || oldTextViewH == mTv_month_k_h) {
                            // Day, week and month periods are drawn with show-time off, as is the
                            // dropdown when its label equals the month_k_zh string; all other
                            // periods are drawn with it on.
                            isShowTime = false;
                            mKLineChartLayout.setShowTime(isShowTime);
                        } else {
                            isShowTime = true;
                            mKLineChartLayout.setShowTime(isShowTime);
                        }

                        // The list is drawn only after the show-time flag is set.
                        mKLineChartLayout.setData(kLineList, mIndexType);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Replaces the previous listener; passing null stops all data requests and close notices.
     */
    public void setOnLoadStockDataListener(OnLoadStockDataListener l) {
        this.loadStockDataListener = l;
    }

    /**
     * Set through setChartViewClickListener and passed on to the time-share chart.
     */
    public interface OnChartViewClickListener {
        void clicked(Context context);
    }

}
