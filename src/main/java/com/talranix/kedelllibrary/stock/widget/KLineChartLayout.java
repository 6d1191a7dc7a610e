/*
 * A RelativeLayout that inflates a candlestick chart screen, feeds a list of selectable index
 * types to the chart, and shows a detail overlay while the user drags across the chart. The
 * constructor runs initView, initData and initEvent in that order: initView finds the child views,
 * initData builds the index list and applies the portrait layout, and initEvent registers
 * listeners on the adapter and chart. The chart's KLineListener drives the overlay. While a drag
 * is in progress it formats the main-chart and lower-index values at the touched position, sizes
 * spacer views to place the panels, and shows the overlay; otherwise it hides it. The list stored
 * by setData is reused whenever the user picks another index type.
 */
package com.talranix.kedelllibrary.stock.widget;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talranix.kedelllibrary.R;
import com.talranix.kedelllibrary.adapters.IndexRecyclerViewAdapter;
import com.talranix.kedelllibrary.interfaces.OnOrientationCallback;
import com.talranix.kedelllibrary.stock.KLineChartView;
import com.talranix.kedelllibrary.stock.KLineData;
import com.talranix.kedelllibrary.utils.MyUtils;
import com.talranix.kedelllibrary.utils.OrientationHelper;
import com.talranix.kedelllibrary.utils.Parse;
import com.talranix.kedelllibrary.utils.StockUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnOrientationCallback so an orientation source can switch between setViewPortrait and
 * setViewLandscape, and OnTypeSelectedListener so the index adapter can report the user's choice.
 */
public class KLineChartLayout extends RelativeLayout implements OnOrientationCallback
        , IndexRecyclerViewAdapter.OnTypeSelectedListener {

    KLineChartView klinechartview;
    TextView tvUp, tvIndex;
    LinearLayout llUp, llDown;
    RecyclerView hvIndex;
    /**
     * viewDetailsK acts as a horizontal spacer: its width, set during a drag, decides whether the
     * detail panel sits at the left or the right of the chart.
     */
    View viewDetailsK, llDetailsK;
    LinearLayout llDetailsKContain;
    View rlKline, flKlineParent, llDetailsParentK;
    /**
     * viewSpacing is a vertical spacer whose height is recomputed during a drag so that llDown
     * lines up with the top of the lower chart pane.
     */
    View viewSpacing;
    /**
     * The last list passed to setData, kept by reference and reused by onTypeSelected; it stays
     * null until setData is first called.
     */
    private ArrayList<KLineData> kLineList;

    LinearLayoutManager manager;
    IndexRecyclerViewAdapter adapter;
    MyUtils utils = MyUtils.getInstance();
    OrientationHelper orientationHelper = OrientationHelper.getInstance();

    /**
     * Usually set through setDetailsView; while a drag is in progress it receives the full data
     * list, the touched index and the decimal count.
     */
    private OnKLineDataChangeListener kLineDataChangeListener;
    private OnKLineMoveListener onKLineMoveListener;

    //显示数值保留的小数位数
    private int num = 2;

    /**
     * 代码中直接创建时调用
     */
    public KLineChartLayout(Context context) {
        this(context, null);
    }

    /**
     * 从布局文件加载时调用
     */
    public KLineChartLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 带默认style属性的构造函数，其余构造函数最终都调用此函数
     */
    public KLineChartLayout(Context context, AttributeSet attrs,
                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated children become children of this layout and the
        // findViewById calls in initView can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_klinechart_v, this,
                true);
        // The order matters: initData uses hvIndex from initView, and initEvent registers on the
        // adapter that initData creates.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        hvIndex = findViewById(R.id.hv_index);
        klinechartview = findViewById(R.id.klinechartview);
        tvUp = findViewById(R.id.tv_up);
        llUp = findViewById(R.id.ll_up_);
        viewDetailsK = findViewById(R.id.view_details_k);
        llDetailsKContain = findViewById(R.id.ll_details_k_contain);
        llDetailsK = findViewById(R.id.ll_details_k);
        viewSpacing = findViewById(R.id.view_spacing);
        tvIndex = findViewById(R.id.tv_index);
        llDown = findViewById(R.id.ll_down_);
        llDetailsParentK = findViewById(R.id.ll_details_parent_k);

        flKlineParent = findViewById(R.id.fl_kline_parent);
        rlKline = findViewById(R.id.rl_kline);

        // The detail overlay starts hidden and becomes visible only while the chart reports a
        // drag.
        llDetailsParentK.setVisibility(GONE);
    }

    /**
     * Gives callers direct access to the chart, for settings this layout does not wrap.
     */
    public KLineChartView getKlinechartview() {
        return klinechartview;
    }

    private void initData() {
        manager = new LinearLayoutManager(getContext());
        hvIndex.setLayoutManager(manager);
        adapter = new IndexRecyclerViewAdapter(getContext());
        hvIndex.setAdapter(adapter);
        // The order of the arguments is the order the adapter receives; calling setIndexTypes
        // again replaces this default list.
        setIndexTypes(KLineChartView.IndexType.VOL, KLineChartView.IndexType.BIAS, KLineChartView.IndexType.BOLL,
                KLineChartView.IndexType.BRAR,
                KLineChartView.IndexType.CCI, KLineChartView.IndexType.CR, KLineChartView.IndexType.DMA,
                KLineChartView.IndexType.DMI, KLineChartView.IndexType.KD, KLineChartView.IndexType.KDJ,
                KLineChartView.IndexType.MACD, KLineChartView.IndexType.PSY, KLineChartView.IndexType.RSI,
                KLineChartView.IndexType.TRIX);

        // Starts in portrait layout; this must come after manager and adapter exist, because
        // setViewPortrait sets their orientation.
        setViewPortrait();
    }

    /**
     * Set K线图数据
     */
    public void setData(ArrayList<KLineData> kLineList,
                        KLineChartView.IndexType mIndexType) {
        this.kLineList = kLineList;
        // The chart is given the same list reference, so the chart and onTypeSelected work on one
        // list.
        klinechartview.setData(kLineList, mIndexType);
    }

    public void setShowTime(boolean isShow) {
        klinechartview.setShowTime(isShow);
    }

    /**
     * 事件
     */
    public void initEvent() {
        adapter.setTypeSelectedListener(this);
        klinechartview.setKLineListener(new KLineChartView.KLineListener() {
            @Override
            public void transferData(View view, boolean isMoved, float touchX, int[] upColors, int[] downColors,
                                     ArrayList<KLineData> data, int position, KLineChartView.IndexType mIndexType) {
                // Only setViewLandscape passes true to setDrawOutside, so this flag separates the
                // landscape layout from the portrait layout in the branches below.
                boolean isDrawOutside = klinechartview.isDrawOutside();
                // The move listener is told about every callback, both while the finger moves and
                // when movement stops.
                if (onKLineMoveListener != null) {
                    onKLineMoveListener.moveListener(isMoved);
                }
                if (isMoved) {//如果在移动K线

                    // The detail view gets the raw data and position and formats its own content,
                    // using num decimal places.
                    if (kLineDataChangeListener != null) {
                        //回调滑动的k产生信息
                        kLineDataChangeListener.listener(data, position, num, touchX);
                    }

                    String[] strs;
                    int[] color1;

                    // BOLL replaces the MA lines in the main chart. Its values show only from
                    // index 25, the 26th candle, matching the 26 period; for example, at position
                    // 24 every BOLL value reads "--".
                    if (mIndexType == KLineChartView.IndexType.BOLL) {
                        strs = new String[4];
                        strs[0] = "BOLL(26,2)  ";
                        strs[1] = "MID:" + (position >= 25 ? getParse().parse2String(data.get(position).getBoll().getmID(), num) : "--") + "  ";
                        strs[2] = "UPPER:" + (position >= 25 ? getParse().parse2String(data.get(position).getBoll().getUpper(), num) : "--") + "  ";
                        strs[3] = "LOWER:" + (position >= 25 ? getParse().parse2String(data.get(position).getBoll().getLower(), num) : "--");

                        // The title and the MID value share upColors[0], so upColors needs at
                        // least three entries for this branch.
                        color1 = new int[]{upColors[0], upColors[0], upColors[1], upColors[2]};
                    } else {
                        strs = new String[3];
                        // Each MA value shows once at least period candles exist: MA5 from index
                        // 4, MA10 from 9 and MA20 from 19; earlier positions read "--".
                        strs[0] = "MA5:" + (position >= 4 ? getParse().parse2String(data.get(position).getDayMovingAverage().getMa5(), num) : "--") + "  ";
                        strs[1] = "MA10:" + (position >= 9 ? getParse().parse2String(data.get(position).getDayMovingAverage().getMa10(), num) : "--") + "  ";
                        strs[2] = "MA20:" + (position >= 19 ? getParse().parse2String(data.get(position).getDayMovingAverage().getMa20(), num) : "--");

                        color1 = upColors;
                    }
                    // tvUp is written only in portrait; in landscape its row is hidden further
                    // down, so the main-chart values are not shown here.
                    if (!isDrawOutside) {
                        tvUp.setText(StockUtils.formatText(strs, color1));
                    }

                    // Both VOL and BOLL show volume moving averages in the lower pane, using the
                    // same index-minus-one thresholds as the price MAs.
                    if (mIndexType == KLineChartView.IndexType.VOL || mIndexType == KLineChartView.IndexType.BOLL) {
                        //普通成交量
                        String[] strings = new String[3];

                        strings[0] = "MA5:" + (position >= 4 ? getParse().parse2String(data.get(position).getVolume().getMa5(), num) : "--") + "  ";
                        strings[1] = "MA10:" + (position >= 9 ? getParse().parse2String(data.get(position).getVolume().getMa10(), num) : "--") + "  ";
                        strings[2] = "MA20:" + (position >= 19 ? getParse().parse2String(data.get(position).getVolume().getMa20(), num) : "--");

                        tvIndex.setText(StockUtils.formatText(strings, downColors));
                    } else {

                        // Each branch builds a title string plus one string per value, and a color
                        // array one entry longer that repeats downColors[0] for the title. A type
                        // with no matching branch leaves tvIndex showing its previous text. For
                        // MACD, DEA and MACD appear from index 33: the 26-candle slow line first
                        // exists at index 25, and the 9-period signal adds 8 more.
                        if (mIndexType == KLineChartView.IndexType.MACD) {
                            //MACD
                            String[] strings = new String[4];
                            strings[0] = "MACD(12,26,9)  ";
                            strings[1] = "DIFF:" + (position >= 25 ? getParse().parse2String(data.get(position).getMacd().getDiff(), num) : "--") + "  ";
                            strings[2] = "DEA:" + (position >= 33 ? getParse().parse2String(data.get(position).getMacd().getDea(), num) : "--") + "  ";
                            strings[3] = "MACD:" + (position >= 33 ? getParse().parse2String(data.get(position).getMacd().getMacd(), num) : "--");
                            int[] colors = {downColors[0], downColors[0], downColors[1], downColors[2]};
                            tvIndex.setText(StockUtils.formatText(strings, colors));
                        } else if (mIndexType == KLineChartView.IndexType.KDJ) {
                            //KDJ
                            String[] strings = new String[4];
                            strings[0] = "KDJ(9,3,3)  ";
                            strings[1] = "K:" + (position >= 8 ? getParse().parse2String(data.get(position).getKdj().getK(), num) : "--") + "  ";
                            strings[2] = "D:" + (position >= 8 ? getParse().parse2String(data.get(position).getKdj().getD(), num) : "--") + "  ";
                            strings[3] = "J:" + (position >= 8 ? getParse().parse2String(data.get(position).getKdj().getJ(), num) : "--");
                            int[] colors = {downColors[0], downColors[0], downColors[1], downColors[2]};
                            tvIndex.setText(StockUtils.formatText(strings, colors));
                        } else if (mIndexType == KLineChartView.IndexType.KD) {
                            //KD
                            String[] strings = new String[3];
                            strings[0] = "KD(9,3,3)  ";
                            strings[1] = "K:" + (position >= 8 ? getParse().parse2String(data.get(position).getKdj().getK(), num) : "--") + "  ";
                            strings[2] = "D:" + (position >= 8 ? getParse().parse2String(data.get(position).getKdj().getD(), num) : "--");
                            int[] colors = {downColors[0], downColors[0], downColors[1]};
                            tvIndex.setText(StockUtils.formatText(strings, colors));
                        } else if (mIndexType == KLineChartView.IndexType.RSI) {
                            //RSI
                            String[] strings = new String[4];
                            strings[0] = "RSI(6,12,24)  ";
                            strings[1] = "RSI1:" + (position >= 6 ? getParse().parse2String(data.get(position).getRsi().getRsi6(), num) : "--") + "  ";
                            strings[2] = "RSI2:" + (position >= 12 ? getParse().parse2String(data.get(position).getRsi().getRsi12(), num) : "--") + "  ";
                            strings[3] = "RSI3:" + (position >= 24 ? getParse().parse2String(data.get(position).getRsi().getRsi24(), num) : "--");
                            int[] colors = {downColors[0], downColors[0], downColors[1], downColors[2]};
                            tvIndex.setText(StockUtils.formatText(strings, colors));
                        } else if (mIndexType == KLineChartView.IndexType.BIAS) {
                            //BIAS
                            String[] strings = new String[4];
                            strings[0] = "BIAS(6,12,24)  ";
                            strings[1] = "BIAS1:" + (position >= 5 ? getParse().parse2String(data.get(position).getBias().getBias1(), num) : "--") + "  ";
                            strings[2] = "BIAS2:" + (position >= 11 ? getParse().parse2String(data.get(position).getBias().getBias2(), num) : "--") + "  ";
                            strings[3] = "BIAS3:" + (position >= 23 ? getParse().parse2String(data.get(position).getBias().getBias3(), num) : "--");
                            int[] colors = {downColors[0], downColors[0], downColors[1], downColors[2]};
                            tvIndex.setText(StockUtils.formatText(strings, colors));
                        } else if (mIndexType == KLineChartView.IndexType.BRAR) {
                            //BRAR
                            String[] strings = new String[3];
                            strings[0] = "BRAR(26)  ";
                            strings[1] = "AR:" + (position >= 25 ? getParse().parse2String(data.get(position).getBrar().getAr(), num) : "--") + "  ";
                            strings[2] = "BR:" + (position >= 26 ? getParse().parse2String(data.get(position).getBrar().getBr(), num) : "--");
                            int[] colors = {downColors[0], downColors[0], downColors[1]};
                            tvIndex.setText(StockUtils.formatText(strings, colors));
                        } else if (mIndexType == KLineChartView.IndexType.CCI) {
                            //CCI
                            String[] strings = new String[2];
                            strings[0] = "CCI(14)  ";
                            strings[1] = "CCI:" + (position >= 13 ? getParse().parse2String(data.get(position).getCci().getCci(), num) : "--");
                            int[] colors = {downColors[0], downColors[0]};
                            tvIndex.setText(StockUtils.formatText(strings, colors));
                        } else if (mIndexType == KLineChartView.IndexType.DMI) {
                            //DMI
                            String[] strings = new String[5];
                            strings[0] = "DMI(14,6)  ";
                            strings[1] = "PDI:" + (position >= 14 ? getParse().parse2String(data.get(position).getDmi().getPdi(), num) : "--") + "  ";
                            strings[2] = "MDI:" + (position >= 14 ? getParse().parse2String(data.get(position).getDmi().getMdi(), num) : "--") + "  ";
                            strings[3] = "ADX:" + (position >= 19 ? getParse().parse2String(data.get(position).getDmi().getAdx(), num) : "--") + "  ";
                            strings[4] = "ADXR:" + (position >= 25 ? getParse().parse2String(data.get(position).getDmi().getAdxr(), num) : "--");
                            int[] colors = {downColors[0], downColors[0], downColors[1], downColors[2], downColors[3]};
                            tvIndex.setText(StockUtils.formatText(strings, colors));
                        } else if (mIndexType == KLineChartView.IndexType.CR) {
                            //CR
                            String[] strings = new String[5];
                            strings[0] = "CR(26,5,10,20)  ";
                            strings[1] = "CR:" + (position >= 14 ? getParse().parse2String(data.get(position).getCr().getCr(), num) : "--") + "  ";
                            strings[2] = "MA1:" + (position >= 14 ? getParse().parse2String(data.get(position).getCr().getMa1(), num) : "--") + "  ";
                            strings[3] = "MA2:" + (position >= 19 ? getParse().parse2String(data.get(position).getCr().getMa2(), num) : "--") + "  ";
                            strings[4] = "MA3:" + (position >= 24 ? getParse().parse2String(data.get(position).getCr().getMa3(), num) : "--");
                            int[] colors = {downColors[0], downColors[0], downColors[1], downColors[2], downColors[3]};
                            tvIndex.setText(StockUtils.formatText(strings, colors));
                        } else if (mIndexType == KLineChartView.IndexType.PSY) {
                            //PSY
                            String[] strings = new String[2];
                            strings[0] = "PSY(12)  ";
                            strings[1] = "PSY:" + (position >= 14 ? getParse().parse2String(data.get(position).getPsy().getPsy(), num) : "--");
                            int[] colors = {downColors[0], downColors[0]};
                            tvIndex.setText(StockUtils.formatText(strings, colors));
                        } else if (mIndexType == KLineChartView.IndexType.DMA) {
                            //DMA
                            String[] strings = new String[3];
                            strings[0] = "DMA(10,50,10)  ";
                            strings[1] = "DIF:" + (position >= 49 ? getParse().parse2String(data.get(position).getDma().getDif(), num) : "--") + "  ";
                            strings[2] = "MA:" + (position >= 58 ? getParse().parse2String(data.get(position).getDma().getAma(), num) : "--");
                            int[] colors = {downColors[0], downColors[0], downColors[1]};
                            tvIndex.setText(StockUtils.formatText(strings, colors));
                        } else if (mIndexType == KLineChartView.IndexType.TRIX) {
                            //TRIX
                            String[] strings = new String[3];
                            strings[0] = "TRIX(12,20)  ";
                            strings[1] = "TRIX:" + (position >= 33 ? getParse().parse2String(data.get(position).getTrix().getTrix(), num) : "--") + "  ";
                            strings[2] = "TRMA:" + (position >= 52 ? getParse().parse2String(data.get(position).getTrix().getMaTrix(), num) : "--");
                            int[] colors = {downColors[0], downColors[0], downColors[1]};
                            tvIndex.setText(StockUtils.formatText(strings, colors));
                        }

                    }
                    // 以下设置K线详情----先设置宽度和高度

                    float width = klinechartview.getMeasuredWidth();
                    // These measured sizes come from the last layout pass; before the chart has
                    // been laid out they are 0, and the spacer sizes below follow from that.
                    float height = klinechartview.getMeasuredHeight();

                    ViewGroup.LayoutParams lp = viewDetailsK.getLayoutParams();

                    // A touch in the right half shrinks the spacer to the left stroke, so the
                    // panel sits at the left edge. Otherwise the spacer fills the rest and leaves
                    // 90dp for the panel at the right; for example, width 1080px, 90dp = 270px at
                    // density 3 and strokeLeft 30 give a spacer of 780px.
                    if (touchX >= width / 2) {
                        lp.width = (int) klinechartview.getStrokeLeft();
                    } else {
                        lp.width = (int) (width - utils.dp2px(getContext(), 90) - klinechartview.getStrokeLeft());
                    }

                    viewDetailsK.setLayoutParams(lp);

                    ViewGroup.LayoutParams lp1 = viewSpacing.getLayoutParams();
                    ViewGroup.LayoutParams lp2 = llDown.getLayoutParams();
                    // Portrait: the spacer height is the chart height minus the lower pane, the
                    // upper info row and the detail panel, so llDown lands at the top of the lower
                    // pane.
                    if (!isDrawOutside) {//纵屏
                        llUp.setVisibility(View.VISIBLE);
                        lp1.height = (int) (height - klinechartview.getDownChartHeight() - llUp.getMeasuredHeight()
                                - llDetailsK.getMeasuredHeight());
                        llDown.setMinimumHeight(utils.dp2px(getContext(), 22));
                        lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        // 0xDD in the high byte gives the background partial transparency so the
                        // chart shows through.
                        llDown.setBackgroundColor(0xDD323847);
                    } else {//横屏
                        llUp.setVisibility(View.GONE);
                        // Landscape: llUp is gone, so a fixed 23dp is subtracted in its place;
                        // llDown spans the chart width minus the right stroke.
                        lp1.height = (int) (height - klinechartview.getDownChartHeight() - llDetailsK.getMeasuredHeight()
                                - utils.dp2px(getContext(), 23));
                        llDown.setMinimumHeight(utils.dp2px(getContext(), 18));
                        lp2.width = (int) (klinechartview.getMeasuredWidth()
                                - klinechartview.getStrokeRight());
                        llDown.setBackgroundResource(R.color.title_bg_color);
                    }
                    // Re-assigning the changed params makes the spacer and llDown take their new
                    // sizes.
                    viewSpacing.setLayoutParams(lp1);
                    llDown.setLayoutParams(lp2);

                    llDetailsParentK.setVisibility(View.VISIBLE);

                } else {
                    // When movement stops, only the overlay is hidden; the last texts stay in the
                    // views until the next drag overwrites them.
                    llDetailsParentK.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 设置可选的指标类型
     */
    public void setIndexTypes(KLineChartView.IndexType... types) {
        List<KLineChartView.IndexType> indexTypes = Arrays.asList(types);
        adapter.setData(indexTypes);
    }


    /**
     * 纵屏
     */
    @Override
    public void setViewPortrait() {
        // Despite its name, this value is used as the height of the index strip, a 22dp horizontal
        // row pinned to the bottom.
        int hvIndexWidth = utils.dp2px(getContext(), 22);
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, hvIndexWidth);
        lp.setMargins(0, 0, 0, utils.dp2px(getContext(), 10));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        hvIndex.setLayoutParams(lp);

        // The chart frame width comes from the full screen width minus 12dp, not from this
        // layout's own measured width.
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        width -= utils.dp2px(getContext(), 12);

        LayoutParams lp3 = new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        lp3.setMargins(0, 0, 0, 0);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp3.addRule(RelativeLayout.ABOVE, hvIndex.getId());
        flKlineParent.setLayoutParams(lp3);

        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) klinechartview.getLayoutParams();
        lp1.setMargins(0, 0, 0, utils.dp2px(getContext(), 10));

        // Candle counts scale with the pixel width: the default is width/16, the maximum
        // width/5.333 and the minimum width/61.333. For example, width 1044 gives 65, 195 and 17
        // after the int casts.
        klinechartview.setCandleNum((int) (width / 16f));
        klinechartview.setMaxCandleNum((int) (width / 5.33333333f));
        klinechartview.setMinCandleNum((int) (width / 61.3333333f));

        // Portrait spacing is two text heights; labels are drawn inside the chart, with no outside
        // margins.
        klinechartview.setSpacing(klinechartview.getTextSize() * 2);

        klinechartview.setDrawOutside(false, 0, 0);

        // The index list scrolls horizontally in portrait, and the adapter is told so it can lay
        // out its items to match.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adapter.setOrientation(LinearLayoutManager.HORIZONTAL);
    }


    /**
     * 横屏
     */
    @Override
    public void setViewLandscape() {
        // In landscape the index list becomes a 62dp-wide column pinned to the right edge.
        int hvIndexWidth = utils.dp2px(getContext(), 62);
        LayoutParams lp = new LayoutParams(hvIndexWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, utils.dp2px(getContext(), 10));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        hvIndex.setLayoutParams(lp);

        // The width subtracts 6dp, then (-5t + 6dp) cast to int, then 5t, then the column width.
        // The 5t terms roughly cancel, leaving the screen width minus about 12dp and 62dp. For
        // example, with t=30, density 3 and a 2340px screen: 2322, then 2454, then 2304, then
        // 2118.
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        width -= utils.dp2px(getContext(),  6);
        width -= (int) (0f - klinechartview.getTextSize() * 5 + utils.dp2px(getContext(),  6));
        width -= klinechartview.getTextSize() * 5;
        width -= hvIndexWidth;

        klinechartview.setCandleNum((int) (width / 16f));
        klinechartview.setMaxCandleNum((int) (width / 5.33333333f));
        klinechartview.setMinCandleNum((int) (width / 61.3333333f));
        // Landscape spacing is one text height plus 28dp.
        klinechartview.setSpacing(klinechartview.getTextSize() + utils.dp2px(getContext(),  28));

        // Axis labels are drawn outside the plot, with 5 text heights reserved on each side.
        klinechartview.setDrawOutside(true, klinechartview.getTextSize() * 5f, klinechartview.getTextSize() * 5f);

        LayoutParams lp3 = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp3.addRule(RelativeLayout.LEFT_OF, hvIndex.getId());
        // The right margin is negative, for example -132px with t=30 at density 3, so the chart
        // frame extends under the index column by that amount.
        lp3.setMargins(0,
                0,
                (int) (0f - klinechartview.getTextSize() * 5f + utils.dp2px(getContext(), 6)),
                0);
        flKlineParent.setLayoutParams(lp3);
        // The index list scrolls vertically in the landscape column.
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter.setOrientation(LinearLayoutManager.VERTICAL);
    }


    /**
     * Only Gravity.TOP or Gravity.BOTTOM is applied to the detail container; any other value is
     * ignored without error.
     */
    public void setDetailsViewPosition(int gravity) {
        if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) {
            llDetailsKContain.setGravity(gravity);
        }
    }

    /**
     * Only Gravity.LEFT or Gravity.RIGHT is applied, and to both info rows at once; any other
     * value is ignored.
     */
    public void setInfoPosition(int gravity) {
        if (gravity == Gravity.LEFT || gravity == Gravity.RIGHT) {
            llUp.setGravity(gravity);
            llDown.setGravity(gravity);
        }
    }

    private Parse getParse() {
        return Parse.getInstance();
    }

    /**
     * Any previous detail view is removed, so the container holds one detail view at a time. The
     * view must implement OnKLineDataChangeListener; on success it becomes the data-change
     * listener and replaces any listener set earlier.
     */
    public void setDetailsView(View detailView) {
        if (llDetailsKContain.getChildCount() > 0) {
            llDetailsKContain.removeAllViews();
        }
        llDetailsKContain.addView(detailView);
        if (!(detailView instanceof OnKLineDataChangeListener)) {
            throw new IllegalArgumentException(getClass().getSimpleName()
                    + ": 详情View必须实现OnKLineDataChangeListener接口");
        }
        setOnKLineDataChangeListener((OnKLineDataChangeListener) detailView);
    }


    /**
     * Redraws the stored list with the chosen index type; before setData has run, the list passed
     * is null.
     */
    @Override
    public void onTypeSelected(KLineChartView.IndexType type) {
        klinechartview.setData(kLineList, type);
    }

    /**
     * Delegates to the chart's clean; the stored kLineList and the overlay texts are not touched
     * here.
     */
    public void clean() {
        klinechartview.clean();
    }

    public KLineChartView.IndexType getIndexType() {
        return klinechartview.getIndexType();
    }

    /**
     * num is the number of decimal places the layout uses for its own labels, passed on so the
     * detail view can format values the same way.
     */
    public static interface OnKLineDataChangeListener {
        void listener(ArrayList<KLineData> data, int position, int num, float touchX);
    }

    /**
     * Reports whether the chart is currently being dragged, on every chart callback.
     */
    public static interface OnKLineMoveListener {
        void moveListener(boolean isMoved);
    }


    /**
     * Only one listener is kept, and a later call replaces it; null turns off the callback, since
     * it is checked before use.
     */
    public void setOnKLineDataChangeListener(OnKLineDataChangeListener l) {
        this.kLineDataChangeListener = l;
    }

    /**
     * Only one move listener is kept; passing null stops the move callbacks, since the callback
     * checks for null first.
     */
    public void setOnKLineMoveListener(OnKLineMoveListener l) {
        this.onKLineMoveListener = l;
    }
}
