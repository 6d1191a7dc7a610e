/*
 * Draws a two-pane candlestick chart inside the GridChartView frame. The upper pane holds candles
 * plus either moving-average lines or BOLL bands, and the lower pane holds one selectable index
 * such as volume, MACD or KDJ, with a time strip between them. setData posts a NotifyRunnable that
 * computes the chosen index on the KLineData list and then swaps in both the list and the type.
 * onDraw then recomputes the layout and the visible min/max of each pane, and calls the draw
 * helpers in a fixed order. The visible window is position (first index) plus candleNum (count);
 * drag, fling through computeScroll and pinch zoom only change these two fields and invalidate. A
 * 200 ms hold turns on a crosshair that reports the touched candle through KLineListener.
 */
package com.talranix.kedelllibrary.stock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.talranix.kedelllibrary.R;
import com.talranix.kedelllibrary.utils.MyUtils;
import com.talranix.kedelllibrary.utils.Parse;

import java.util.ArrayList;

/**
 * @description: K线图表
 */
public class KLineChartView extends GridChartView {
    private final int DEFAULT_LATITUDE_UP_NUM = 4;                    //默认上部分格线数量
    /**
     * Horizontal grid lines in the lower pane, measured up from downChartBottom. With 2, the
     * second line marks the top edge of the lower pane.
     */
    private final int DEFAULT_LATITUDE_DOWN_NUM = 2;                //默认下部分格线数量
    /**
     * Vertical interior lines. The usable width is split into longitudesNum + 1 equal columns, so
     * 3 lines give four columns.
     */
    private final int DEFAULT_LONGITUDE_NUM = 3;                        //默认经线数量
    /**
     * Share of the usable height (view height minus strokes and the middle gap) given to the upper
     * pane. The lower pane gets the remaining 1 - upRatio.
     */
    private final float DEFAULT_UP_RATIO = 0.75f;                    //默认上部分K线图高度占整个表格的比率
    private final int DEFAULT_LATITUDE_COLOR = 0xFF343B4A;            //默认格线颜色
    private final float DEFAULT_LATLONGWIDTH = 1;                    //默认格线宽度
    private final float DEFAULT_TEXT_SIZE = 9;                        //默认文字大小
    /**
     * Starting number of visible candle slots. It also seeds minCandleNum, and eight times it
     * (480) seeds maxCandleNum, so the default zoom range is 60..480.
     */
    private final int DEFAULT_CANDLE_NUM = 60;                        //默认开始K线条数
    protected int latitudesUpNum = DEFAULT_LATITUDE_UP_NUM;                    //上部分格线数量
    protected int latitudesDownNum = DEFAULT_LATITUDE_DOWN_NUM;                //下部分格线数量
    protected int longitudesNum = DEFAULT_LONGITUDE_NUM;                        //经线数量
    private int latLngColor = DEFAULT_LATITUDE_COLOR;                //经纬线颜色
    private float latLongWidth = DEFAULT_LATLONGWIDTH;                    //经纬线宽度
    /**
     * Set in init from 9 dp converted to pixels. It drives label sizes and the height of the
     * crosshair price tag.
     */
    private float textSize;                //文字大小
    /**
     * Vertical gap between the two panes, where drawTime writes the start and end times. init
     * makes it twice textSize.
     */
    private float spacing;                //间隔
    /**
     * Colour used for the time strip and for the axis labels of both panes.
     */
    private int textColor = 0xFF5C5F66;                //时间文字颜色
    private float upRatio = DEFAULT_UP_RATIO;        //K线部分图比率
    /*------------------------------表格辅助参数---------------------------*/
    protected float upChartHeight, upChartBottom, longitudesSpacing, upLatitudesSpacing,
            downChartBottom, downChartHeight, downLatitudesSpacing;    //表格高度和经纬线间距
    /*--------------------------------Data----------------------------*/
    private ArrayList<KLineData> data;
    /**
     * Count of equal-width slots across the chart. dataSpacing divides by this value, not by the
     * data size, so a list shorter than candleNum fills only the left slots.
     */
    private int candleNum = DEFAULT_CANDLE_NUM;
    /**
     * position is the data index of the leftmost visible candle. The visible range is [position,
     * position + candleNum), clipped to the list end. The two limits bound candleNum during pinch
     * zoom.
     */
    private int position, maxCandleNum = DEFAULT_CANDLE_NUM * 8, minCandleNum = DEFAULT_CANDLE_NUM;
    /**
     * Pane bounds are rebuilt on every onDraw from the visible window only. The ratios are pixels
     * per data unit, leftData is the close shown in the crosshair tag, and dataSpacing is the
     * pixel width of one candle slot.
     */
    private float upMaxData, upMinData, downMaxData, downMinData, leftData, upDataRatio, downDataRatio, dataSpacing;//最大数和最小数
    /**
     * Line colours chosen by the last draw of each pane. They are passed unchanged to
     * KLineListener.transferData.
     */
    private int[] upColors, downColors;            //上下部分线的颜色
    /*--------------------------------Index----------------------------*/
    private IndexType mIndexType;
    /**
     * isDrawOutside moves axis labels and the crosshair tag to the left of the grid,
     * right-aligned. isShowCrossLine is set by a long-press hit and cleared on ACTION_UP.
     */
    private boolean isDrawOutside, isShowCrossLine;    //是否画在图形之外,是否显示十字线
    /**
     * crossX is the centre of the touched candle body, and crossY is the y of its close price in
     * the upper pane.
     */
    private float crossX, crossY;    //十字线交叉点X Y 值
    /**
     * Chooses how many trailing characters drawTime strips from each time string.
     */
    private boolean isShowTime;
    /*---------------------------------Touch Event-----------------------*/
    private float viewHeight, viewWidth, downX, downY, moveX, moveY;

    /**
     * touchMode 0 means idle. The three constants mark horizontal drag, two-finger zoom and
     * crosshair-following (adsorption) after a long press.
     */
    private final int TOUCH_DRAG = 1;
    private final int TOUCH_ZOOM = 2;
    private final int TOUCH_ADSORPTION = 3;

    /**
     * Read by NotifyRunnable as well: new data triggers a redraw only while this is 0.
     */
    private int touchMode;
    /**
     * A single reused instance, so setData can remove a request that is still pending before
     * posting a new one.
     */
    private NotifyRunnable notifyRunnable = new NotifyRunnable();
    /**
     * Midpoint between the two pinch fingers. calculationTouchPosition maps it to the anchor
     * candle.
     */
    private PointF mTouchPointCenter = new PointF();
    /**
     * View-local point of ACTION_DOWN. computeScroll measures fling distance from its x.
     */
    private PointF mTouchStartPoint = new PointF();
    /**
     * isMoved and isReleased cancel the effect of the pending long-press runnable. isStartMoved is
     * set only when that runnable fires, and performAdsorption requires it.
     */
    private boolean isReleased, isMoved, isStartMoved;
    /**
     * Data index of the candle under the pinch midpoint, or -1 when the midpoint falls in a gap or
     * outside all bodies. In that case zoom does not move position.
     */
    private int mTouchPosition = -1;
    /**
     * candleNum and position captured at pinch start. performZoom always scales from these, not
     * from the previous zoom step.
     */
    private int mTouchCandleNum = 15, mTouchStartPosition = 0;
    /**
     * Horizontal finger gap at pinch start. scaleX divides the current gap by this value.
     */
    private float mSavedXDist = 1f;
    /**
     * Full two-finger distance at pinch start. Zoom mode is entered only when it exceeds 10 px.
     */
    private float mSavedDist = 1f;
    /**
     * Fling distance at which position last shifted. 0 means the first frame has not set a
     * baseline yet.
     */
    private float mLastFlingDist = 0;
    /**
     * Animation-clock time of the previous fling frame, used for the elapsed time of each step.
     */
    private long mDecelerationLastTime = 0;
    /**
     * Virtual finger point moved by the fling. It starts at the ACTION_UP location.
     */
    private PointF mDecelerationCurrentPoint = new PointF();
    /**
     * Fling velocity in pixels per second. An x of 0 is the signal computeScroll checks for "no
     * fling".
     */
    private PointF mDecelerationVelocity = new PointF();
    /**
     * Created lazily by obtainVelocityTracker and recycled on ACTION_UP and ACTION_CANCEL.
     */
    private VelocityTracker mVelocityTracker;
    /**
     * Long-press task posted 200 ms after ACTION_DOWN.
     */
    private Runnable mRunnable;
    private KLineListener l;
    /**
     * Receives click() when a touch ends as a tap.
     */
    private OnKLineChartClickListener clickL;

    /**
     * Called during the crosshair with isLongPress true and the touched index. On ACTION_UP it is
     * called with isLongPress false and the last visible index, together with the current colours,
     * list and index type.
     */
    public interface KLineListener {
        void transferData(View v, boolean isLongPress, float crossX, int[] upColors,
                          int[] downColors, ArrayList<KLineData> data,
                          int crossIndex, IndexType type);
    }
    /**
     * Tap callback. A tap means no gesture mode was entered and the finger stayed within 30 px of
     * the down point.
     */
    public interface OnKLineChartClickListener {
        void click(View view);
    }

    /**
     * Every constructor ends in init, so text size, gap and the long-press task are ready before
     * the first draw.
     */
    public KLineChartView(Context context) {
        super(context);
        init();
    }

    public KLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KLineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Resets gesture and display state to idle: no crosshair, index type No, labels drawn inside
     * the grid, window starting at index 0.
     */
    private void init() {
        touchMode = 0;
        // Converts the 9 dp default into pixels for the current display density.
        textSize = MyUtils.getInstance().dp2px(getContext(), DEFAULT_TEXT_SIZE);
        spacing = textSize * 2;
        position = 0;
        isShowCrossLine = false;
        mIndexType = IndexType.No;
        isDrawOutside = false;
        // Fires 200 ms after ACTION_DOWN. It switches to TOUCH_ADSORPTION only if the finger has
        // neither started a gesture nor lifted, and the crosshair then appears on the next
        // ACTION_MOVE.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isMoved && !isReleased) {
                    isStartMoved = true;
                    touchMode = TOUCH_ADSORPTION;
                }
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read on every draw, so the layout follows view resizes without extra hooks.
        viewHeight = getHeight();
        viewWidth = getWidth();
        //暂时不考虑XY坐标轴的画法
        upChartHeight = (viewHeight - (getStrokeWidth() * 2) - getStrokeTop() - getStrokeBottom() - spacing) * upRatio;
        // Bottom edge of the upper pane. The time strip (height spacing) lies directly below it,
        // and the lower pane fills the rest down to downChartBottom.
        upChartBottom = upChartHeight + getStrokeWidth() + getStrokeTop();
        // Width of one grid column. For example, 600 px of usable width with 3 lines gives four
        // columns of 150 px.
        longitudesSpacing = (viewWidth - (getStrokeWidth() * 2 + getStrokeLeft() + getStrokeRight())) / (longitudesNum + 1);//一段一段的话,所以加1
        upLatitudesSpacing = upChartHeight / latitudesUpNum;
        // The lower pane gets the rest of the same usable height. Example: a 400 px view with zero
        // strokes and spacing 24 has 376 px usable, giving an upper pane of 282 and a lower pane
        // of 94.
        downChartHeight = (viewHeight - (getStrokeWidth() * 2) - getStrokeTop() - getStrokeBottom() - spacing) * (1 - upRatio);
        // Anchored to the bottom edge, so the lower pane plus the gap exactly fill the space under
        // upChartBottom.
        downChartBottom = viewHeight - getStrokeWidth() - getStrokeBottom();
        downLatitudesSpacing = downChartHeight / latitudesDownNum;
        // Pixel width of one candle slot; each body fills the left 75 % of it. Example: 600 px
        // across 60 slots gives 10 px slots, 7.5 px bodies and 2.5 px gaps.
        dataSpacing = (viewWidth - (getStrokeWidth() * 2 + getStrokeLeft() + getStrokeRight())) / candleNum;

        //计算最大数和最小数
        upMaxData = 0;
        upMinData = 0;
        downMaxData = 0;
        downMinData = 0;

        // Bounds are seeded from the first visible candle rather than from 0, so an artificial
        // zero never stretches the axis. With null or empty data every bound stays 0.
        if (data != null && data.size() > 0) {
            upMaxData = (float) data.get(position).getHighPrice();
            upMinData = (float) data.get(position).getLowPrice();

            // The upper range covers highs and lows, plus whichever overlay lines drawUpLine will
            // draw, so none of them is clipped.
            for (int i = position; i < data.size() && i < candleNum + position; i++) {
                upMaxData = upMaxData < (float) data.get(i).getHighPrice() ? (float) data.get(i).getHighPrice() : upMaxData;
                upMinData = (float) (upMinData < data.get(i).getLowPrice() ? upMinData : data.get(i).getLowPrice());

                if (mIndexType == IndexType.BOLL) {
                    // BOLL bands count only from absolute data index 25, the same index at which
                    // drawUpLine starts drawing them. The index counts from the start of the list,
                    // not from position.
                    if (i >= 25) {
                        upMaxData = upMaxData < (float) data.get(i).getBoll().getUpper() ? (float) data.get(i).getBoll().getUpper() : upMaxData;
                        upMinData = (float) (upMinData < data.get(i).getBoll().getLower() ? upMinData : data.get(i).getBoll().getLower());
                    }
                } else {
                    // MA5, MA10 and MA20 join the range at indices 4, 9 and 19, matching the
                    // indices at which drawUpLine starts each line.
                    if (i >= 4) {
                        upMaxData = (float) (upMaxData < data.get(i).getDayMovingAverage().getMa5() ? data.get(i).getDayMovingAverage().getMa5() : upMaxData);
                        upMinData = (float) (upMinData < data.get(i).getDayMovingAverage().getMa5() ? upMinData : data.get(i).getDayMovingAverage().getMa5());
                        if (i >= 9) {
                            upMaxData = (float) (upMaxData < data.get(i).getDayMovingAverage().getMa10() ? data.get(i).getDayMovingAverage().getMa10() : upMaxData);
                            upMinData = (float) (upMinData < data.get(i).getDayMovingAverage().getMa10() ? upMinData : data.get(i).getDayMovingAverage().getMa10());
                            if (i >= 19) {
                                upMaxData = (float) (upMaxData < data.get(i).getDayMovingAverage().getMa20() ? data.get(i).getDayMovingAverage().getMa20() : upMaxData);
                                upMinData = (float) (upMinData < data.get(i).getDayMovingAverage().getMa20() ? upMinData : data.get(i).getDayMovingAverage().getMa20());
                            }
                        }
                    }
                }
            }

            // Volume mode, also used under BOLL because the bands move to the upper pane. The
            // floor is fixed at 0 so bars rise from the pane bottom, and the max covers the volume
            // and its three averages.
            if (mIndexType == IndexType.VOL || mIndexType == IndexType.BOLL) {
                //既画量柱,也画均线
                downMaxData = (float) data.get(position).getVolume().getNum();
                downMinData = 0;
                for (int i = position; i < data.size() && i < candleNum + position; i++) {
                    downMaxData = (float) (downMaxData < data.get(i).getVolume().getNum() ? data.get(i).getVolume().getNum() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getVolume().getMa5() ? data.get(i).getVolume().getMa5() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getVolume().getMa10() ? data.get(i).getVolume().getMa10() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getVolume().getMa20() ? data.get(i).getVolume().getMa20() : downMaxData);
                }
            } else if (mIndexType == IndexType.MACD) {
                //既画MACD柱，也话DIF和DEA两条线
                downMaxData = (float) data.get(position).getMacd().getDiff();
                // MACD bounds start from the first visible DIF and then take in DIF, DEA and the
                // histogram value of every visible candle.
                downMinData = downMaxData;

                for (int i = position; i < data.size() && i < candleNum + position; i++) {
                    downMaxData = (float) (downMaxData < data.get(i).getMacd().getDiff() ? data.get(i).getMacd().getDiff() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getMacd().getDea() ? data.get(i).getMacd().getDea() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getMacd().getMacd() ? data.get(i).getMacd().getMacd() : downMaxData);
                    downMinData = (float) (downMinData > data.get(i).getMacd().getDiff() ? data.get(i).getMacd().getDiff() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getMacd().getDea() ? data.get(i).getMacd().getDea() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getMacd().getMacd() ? data.get(i).getMacd().getMacd() : downMinData);

                    // The range is kept symmetric around zero while scanning by mirroring the
                    // larger side. Example: max 3 and min -1 make min -3; max 2 and min 0.5 (both
                    // positive) make min -2.
                    if (downMaxData >= 0 && downMinData <= 0) {
                        if (downMaxData - 0 >= 0 - downMinData) {
                            downMinData = 0 - (downMaxData - 0);
                        } else {
                            downMaxData = 0 - downMinData + 0;
                        }
                    } else if (downMaxData >= 0 && downMinData >= 0) {
                        downMinData = 0 - (downMaxData - 0);
                    } else {
                        downMaxData = 0 - downMinData + 0;
                    }
                }

                // A final mirroring puts zero exactly mid-pane, which is where drawMACD starts its
                // bars. Example: max 2 and min -5 give upSpacing 2 and downSpacing 5, so max
                // becomes 5 and the range is -5..5.
                float upSpacing = Math.abs(downMaxData - 0);
                float downSpacing = Math.abs(downMinData - 0);
                if (upSpacing > downSpacing) {
                    downMinData = 0 - upSpacing;
                } else {
                    downMaxData = 0 + downSpacing;
                }
            } else if (mIndexType == IndexType.KDJ || mIndexType == IndexType.KD) {
                // The KDJ and KD range covers K and D, and adds J only for KDJ. This matches
                // drawKDJ, which draws J only in KDJ mode.
                downMaxData = (float) data.get(position).getKdj().getK();
                downMinData = downMaxData;
                for (int i = position; i < data.size() && i < candleNum + position; i++) {
                    downMaxData = (float) (downMaxData < data.get(i).getKdj().getK() ? data.get(i).getKdj().getK() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getKdj().getD() ? data.get(i).getKdj().getD() : downMaxData);
                    downMinData = (float) (downMinData > data.get(i).getKdj().getK() ? data.get(i).getKdj().getK() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getKdj().getD() ? data.get(i).getKdj().getD() : downMinData);

                    if (mIndexType != IndexType.KD) {
                        downMaxData = (float) (downMaxData < data.get(i).getKdj().getJ() ? data.get(i).getKdj().getJ() : downMaxData);
                        downMinData = (float) (downMinData > data.get(i).getKdj().getJ() ? data.get(i).getKdj().getJ() : downMinData);
                    }
                }
            } else if (mIndexType == IndexType.RSI) {
                // Covers all three RSI lines. Unlike the upper pane, this scan has no index gate,
                // so values before the lines start drawing still count toward the bounds.
                downMaxData = (float) data.get(position).getRsi().getRsi6();
                downMinData = downMaxData;
                for (int i = position; i < data.size() && i < candleNum + position; i++) {
                    downMaxData = (float) (downMaxData < data.get(i).getRsi().getRsi6() ? data.get(i).getRsi().getRsi6() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getRsi().getRsi12() ? data.get(i).getRsi().getRsi12() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getRsi().getRsi24() ? data.get(i).getRsi().getRsi24() : downMaxData);
                    downMinData = (float) (downMinData > data.get(i).getRsi().getRsi6() ? data.get(i).getRsi().getRsi6() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getRsi().getRsi12() ? data.get(i).getRsi().getRsi12() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getRsi().getRsi24() ? data.get(i).getRsi().getRsi24() : downMinData);
                }
            } else if (mIndexType == IndexType.BIAS) {
                // Covers the three BIAS lines; both bounds come from the data, so the pane need
                // not include zero.
                downMaxData = (float) data.get(position).getBias().getBias1();
                downMinData = downMaxData;
                for (int i = position; i < data.size() && i < candleNum + position; i++) {
                    downMaxData = (float) (downMaxData < data.get(i).getBias().getBias1() ? data.get(i).getBias().getBias1() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getBias().getBias2() ? data.get(i).getBias().getBias2() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getBias().getBias3() ? data.get(i).getBias().getBias3() : downMaxData);
                    downMinData = (float) (downMinData > data.get(i).getBias().getBias1() ? data.get(i).getBias().getBias1() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getBias().getBias2() ? data.get(i).getBias().getBias2() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getBias().getBias3() ? data.get(i).getBias().getBias3() : downMinData);
                }
            } else if (mIndexType == IndexType.BRAR) {
                // Covers both BR and AR over the visible window.
                downMaxData = (float) data.get(position).getBrar().getBr();
                downMinData = downMaxData;
                for (int i = position; i < data.size() && i < candleNum + position; i++) {
                    downMaxData = (float) (downMaxData < data.get(i).getBrar().getBr() ? data.get(i).getBrar().getBr() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getBrar().getAr() ? data.get(i).getBrar().getAr() : downMaxData);
                    downMinData = (float) (downMinData > data.get(i).getBrar().getBr() ? data.get(i).getBrar().getBr() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getBrar().getAr() ? data.get(i).getBrar().getAr() : downMinData);
                }
            } else if (mIndexType == IndexType.CCI) {
                // Single-line range from the visible CCI values.
                downMaxData = (float) data.get(position).getCci().getCci();
                downMinData = downMaxData;
                for (int i = position; i < data.size() && i < candleNum + position; i++) {
                    downMaxData = (float) (downMaxData < data.get(i).getCci().getCci() ? data.get(i).getCci().getCci() : downMaxData);
                    downMinData = (float) (downMinData > data.get(i).getCci().getCci() ? data.get(i).getCci().getCci() : downMinData);
                }
            } else if (mIndexType == IndexType.DMI) {
                // Covers all four DMI lines (PDI, MDI, ADX, ADXR) over the visible window.
                downMaxData = (float) data.get(position).getDmi().getPdi();
                downMinData = downMaxData;
                for (int i = position; i < data.size() && i < candleNum + position; i++) {
                    downMaxData = (float) (downMaxData < data.get(i).getDmi().getPdi() ? data.get(i).getDmi().getPdi() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getDmi().getMdi() ? data.get(i).getDmi().getMdi() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getDmi().getAdx() ? data.get(i).getDmi().getAdx() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getDmi().getAdxr() ? data.get(i).getDmi().getAdxr() : downMaxData);
                    downMinData = (float) (downMinData > data.get(i).getDmi().getPdi() ? data.get(i).getDmi().getPdi() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getDmi().getMdi() ? data.get(i).getDmi().getMdi() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getDmi().getAdx() ? data.get(i).getDmi().getAdx() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getDmi().getAdxr() ? data.get(i).getDmi().getAdxr() : downMinData);
                }
            } else if (mIndexType == IndexType.CR) {
                // Covers CR and its three averages over the visible window.
                downMaxData = (float) data.get(position).getCr().getCr();
                downMinData = downMaxData;
                for (int i = position; i < data.size() && i < candleNum + position; i++) {
                    downMaxData = (float) (downMaxData < data.get(i).getCr().getCr() ? data.get(i).getCr().getCr() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getCr().getMa1() ? data.get(i).getCr().getMa1() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getCr().getMa2() ? data.get(i).getCr().getMa2() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getCr().getMa3() ? data.get(i).getCr().getMa3() : downMaxData);
                    downMinData = (float) (downMinData > data.get(i).getCr().getCr() ? data.get(i).getCr().getCr() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getCr().getMa1() ? data.get(i).getCr().getMa1() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getCr().getMa2() ? data.get(i).getCr().getMa2() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getCr().getMa3() ? data.get(i).getCr().getMa3() : downMinData);
                }
            } else if (mIndexType == IndexType.PSY) {
                // Single-line range from the visible PSY values.
                downMaxData = (float) data.get(position).getPsy().getPsy();
                downMinData = downMaxData;
                for (int i = position; i < data.size() && i < candleNum + position; i++) {
                    downMaxData = (float) (downMaxData < data.get(i).getPsy().getPsy() ? data.get(i).getPsy().getPsy() : downMaxData);
                    downMinData = (float) (downMinData > data.get(i).getPsy().getPsy() ? data.get(i).getPsy().getPsy() : downMinData);
                }
            } else if (mIndexType == IndexType.DMA) {
                // Covers DIF and AMA over the visible window.
                downMaxData = (float) data.get(position).getDma().getDif();
                downMinData = downMaxData;
                for (int i = position; i < data.size() && i < candleNum + position; i++) {
                    downMaxData = (float) (downMaxData < data.get(i).getDma().getDif() ? data.get(i).getDma().getDif() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getDma().getAma() ? data.get(i).getDma().getAma() : downMaxData);
                    downMinData = (float) (downMinData > data.get(i).getDma().getDif() ? data.get(i).getDma().getDif() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getDma().getAma() ? data.get(i).getDma().getAma() : downMinData);
                }
            } else if (mIndexType == IndexType.TRIX) {
                // Covers TRIX and its average over the visible window.
                downMaxData = (float) data.get(position).getTrix().getTrix();
                downMinData = downMaxData;
                for (int i = position; i < data.size() && i < candleNum + position; i++) {
                    downMaxData = (float) (downMaxData < data.get(i).getTrix().getTrix() ? data.get(i).getTrix().getTrix() : downMaxData);
                    downMaxData = (float) (downMaxData < data.get(i).getTrix().getMaTrix() ? data.get(i).getTrix().getMaTrix() : downMaxData);
                    downMinData = (float) (downMinData > data.get(i).getTrix().getTrix() ? data.get(i).getTrix().getTrix() : downMinData);
                    downMinData = (float) (downMinData > data.get(i).getTrix().getMaTrix() ? data.get(i).getTrix().getMaTrix() : downMinData);
                }
            }
        }

        // One TextPaint serves every label in this draw: bold default typeface at textSize,
        // antialiased.
        TextPaint tp = new TextPaint();
        tp.setTextSize(textSize);
        tp.setTypeface(Typeface.DEFAULT_BOLD);
        tp.setAntiAlias(true);
        // Measured width of an eight-digit sample string, passed to both axis-label methods.
        float dataWidth = tp.measureText("19990909");//计算文字所占宽度

        // Pixels per data unit. Example: an upper range of 10..20 in a 282 px pane gives 28.2, so
        // a price of 15 lands 141 px above upChartBottom. Every helper maps a value v to bottom -
        // (v - min) * ratio.
        upDataRatio = upChartHeight / (upMaxData - upMinData);
        downDataRatio = downChartHeight / (downMaxData - downMinData);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Order sets the layering: grid first, then candles, overlay lines and index, then axis
        // labels, with the crosshair last so it covers everything.
        drawLatitudes(canvas, paint);
        drawLongitudes(canvas, paint);
        drawTime(canvas, tp);
        drawCandleLine(canvas, paint, tp);
        drawUpLine(canvas, paint);
        drawIndex(canvas, paint);
        drawUpAxisXTitle(canvas, tp, dataWidth);
        drawDownAxisXTitle(canvas, tp, dataWidth);
        drawCrossLine(canvas, paint, tp);
    }

    /**
     * Upper lines step down from the top and lower lines step up from downChartBottom. Both loops
     * start at 1, so the pane's outer top and bottom borders are not drawn here.
     */
    private void drawLatitudes(Canvas canvas, Paint paint) {
        paint.setColor(latLngColor);
        paint.setStrokeWidth(latLongWidth);
        paint.setAntiAlias(true);
        //开始计算纬线位置
        for (int i = 1; i <= latitudesUpNum; i++) {
            canvas.drawLine(getStrokeLeft(), getStrokeTop() + upLatitudesSpacing * i + getStrokeWidth(), getWidth() - getStrokeRight(), getStrokeTop() + upLatitudesSpacing * i + getStrokeWidth(), paint);
        }

        for (int i = 1; i <= latitudesDownNum; i++) {
            canvas.drawLine(
                    getStrokeLeft(),
                    getHeight() - getStrokeWidth() - getStrokeBottom() - downLatitudesSpacing * i,
                    getWidth() - getStrokeRight(),
                    getHeight() - getStrokeWidth() - getStrokeBottom() - downLatitudesSpacing * i,
                    paint);
        }
    }

    private void drawLongitudes(Canvas canvas, Paint paint) {
        paint.setColor(latLngColor);
        paint.setStrokeWidth(latLongWidth);
        paint.setAntiAlias(true);
        for (int i = 1; i <= longitudesNum; i++) {
            // Only interior column boundaries are drawn. Each line is split into two segments that
            // skip the time strip between the panes.
            float x = getStrokeLeft() + (longitudesSpacing * i);
            // The upper segment starts half a stroke below the top inset.
            canvas.drawLine(x, getStrokeTop() + getStrokeWidth() / 2, x, upChartBottom, paint);
            canvas.drawLine(x, upChartBottom + spacing, x, downChartBottom, paint);
        }
    }

    private void drawTime(Canvas canvas, TextPaint paint) {
        paint.setColor(textColor);
        String startTime = "00:00", endTime = "00:00";
        // Shows the times of the first and last visible candles. Without data, or when position is
        // past the list end, both keep the placeholder.
        if (data != null && data.size() > position) {
            startTime = data.get(position).getTimeString();
            // When the window runs past the list end, the last item is used. Example: size 100,
            // position 70 and candleNum 60 give 130 >= 100, so index 99.
            if (position + candleNum >= data.size()) {
                endTime = data.get(data.size() - 1).getTimeString();
            } else {
                endTime = data.get(position + candleNum - 1).getTimeString();
            }

            // With isShowTime only the last 3 characters are dropped; otherwise the last 9. Each
            // time string must be at least that long, or substring throws.
            if (isShowTime) {
                startTime = startTime.substring(0, startTime.length() - 3);
                endTime = endTime.substring(0, endTime.length() - 3);
            } else {
                startTime = startTime.substring(0, startTime.length() - 9);
                endTime = endTime.substring(0, endTime.length() - 9);
            }
        }

        // Both labels sit one text height below upChartBottom, inside the gap. The end label is
        // right-aligned by subtracting its measured width.
        canvas.drawText(startTime, getStrokeLeft() + getStrokeWidth() + 2, upChartBottom + textSize, paint);
        canvas.drawText(endTime, getWidth() - getStrokeRight() - getStrokeWidth() - paint.measureText(endTime) - 2, upChartBottom + textSize, paint);
    }

    private void drawCandleLine(Canvas canvas, Paint paint, TextPaint tp) {
        if (data != null) {
            paint.setStrokeWidth(2f);
            // startX is the left edge of the current slot. endX is the right edge of its body, one
            // quarter slot before the next slot, and the wick runs through their midpoint.
            float startX = getStrokeWidth() + getStrokeLeft(), openY, closeY, highY, lowY, endX;
            for (int i = position, j = 0; i < data.size() && i < candleNum + position; i++, j++) {
                KLineData entity = data.get(i);
                openY = upChartBottom - ((float) (entity.getOpen() - upMinData) * upDataRatio);
                closeY = upChartBottom - ((float) (entity.getClose() - upMinData) * upDataRatio);
                highY = upChartBottom - ((float) (entity.getHighPrice() - upMinData) * upDataRatio);
                lowY = upChartBottom - ((float) (entity.getLowPrice() - upMinData) * upDataRatio);
                // Example with 10 px slots: the third candle (j = 2) has a body from 20 to 27.5 px
                // past the left inset and a wick at 23.75.
                endX = getStrokeWidth() + getStrokeLeft() + ((dataSpacing * (j + 1)) - (dataSpacing * 0.25f));

                // Screen y grows downward, so openY < closeY means the close price is below the
                // open.
                if (openY < closeY) {
                    //收盘价低于开盘价，画成实心的
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(0xFF00FF00);
                    canvas.drawRect(startX, openY, endX, closeY, paint);

                    //画中间竖线
                    canvas.drawLine(startX + (endX - startX) / 2, highY, startX + (endX - startX) / 2, lowY, paint);
                } else if (openY > closeY) {
                    //收盘价高于开盘价，画成空心的
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(0xFFFF0000);
                    // The body is ordered top to bottom as closeY then openY, because the close is
                    // higher here.
                    canvas.drawRect(startX, closeY, endX, openY, paint);

                    //画中间竖线
                    paint.setStyle(Paint.Style.FILL);
                    // The wick is split into a part above and a part below the body, so it never
                    // crosses the hollow rectangle.
                    canvas.drawLine(startX + (endX - startX) / 2, highY, startX + (endX - startX) / 2, closeY, paint);
                    canvas.drawLine(startX + (endX - startX) / 2, lowY, startX + (endX - startX) / 2, openY, paint);
                } else {
                    //收盘价和开盘价相等
                    paint.setColor(0xFFFF0000);
                    paint.setStyle(Paint.Style.FILL);
                    // An equal open and close draws a flat tick across the body width, then a full
                    // wick.
                    canvas.drawLine(startX, openY, endX, openY, paint);
                    canvas.drawLine(startX + (endX - startX) / 2, highY, startX + (endX - startX) / 2, lowY, paint);
                }

                // The next slot starts exactly one dataSpacing after this one, regardless of the
                // body width.
                startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1));
            }
        }
    }

    private void drawUpLine(Canvas canvas, Paint paint) {
        int[] colors;
        // Each pass draws the segment from candle i to i + 1. The last visible candle and the last
        // list item therefore appear only as segment ends.
        if (data != null && data.size() >= position) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2f);
            float startX, startMA5Y, startMA10Y, startMA20Y, endX, endMA5Y, endMA10Y, endMA20Y;
            if (mIndexType == IndexType.BOLL) {
                colors = new int[]{0xFF000000, 0xFFF1AF2E, 0xFFD9542A};
                // Band colours in order upper, middle, lower; the array is also kept in upColors
                // for the listener.
                upColors = colors;
                for (int i = position, j = 0; i < data.size() && i < candleNum + position; i++, j++) {
                    KLineData entity = data.get(i);
                    // Skips indices before 25, where the bands were also left out of the upper
                    // range, and the final pair that has no next point.
                    if (i >= data.size() - 1 || i >= candleNum + position - 1 || i < 25) {
                        continue;
                    }
                    startMA5Y = upChartBottom - (((float) entity.getBoll().getUpper() - upMinData) * upDataRatio);
                    endMA5Y = upChartBottom - (((float) data.get(i + 1).getBoll().getUpper() - upMinData) * upDataRatio);
                    // x is the body centre: slot start plus half of 75 % of a slot, e.g. 3.75 px
                    // in with 10 px slots.
                    startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
                    endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);
                    paint.setColor(colors[0]);
                    canvas.drawLine(startX, startMA5Y, endX, endMA5Y, paint);

                    startMA10Y = upChartBottom - (((float) entity.getBoll().getmID() - upMinData) * upDataRatio);
                    endMA10Y = upChartBottom - (((float) data.get(i + 1).getBoll().getmID() - upMinData) * upDataRatio);
                    paint.setColor(colors[1]);
                    canvas.drawLine(startX, startMA10Y, endX, endMA10Y, paint);

                    startMA20Y = upChartBottom - (((float) entity.getBoll().getLower() - upMinData) * upDataRatio);
                    endMA20Y = upChartBottom - (((float) data.get(i + 1).getBoll().getLower() - upMinData) * upDataRatio);
                    paint.setColor(colors[2]);
                    canvas.drawLine(startX, startMA20Y, endX, endMA20Y, paint);
                }
            } else {
                colors = new int[]{0xFFCC9752, 0xFF2E7599, 0xFFBE7ACC};
                // Colours for MA5, MA10 and MA20, kept in upColors for the listener.
                upColors = colors;
                for (int i = position, j = 0; i < data.size() && i < candleNum + position; i++, j++) {
                    KLineData entity = data.get(i);
                    if (i >= data.size() - 1 || i >= candleNum + position - 1 || i < 4) {
                        continue;
                    }
                    startMA5Y = upChartBottom - (((float) entity.getDayMovingAverage().getMa5() - upMinData) * upDataRatio);
                    endMA5Y = upChartBottom - (((float) data.get(i + 1).getDayMovingAverage().getMa5() - upMinData) * upDataRatio);
                    startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
                    endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);
                    paint.setColor(colors[0]);
                    canvas.drawLine(startX, startMA5Y, endX, endMA5Y, paint);
                    // MA10 starts at index 9 and MA20 at 19. They are nested, so a longer average
                    // is drawn only where the shorter ones are.
                    if (i >= 9) {
                        startMA10Y = upChartBottom - (((float) entity.getDayMovingAverage().getMa10() - upMinData) * upDataRatio);
                        endMA10Y = upChartBottom - (((float) data.get(i + 1).getDayMovingAverage().getMa10() - upMinData) * upDataRatio);
                        paint.setColor(colors[1]);
                        canvas.drawLine(startX, startMA10Y, endX, endMA10Y, paint);
                        if (i >= 19) {
                            startMA20Y = upChartBottom - (((float) entity.getDayMovingAverage().getMa20() - upMinData) * upDataRatio);
                            endMA20Y = upChartBottom - (((float) data.get(i + 1).getDayMovingAverage().getMa20() - upMinData) * upDataRatio);
                            paint.setColor(colors[2]);
                            canvas.drawLine(startX, startMA20Y, endX, endMA20Y, paint);
                        }
                    }
                }
            }
        }
    }

    private void drawIndex(Canvas canvas, Paint paint) {
        // Nothing goes in the lower pane without data or with type No. The grid and its labels are
        // still drawn.
        if (data == null || mIndexType == IndexType.No) {
            return;
        }

        //画指标柱状图
        if (mIndexType == IndexType.VOL) {
            drawVOL(canvas, paint);
        } else if (mIndexType == IndexType.MACD) {
            drawMACD(canvas, paint);
        } else if (mIndexType == IndexType.BOLL) {
            // BOLL shows its bands in the upper pane, so the lower pane shows volume just as VOL
            // does.
            drawVOL(canvas, paint);
        } else if (mIndexType == IndexType.KDJ) {
            // KDJ and KD share one drawer, which checks the type to decide whether J is drawn.
            drawKDJ(canvas, paint);
        } else if (mIndexType == IndexType.KD) {
            drawKDJ(canvas, paint);
        } else if (mIndexType == IndexType.RSI) {
            drawRSI(canvas, paint);
        } else if (mIndexType == IndexType.BIAS) {
            drawBIAS(canvas, paint);
        } else if (mIndexType == IndexType.BRAR) {
            drawBRAR(canvas, paint);
        } else if (mIndexType == IndexType.CCI) {
            drawCCI(canvas, paint);
        } else if (mIndexType == IndexType.DMI) {
            drawDMI(canvas, paint);
        } else if (mIndexType == IndexType.CR) {
            drawCR(canvas, paint);
        } else if (mIndexType == IndexType.PSY) {
            drawPSY(canvas, paint);
        } else if (mIndexType == IndexType.DMA) {
            drawDMA(canvas, paint);
        } else if (mIndexType == IndexType.TRIX) {
            drawTRIX(canvas, paint);
        }
    }

    private void drawVOL(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0xFFFF0000, 0xFF00FF00};
        if (data != null && data.size() >= position) {
            for (int i = position, j = 0; i < data.size() && i < candleNum + position; i++, j++) {
                KLineData entity = data.get(i);
                // Rising or flat candles (close >= open) get hollow red bars and falling ones
                // filled green, the same colours as the candle bodies.
                if (entity.getClose() >= entity.getOpen()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(colors[0]);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(colors[1]);
                }

                // Bars use the same slot geometry as the candle bodies above them.
                float startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j);
                float endX = getStrokeWidth() + getStrokeLeft() + ((dataSpacing * (j + 1)) - (dataSpacing * 0.25f));
                float highY = downChartBottom - (((float) entity.getVolume().getNum() - downMinData) * downDataRatio);
                // Baseline at the value 0. Because downMinData is 0 in this mode, lowY equals
                // downChartBottom.
                float lowY = downChartBottom - ((float) (0 - downMinData) * downDataRatio);
                canvas.drawRect(startX, highY, endX, lowY, paint);
            }

            // Average lines are drawn after the bars so they lie on top.
            drawVOLMA(canvas, paint);
        }
    }

    private void drawVOLMA(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0XFF000000, 0XFFFFFF00, 0xFF800080};
        // Colours for volume MA5, MA10 and MA20, stored in downColors for the listener.
        downColors = colors;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2f);
        float startX, startVMA5Y, startVMA10Y, startVMA20Y, endX, endVMA5Y, endVMA10Y, endVMA20Y;
        // Both bounds stop one short because each segment also reads item i + 1.
        for (int i = position, j = 0; i < data.size() - 1 && i < candleNum + position - 1; i++, j++) {
            KLineData entity = data.get(i);
            startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
            endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);

            // MA5, MA10 and MA20 start at indices 4, 9 and 19, as in the upper pane, but here each
            // gate is checked separately.
            if (i >= 4) {
                startVMA5Y = (float) (downChartBottom - (entity.getVolume().getMa5() - downMinData) * downDataRatio);
                endVMA5Y = (float) (downChartBottom - (data.get(i + 1).getVolume().getMa5() - downMinData) * downDataRatio);
                paint.setColor(colors[0]);
                canvas.drawLine(startX, startVMA5Y, endX, endVMA5Y, paint);
            }
            if (i >= 9) {
                startVMA10Y = (float) (downChartBottom - (entity.getVolume().getMa10() - downMinData) * downDataRatio);
                endVMA10Y = (float) (downChartBottom - (data.get(i + 1).getVolume().getMa10() - downMinData) * downDataRatio);
                paint.setColor(colors[1]);
                canvas.drawLine(startX, startVMA10Y, endX, endVMA10Y, paint);
            }
            if (i >= 19) {
                startVMA20Y = (float) (downChartBottom - (entity.getVolume().getMa20() - downMinData) * downDataRatio);
                endVMA20Y = (float) (downChartBottom - (data.get(i + 1).getVolume().getMa20() - downMinData) * downDataRatio);
                paint.setColor(colors[2]);
                canvas.drawLine(startX, startVMA20Y, endX, endVMA20Y, paint);
            }
        }
    }

    private void drawMACD(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0xFF000000, 0xFFF59C0C, 0xFFD9542A};
        int[] barColors = new int[]{0XFFFF0000, 0XFF00FF00};
        // DIF, DEA and a third colour are stored for the listener. The histogram colours are kept
        // apart in barColors.
        downColors = colors;
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2f);
        float startX, startMA26Y, endX, endMA26Y, startEMA9Y, endEMA9Y;
        for (int i = position, j = 0; i < data.size() && i < candleNum + position; i++, j++) {
            KLineData entity = data.get(i);
            // Histogram bars are 2 px vertical lines at the body centre, not rectangles.
            float lineX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);

            // Bars appear only from index 33.
            if (i >= 33) {
                float MACD1 = (float) (downChartBottom - (entity.getMacd().getMacd() - downMinData) * downDataRatio);
                // The zero line sits mid-pane because onDraw made the MACD range symmetric.
                float zero = downChartBottom - ((float) (0 - downMinData) * downDataRatio);

                // A bar top above zero (smaller y) is a positive value and is red; zero or
                // negative is green.
                if (MACD1 < zero) {
                    paint.setColor(barColors[0]);
                } else {
                    paint.setColor(barColors[1]);
                }

                canvas.drawLine(lineX, zero, lineX, MACD1, paint);
            }
        }

        // Second pass so the DIF and DEA lines lie over the bars. DIF starts at index 25 and DEA
        // at 33.
        for (int i = position, j = 0; i < data.size() - 1 && i < candleNum + position - 1; i++, j++) {
            KLineData entity = data.get(i);
            startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
            endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);

            if (i >= 25) {
                startMA26Y = (float) (downChartBottom - (entity.getMacd().getDiff() - downMinData) * downDataRatio);
                endMA26Y = (float) (downChartBottom - (data.get(i + 1).getMacd().getDiff() - downMinData) * downDataRatio);
                paint.setColor(colors[0]);
                canvas.drawLine(startX, startMA26Y, endX, endMA26Y, paint);
            }
            if (i >= 33) {
                startEMA9Y = (float) (downChartBottom - (entity.getMacd().getDea() - downMinData) * downDataRatio);
                endEMA9Y = (float) (downChartBottom - (data.get(i + 1).getMacd().getDea() - downMinData) * downDataRatio);
                paint.setColor(colors[1]);
                canvas.drawLine(startX, startEMA9Y, endX, endEMA9Y, paint);
            }
        }
    }

    private void drawBOLL(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0xFF000000, 0xFFF1AF2E, 0xFFD9542A};
        downColors = colors;
        paint.setStrokeWidth(2f);

        float startX, startMIDY, endX, endMIDY, startUpY, endUpY, startLowY, endLowY;
        for (int i = position, j = 0; i < data.size() - 1 && i < candleNum + position - 1; i++, j++) {
            KLineData entity = data.get(i);
            startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
            endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);

            if (i >= 25) {
                startMIDY = (float) (downChartBottom - (entity.getBoll().getmID() - downMinData) * downDataRatio);
                endMIDY = (float) (downChartBottom - (data.get(i + 1).getBoll().getmID() - downMinData) * downDataRatio);
                paint.setColor(colors[0]);
                canvas.drawLine(startX, startMIDY, endX, endMIDY, paint);

                startUpY = (float) (downChartBottom - (entity.getBoll().getUpper() - downMinData) * downDataRatio);
                endUpY = (float) (downChartBottom - (data.get(i + 1).getBoll().getUpper() - downMinData) * downDataRatio);
                paint.setColor(colors[1]);
                canvas.drawLine(startX, startUpY, endX, endUpY, paint);

                startLowY = (float) (downChartBottom - (entity.getBoll().getLower() - downMinData) * downDataRatio);
                endLowY = (float) (downChartBottom - (data.get(i + 1).getBoll().getLower() - downMinData) * downDataRatio);
                paint.setColor(colors[2]);
                canvas.drawLine(startX, startLowY, endX, endLowY, paint);
            }
        }
    }

    private void drawKDJ(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0xFF000000, 0xFFF1AF2E, 0xFFD9542A};
        // Colours for K, D and J; J's colour stays in the array even in KD mode.
        downColors = colors;
        paint.setStrokeWidth(2f);

        float startX, startKY, endX, endKY, startDY, endDY, startJY, endJY;
        for (int i = position, j = 0; i < data.size() - 1 && i < candleNum + position - 1; i++, j++) {
            KLineData entity = data.get(i);
            startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
            endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);

            // K and D start at index 8. J is added only for KDJ, matching the range scan that
            // leaves J out for KD.
            if (i >= 8) {
                startKY = (float) (downChartBottom - (entity.getKdj().getK() - downMinData) * downDataRatio);
                endKY = (float) (downChartBottom - (data.get(i + 1).getKdj().getK() - downMinData) * downDataRatio);
                paint.setColor(colors[0]);
                canvas.drawLine(startX, startKY, endX, endKY, paint);

                startDY = (float) (downChartBottom - (entity.getKdj().getD() - downMinData) * downDataRatio);
                endDY = (float) (downChartBottom - (data.get(i + 1).getKdj().getD() - downMinData) * downDataRatio);
                paint.setColor(colors[1]);
                canvas.drawLine(startX, startDY, endX, endDY, paint);

                if (mIndexType == IndexType.KDJ) {
                    startJY = (float) (downChartBottom - (entity.getKdj().getJ() - downMinData) * downDataRatio);
                    endJY = (float) (downChartBottom - (data.get(i + 1).getKdj().getJ() - downMinData) * downDataRatio);
                    paint.setColor(colors[2]);
                    canvas.drawLine(startX, startJY, endX, endJY, paint);
                }
            }
        }
    }

    private void drawRSI(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0xFF000000, 0xFFF1AF2E, 0xFFD9542A};
        // Colours for RSI6, RSI12 and RSI24, in that order.
        downColors = colors;
        paint.setStrokeWidth(2f);

        float startX, startRSI1Y, endX, endRSI1Y, startRSI2Y, endRSI2Y, startRSI3Y, endRSI3Y;
        for (int i = position, j = 0; i < data.size() - 1 && i < candleNum + position - 1; i++, j++) {
            KLineData entity = data.get(i);
            startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
            endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);

            // RSI6, RSI12 and RSI24 start at indices 6, 12 and 24. They are nested, so each longer
            // line needs the shorter ones.
            if (i >= 6) {
                startRSI1Y = (float) (downChartBottom - (entity.getRsi().getRsi6() - downMinData) * downDataRatio);
                endRSI1Y = (float) (downChartBottom - (data.get(i + 1).getRsi().getRsi6() - downMinData) * downDataRatio);
                paint.setColor(colors[0]);
                canvas.drawLine(startX, startRSI1Y, endX, endRSI1Y, paint);
                if (i >= 12) {
                    startRSI2Y = (float) (downChartBottom - (entity.getRsi().getRsi12() - downMinData) * downDataRatio);
                    endRSI2Y = (float) (downChartBottom - (data.get(i + 1).getRsi().getRsi12() - downMinData) * downDataRatio);
                    paint.setColor(colors[1]);
                    canvas.drawLine(startX, startRSI2Y, endX, endRSI2Y, paint);
                    if (i >= 24) {
                        startRSI3Y = (float) (downChartBottom - (entity.getRsi().getRsi24() - downMinData) * downDataRatio);
                        endRSI3Y = (float) (downChartBottom - (data.get(i + 1).getRsi().getRsi24() - downMinData) * downDataRatio);
                        paint.setColor(colors[2]);
                        canvas.drawLine(startX, startRSI3Y, endX, endRSI3Y, paint);
                    }
                }
            }
        }
    }

    private void drawBIAS(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0xFF000000, 0xFFF1AF2E, 0xFFD9542A};
        // Colours for BIAS1, BIAS2 and BIAS3.
        downColors = colors;
        paint.setStrokeWidth(2f);

        float startX, startBIAS1Y, endX, endBIAS1Y, startBIAS2Y, endBIAS2Y, startBIAS3Y, endBIAS3Y;
        for (int i = position, j = 0; i < data.size() - 1 && i < candleNum + position - 1; i++, j++) {
            KLineData entity = data.get(i);
            startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
            endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);

            // BIAS1, BIAS2 and BIAS3 start at indices 5, 11 and 23, nested the same way as RSI.
            if (i >= 5) {
                startBIAS1Y = (float) (downChartBottom - (entity.getBias().getBias1() - downMinData) * downDataRatio);
                endBIAS1Y = (float) (downChartBottom - (data.get(i + 1).getBias().getBias1() - downMinData) * downDataRatio);
                paint.setColor(colors[0]);
                canvas.drawLine(startX, startBIAS1Y, endX, endBIAS1Y, paint);
                if (i >= 11) {
                    startBIAS2Y = (float) (downChartBottom - (entity.getBias().getBias2() - downMinData) * downDataRatio);
                    endBIAS2Y = (float) (downChartBottom - (data.get(i + 1).getBias().getBias2() - downMinData) * downDataRatio);
                    paint.setColor(colors[1]);
                    canvas.drawLine(startX, startBIAS2Y, endX, endBIAS2Y, paint);
                    if (i >= 23) {
                        startBIAS3Y = (float) (downChartBottom - (entity.getBias().getBias3() - downMinData) * downDataRatio);
                        endBIAS3Y = (float) (downChartBottom - (data.get(i + 1).getBias().getBias3() - downMinData) * downDataRatio);
                        paint.setColor(colors[2]);
                        canvas.drawLine(startX, startBIAS3Y, endX, endBIAS3Y, paint);
                    }
                }
            }
        }
    }

    private void drawBRAR(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0xFF000000, 0xFFF1AF2E};
        // Two colours: the first for AR, the second for BR.
        downColors = colors;
        paint.setStrokeWidth(2f);

        float startX, startARY, endX, endARY, startBRY, endBRY;
        for (int i = position, j = 0; i < data.size() - 1 && i < candleNum + position - 1; i++, j++) {
            KLineData entity = data.get(i);
            startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
            endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);

            // AR starts at index 25 and BR one later at 26.
            if (i >= 25) {
                startARY = (float) (downChartBottom - (entity.getBrar().getAr() - downMinData) * downDataRatio);
                endARY = (float) (downChartBottom - (data.get(i + 1).getBrar().getAr() - downMinData) * downDataRatio);
                paint.setColor(colors[0]);
                canvas.drawLine(startX, startARY, endX, endARY, paint);
                if (i >= 26) {
                    startBRY = (float) (downChartBottom - (entity.getBrar().getBr() - downMinData) * downDataRatio);
                    endBRY = (float) (downChartBottom - (data.get(i + 1).getBrar().getBr() - downMinData) * downDataRatio);
                    paint.setColor(colors[1]);
                    canvas.drawLine(startX, startBRY, endX, endBRY, paint);
                }
            }
        }
    }

    private void drawCCI(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0xFF000000};
        // One colour, since CCI has a single line.
        downColors = colors;
        paint.setStrokeWidth(2f);

        float startX, startCCIY, endX, endCCIY;
        for (int i = position, j = 0; i < data.size() - 1 && i < candleNum + position - 1; i++, j++) {
            KLineData entity = data.get(i);
            startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
            endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);

            // CCI is drawn from index 13 on.
            if (i >= 13) {
                startCCIY = (float) (downChartBottom - (entity.getCci().getCci() - downMinData) * downDataRatio);
                endCCIY = (float) (downChartBottom - (data.get(i + 1).getCci().getCci() - downMinData) * downDataRatio);
                paint.setColor(colors[0]);
                canvas.drawLine(startX, startCCIY, endX, endCCIY, paint);
            }
        }
    }

    private void drawDMI(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0xFF000000, 0xFFF1AF2E, 0xFFD9542A, 0xFF74BD4F};
        // Colours for PDI, MDI, ADX and ADXR, in that order.
        downColors = colors;
        paint.setStrokeWidth(2f);

        float startX, startPDIY, endX, endPDIY, startMDIY, endMDIY, startADXY, endADXY, startADXRY, endADXRY;
        for (int i = position, j = 0; i < data.size() - 1 && i < candleNum + position - 1; i++, j++) {
            KLineData entity = data.get(i);
            startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
            endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);

            // PDI and MDI start together at index 14, ADX joins at 19 and ADXR at 25.
            if (i >= 14) {
                startPDIY = (float) (downChartBottom - (entity.getDmi().getPdi() - downMinData) * downDataRatio);
                endPDIY = (float) (downChartBottom - (data.get(i + 1).getDmi().getPdi() - downMinData) * downDataRatio);
                paint.setColor(colors[0]);
                canvas.drawLine(startX, startPDIY, endX, endPDIY, paint);

                startMDIY = (float) (downChartBottom - (entity.getDmi().getMdi() - downMinData) * downDataRatio);
                endMDIY = (float) (downChartBottom - (data.get(i + 1).getDmi().getMdi() - downMinData) * downDataRatio);
                paint.setColor(colors[1]);
                canvas.drawLine(startX, startMDIY, endX, endMDIY, paint);

                if (i >= 19) {
                    startADXY = (float) (downChartBottom - (entity.getDmi().getAdx() - downMinData) * downDataRatio);
                    endADXY = (float) (downChartBottom - (data.get(i + 1).getDmi().getAdx() - downMinData) * downDataRatio);
                    paint.setColor(colors[2]);
                    canvas.drawLine(startX, startADXY, endX, endADXY, paint);
                    if (i >= 25) {
                        startADXRY = (float) (downChartBottom - (entity.getDmi().getAdxr() - downMinData) * downDataRatio);
                        endADXRY = (float) (downChartBottom - (data.get(i + 1).getDmi().getAdxr() - downMinData) * downDataRatio);
                        paint.setColor(colors[3]);
                        canvas.drawLine(startX, startADXRY, endX, endADXRY, paint);
                    }
                }
            }
        }
    }

    private void drawCR(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0xFF000000, 0xFFF1AF2E, 0xFFD9542A, 0xFF74BD4F};
        // Colours for CR and its three averages.
        downColors = colors;
        paint.setStrokeWidth(2f);

        float startX, startCRY, endX, endCRY, startMA1Y, endMA1Y, startMA2Y, endMA2Y, startMA3Y, endMA3Y;
        for (int i = position, j = 0; i < data.size() - 1 && i < candleNum + position - 1; i++, j++) {
            KLineData entity = data.get(i);
            startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
            endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);

            // CR starts at index 26. Its averages join at 33, 40 and 54, each nested inside the
            // previous gate.
            if (i >= 26) {
                startCRY = (float) (downChartBottom - (entity.getCr().getCr() - downMinData) * downDataRatio);
                endCRY = (float) (downChartBottom - (data.get(i + 1).getCr().getCr() - downMinData) * downDataRatio);
                paint.setColor(colors[0]);
                canvas.drawLine(startX, startCRY, endX, endCRY, paint);

                if (i >= 33) {
                    startMA1Y = (float) (downChartBottom - (entity.getCr().getMa1() - downMinData) * downDataRatio);
                    endMA1Y = (float) (downChartBottom - (data.get(i + 1).getCr().getMa1() - downMinData) * downDataRatio);
                    paint.setColor(colors[1]);
                    canvas.drawLine(startX, startMA1Y, endX, endMA1Y, paint);
                    if (i >= 40) {
                        startMA2Y = (float) (downChartBottom - (entity.getCr().getMa2() - downMinData) * downDataRatio);
                        endMA2Y = (float) (downChartBottom - (data.get(i + 1).getCr().getMa2() - downMinData) * downDataRatio);
                        paint.setColor(colors[2]);
                        canvas.drawLine(startX, startMA2Y, endX, endMA2Y, paint);
                        if (i >= 54) {
                            startMA3Y = (float) (downChartBottom - (entity.getCr().getMa3() - downMinData) * downDataRatio);
                            endMA3Y = (float) (downChartBottom - (data.get(i + 1).getCr().getMa3() - downMinData) * downDataRatio);
                            paint.setColor(colors[3]);
                            canvas.drawLine(startX, startMA3Y, endX, endMA3Y, paint);
                        }
                    }
                }
            }
        }
    }

    private void drawPSY(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0xFF000000};
        // One colour, since PSY has a single line.
        downColors = colors;
        paint.setStrokeWidth(2f);

        float startX, startPSYY, endX, endPSYY;
        for (int i = position, j = 0; i < data.size() - 1 && i < candleNum + position - 1; i++, j++) {
            KLineData entity = data.get(i);
            startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
            endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);

            // PSY is drawn from index 12 on.
            if (i >= 12) {
                startPSYY = (float) (downChartBottom - (entity.getPsy().getPsy() - downMinData) * downDataRatio);
                endPSYY = (float) (downChartBottom - (data.get(i + 1).getPsy().getPsy() - downMinData) * downDataRatio);
                paint.setColor(colors[0]);
                canvas.drawLine(startX, startPSYY, endX, endPSYY, paint);
            }
        }
    }

    private void drawDMA(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0xFF000000, 0xFFF1AF2E};
        // Two colours: DIF, then AMA.
        downColors = colors;
        paint.setStrokeWidth(2f);

        float startX, startDIFY, endX, endDIFY, startAMAY, endAMAY;
        for (int i = position, j = 0; i < data.size() - 1 && i < candleNum + position - 1; i++, j++) {
            KLineData entity = data.get(i);
            startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
            endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);

            // DIF starts at index 49 and AMA at 58. With fewer items than that, the lower pane
            // stays empty apart from its labels.
            if (i >= 49) {
                startDIFY = (float) (downChartBottom - (entity.getDma().getDif() - downMinData) * downDataRatio);
                endDIFY = (float) (downChartBottom - (data.get(i + 1).getDma().getDif() - downMinData) * downDataRatio);
                paint.setColor(colors[0]);
                canvas.drawLine(startX, startDIFY, endX, endDIFY, paint);

                if (i >= 58) {
                    startAMAY = (float) (downChartBottom - (entity.getDma().getAma() - downMinData) * downDataRatio);
                    endAMAY = (float) (downChartBottom - (data.get(i + 1).getDma().getAma() - downMinData) * downDataRatio);
                    paint.setColor(colors[1]);
                    canvas.drawLine(startX, startAMAY, endX, endAMAY, paint);
                }
            }
        }
    }

    private void drawTRIX(Canvas canvas, Paint paint) {
        int[] colors = new int[]{0xFF000000, 0xFFF1AF2E};
        // Two colours: TRIX, then its average.
        downColors = colors;
        paint.setStrokeWidth(2f);

        float startX, startTRIXY, endX, endTRIXY, startMATRIXY, endMATRIXY;
        for (int i = position, j = 0; i < data.size() - 1 && i < candleNum + position - 1; i++, j++) {
            KLineData entity = data.get(i);
            startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * j) + ((dataSpacing * 0.75f) / 2);
            endX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1)) + ((dataSpacing * 0.75f) / 2);

            // TRIX starts at index 33 and its average at 52.
            if (i >= 33) {
                startTRIXY = (float) (downChartBottom - (entity.getTrix().getTrix() - downMinData) * downDataRatio);
                endTRIXY = (float) (downChartBottom - (data.get(i + 1).getTrix().getTrix() - downMinData) * downDataRatio);
                paint.setColor(colors[0]);
                canvas.drawLine(startX, startTRIXY, endX, endTRIXY, paint);

                if (i >= 52) {
                    startMATRIXY = (float) (downChartBottom - (entity.getTrix().getMaTrix() - downMinData) * downDataRatio);
                    endMATRIXY = (float) (downChartBottom - (data.get(i + 1).getTrix().getMaTrix() - downMinData) * downDataRatio);
                    paint.setColor(colors[1]);
                    canvas.drawLine(startX, startMATRIXY, endX, endMATRIXY, paint);
                }
            }
        }
    }

    /**
     * Count passed to parse2String for every price and index label and for the crosshair tag;
     * changed through setNum.
     */
    private int num = 2;

    /**
     * Writes latitudesUpNum + 1 labels from the top value downward in equal steps. Example: a
     * range of 10..20 with 4 lines gives 20, 17.5, 15, 12.5 and 10.
     */
    private void drawUpAxisXTitle(Canvas canvas, TextPaint paint, float dataWidth) {
        paint.setColor(textColor);
        float YData = upMaxData, spacing = (upMaxData - upMinData) / latitudesUpNum;
        // Inside mode: the top label drops one text height to stay inside, the bottom one rises 2
        // px above its line, and middle ones are centred on their line by half a text height. The
        // top and bottom labels print the exact bounds rather than the stepped value.
        if (!isDrawOutside) {
            for (int i = 0; i < latitudesUpNum + 1; i++) {
                if (i == 0) {
                    canvas.drawText(Parse.getInstance().parse2String(upMaxData, num), getStrokeWidth() + getStrokeLeft() + 2, getStrokeWidth() + getStrokeTop() + textSize, paint);
                } else if (i == latitudesUpNum) {
                    canvas.drawText(Parse.getInstance().parse2String(upMinData, num), getStrokeWidth() + getStrokeLeft() + 2, getStrokeWidth() + getStrokeTop() + upLatitudesSpacing * latitudesUpNum - 2, paint);
                } else {
                    canvas.drawText(Parse.getInstance().parse2String(YData, num), getStrokeWidth() + getStrokeLeft() + 2, getStrokeWidth() + getStrokeTop() + (textSize / 2) + (upLatitudesSpacing * i), paint);
                }

                YData -= spacing;
            }


        } else {
            // Outside mode right-aligns each label just left of the grid by subtracting its
            // measured width, so strokeLeft must leave room for the widest label.
            for (int i = 0; i < latitudesUpNum + 1; i++) {
                if (i == 0) {
                    canvas.drawText(Parse.getInstance().parse2String(YData, num), getStrokeLeft() - getStrokeWidth() / 2 - 2 - paint.measureText(Parse.getInstance().parse2String(YData, num)), getStrokeWidth() + getStrokeTop() + textSize + (upLatitudesSpacing * i), paint);
                } else if (i == latitudesUpNum) {
                    canvas.drawText(Parse.getInstance().parse2String(YData, num), getStrokeLeft() - getStrokeWidth() / 2 - 2 - paint.measureText(Parse.getInstance().parse2String(YData, num)), getStrokeWidth() + getStrokeTop() + upLatitudesSpacing * i - 2, paint);
                } else {
                    canvas.drawText(Parse.getInstance().parse2String(YData, num), getStrokeLeft() - getStrokeWidth() / 2 - 2 - paint.measureText(Parse.getInstance().parse2String(YData, num)), getStrokeWidth() + getStrokeTop() + (textSize / 2) + (upLatitudesSpacing * i), paint);
                }

                YData -= spacing;
            }
        }
    }

    private void drawDownAxisXTitle(Canvas canvas, TextPaint paint, float dataWidth) {
        paint.setColor(textColor);
        // Lower labels run from the minimum upward: i = 0 is the bottom line and i =
        // latitudesDownNum is the top edge of the pane.
        float YData = downMinData, spacing = (downMaxData - downMinData) / latitudesDownNum;
        if (!isDrawOutside) {
            for (int i = 0; i < latitudesDownNum + 1; i++) {
                String text;
                // Volume values (VOL and BOLL) go through parse2CNStringWan; every other type is
                // printed with parse2String and num.
                if (mIndexType == IndexType.VOL || mIndexType == IndexType.BOLL) {
                    text = Parse.getInstance().parse2CNStringWan(YData, 2, false);
                } else {
                    text = Parse.getInstance().parse2String(YData, num);
                }

                // The top label drops one text height below the pane top, the bottom one rises 2
                // px, and the rest are centred on their lines.
                if (i == latitudesDownNum) {
                    canvas.drawText(text, getStrokeWidth() + getStrokeLeft() + 2, downChartBottom + textSize - (downLatitudesSpacing * i), paint);
                } else if (i == 0) {
                    canvas.drawText(text, getStrokeWidth() + getStrokeLeft() + 2, downChartBottom - (downLatitudesSpacing * i) - 2, paint);
                } else {
                    canvas.drawText(text, getStrokeWidth() + getStrokeLeft() + 2, downChartBottom + (textSize / 2) - (downLatitudesSpacing * i), paint);
                }

                YData += spacing;
            }
        } else {
            for (int i = 0; i < latitudesDownNum + 1; i++) {
                String text;
                // Outside mode formats VOL, and any type not listed (such as No), with
                // parse2CNStringWan. The listed types, BOLL included, use parse2String.
                if (mIndexType == IndexType.VOL) {
                    text = Parse.getInstance().parse2CNStringWan(YData, 2, false);
                } else if (mIndexType == IndexType.MACD || mIndexType == IndexType.BOLL || mIndexType == IndexType.KDJ|| mIndexType == IndexType.KD || mIndexType == IndexType.RSI || mIndexType == IndexType.BIAS || mIndexType == IndexType.BRAR || mIndexType == IndexType.CCI || mIndexType == IndexType.DMI || mIndexType == IndexType.CR || mIndexType == IndexType.PSY || mIndexType == IndexType.DMA || mIndexType == IndexType.TRIX) {
                    text = Parse.getInstance().parse2String(YData, num);
                } else {
                    text = Parse.getInstance().parse2CNStringWan(YData, 2, false);
                }

                if (i == latitudesDownNum) {
                    // Same vertical placement as inside mode, but right-aligned against the grid's
                    // left edge.
                    canvas.drawText(text, getStrokeLeft() - getStrokeWidth() / 2 - 2 - paint.measureText(text), downChartBottom + textSize - (downLatitudesSpacing * i), paint);
                } else if (i == 0) {
                    canvas.drawText(text, getStrokeLeft() - getStrokeWidth() / 2 - 2 - paint.measureText(text), downChartBottom - (downLatitudesSpacing * i) - 2, paint);
                } else {
                    canvas.drawText(text, getStrokeLeft() - getStrokeWidth() / 2 - 2 - paint.measureText(text), downChartBottom + (textSize / 2) - (downLatitudesSpacing * i), paint);
                }

                YData += spacing;
            }
        }
    }

    private void drawCrossLine(Canvas canvas, Paint paint, TextPaint tp) {
        // Drawn only while a long-press hit is active; ACTION_UP clears the flag.
        if (isShowCrossLine) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getContext().getResources().getColor(R.color.text_color_177ee6));
            paint.setStrokeWidth(2f);

            // The horizontal line spans the full grid width at crossY. The vertical line at crossX
            // is drawn in two parts, skipping the time strip.
            canvas.drawLine(getStrokeWidth() + getStrokeLeft(), crossY, viewWidth - getStrokeWidth() - getStrokeRight(), crossY, paint);
            canvas.drawLine(crossX, getStrokeTop() + getStrokeWidth(), crossX, upChartBottom, paint);
            canvas.drawLine(crossX, upChartBottom + spacing, crossX, downChartBottom, paint);
            tp.setColor(Color.WHITE);
            float size = MyUtils.getInstance().dp2px(getContext(), 10);
            // The tag background is a horizontal line whose stroke width is textSize + 6, which
            // makes a band of that height centred on topS.
            paint.setStrokeWidth((textSize) + 6);
            String leftDatas = Parse.getInstance().parse2String(leftData, num);

            float topS;
            // topS keeps the whole band inside the upper pane. Example: with textSize 27 the band
            // is 33 px, so its centre stays at least 16.5 px below the top edge and 16.5 px above
            // upChartBottom.
            if (crossY - ((textSize + 6) / 2) <= getStrokeTop() + getStrokeWidth()) {
                topS = getStrokeTop() + getStrokeWidth() + (((textSize) + 6) / 2);
            } else {
                topS = crossY;
            }

            if (topS + ((textSize + 6) / 2) >= upChartBottom) {
                topS = upChartBottom - ((textSize + 6) / 2);
            }
            float dataWidth = tp.measureText(leftDatas);
            // Inside mode: the band runs right from the left edge, 10 dp wider than the text, with
            // the text indented by half of that. Outside mode: it runs left from the grid edge, 1
            // dp wider than the text.
            if (!isDrawOutside) {
                canvas.drawLine(getStrokeLeft() + (getStrokeWidth() / 2) + dataWidth + size, topS, getStrokeLeft() + (getStrokeWidth() / 2), topS, paint);
                canvas.drawText(leftDatas, getStrokeLeft() + (getStrokeWidth() / 2) + (size / 2), (textSize / 2) + topS - 3, tp);
            } else {
                size = MyUtils.getInstance().dp2px(getContext(), 1);
                canvas.drawLine(getStrokeLeft() - (getStrokeWidth() / 2) - dataWidth - size, topS, getStrokeLeft() - (getStrokeWidth() / 2), topS, paint);
                canvas.drawText(leftDatas, getStrokeLeft() - (getStrokeWidth() / 2) - dataWidth - (size / 2), (textSize / 2) + topS - 3, tp);
            }
        }
    }

    /**
     * Every event feeds the velocity tracker first. A gesture whose down point lies outside the
     * strokes goes to the superclass for its whole duration, because each branch rechecks downX.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        obtainVelocityTracker(event);
        boolean isRefresh = false;
        // A cancelled gesture drops the tracker; the next event creates a fresh one.
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            releaseVelocityTracker();
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (data != null) {
                    // A new touch stops any running fling before the gesture starts.
                    stopDeceleration();
                }
                downX = event.getX();
                downY = event.getY();

                if (downX < getStrokeLeft() || downX > getWidth() - getStrokeRight()) {
                    return super.onTouchEvent(event);
                }

                // Raw screen coordinates are stored for drag distance and the vertical-scroll test
                // in ACTION_MOVE. View-local ones go to downX, downY and mTouchStartPoint.
                moveX = event.getRawX();
                moveY = event.getRawY();
                mTouchStartPoint.set(event.getX(), event.getY());
                touchMode = 0;
                isMoved = false;
                isReleased = false;
                isStartMoved = false;
                // The parent may not intercept until the gesture proves to be a vertical scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Restarts the 200 ms long-press timer, so an earlier pending run cannot fire
                // during this touch.
                if (mRunnable != null) {
                    removeCallbacks(mRunnable);
                    postDelayed(mRunnable, 200);
                }
                isRefresh = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger of a pinch ends zoom and returns to idle. The helper removes
                // that pointer from the velocity tracker.
                if (downX < getStrokeLeft() || downX > getWidth() - getStrokeRight()) {
                    return super.onTouchEvent(event);
                }

                touchMode = 0;
                ChartUtils.velocityTrackerPointerUpCleanUpIfNecessary(event, mVelocityTracker);
                isRefresh = true;
                break;
            case MotionEvent.ACTION_UP:
                if (downX < getStrokeLeft() || downX > getWidth() - getStrokeRight()) {
                    return super.onTouchEvent(event);
                }

                //定义手指离开屏幕后的速度
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity in pixels per second, capped at the maximum fling speed.
                final int pointerId = event.getPointerId(0);
                velocityTracker.computeCurrentVelocity(1000, ChartUtils.getMaximumFlingVelocity());
                final float velocityY = velocityTracker.getYVelocity(pointerId);
                final float velocityX = velocityTracker.getXVelocity(pointerId);
                mLastFlingDist = 0;

                // A fling starts only from a horizontal drag fast enough; computeScroll then
                // carries it on frame by frame from this point.
                if (Math.abs(velocityX) > ChartUtils.getMinimumFlingVelocity() && touchMode == TOUCH_DRAG) {
                    mDecelerationLastTime = AnimationUtils.currentAnimationTimeMillis();
                    mDecelerationCurrentPoint = new PointF(event.getX(), event.getY());
                    mDecelerationVelocity = new PointF(velocityX, velocityY);
                    ChartUtils.postInvalidateOnAnimation(this);
                }

                // A tap means no gesture mode was entered and the finger ended within 30 px of its
                // down point on both axes.
                if (touchMode == 0 && Math.abs(downX - event.getX()) < 30 && Math.abs(downY - event.getY()) < 30 && clickL != null) {
                    clickL.click(this);
                }

                touchMode = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                isReleased = true;
                isShowCrossLine = false;
                // Reports the last visible candle with isLongPress false: min(position +
                // candleNum, size) - 1. For example, position 40, candleNum 60 and size 100 give
                // 99.
                if (l != null && data != null) {
                    l.transferData(this, false, crossX, upColors, downColors, data, position + candleNum >= data.size() ? data.size() - 1 : position + candleNum - 1, mIndexType);
                }
                // Redraws without the crosshair, because isShowCrossLine was just cleared.
                invalidate();
                releaseVelocityTracker();
                isRefresh = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downX < getStrokeLeft() || downX > getWidth() - getStrokeRight()) {
                    return super.onTouchEvent(event);
                }

                // The vertical test uses raw coordinates: over 50 px vertically with under 150 px
                // horizontally while idle hands the gesture back to the parent. isMoved also stops
                // the long press from taking effect.
                if (data != null) {
                    //移动过程就相当于左右滑动
                    if (Math.abs(event.getRawY() - moveY) > 50 && Math.abs(event.getRawX() - moveX) < 150 && touchMode == 0) {
                        isMoved = true;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }

                    // Once zoom has started, moves only rescale; the drag and crosshair checks are
                    // skipped.
                    if (touchMode == TOUCH_ZOOM) {
                        isRefresh = performZoom(event);
                    } else {
                        // The horizontal test uses view coordinates: over 50 px horizontally with
                        // under 150 px vertically while idle starts a drag.
                        if (Math.abs(Math.abs(event.getX()) - Math.abs(downX)) > 50 && Math.abs(Math.abs(event.getY()) - Math.abs(downY)) < 150 && touchMode == 0) {
                            isMoved = true;
                            touchMode = TOUCH_DRAG;
                        }

                        if (touchMode == TOUCH_DRAG) {
                            isRefresh = performDrag(event);
                        } else if (touchMode == TOUCH_ADSORPTION) {
                            isRefresh = performAdsorption(event);
                        } else {
                            // Idle moves below both thresholds still return true, so the view
                            // keeps receiving the gesture.
                            isRefresh = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (downX < getStrokeLeft() || downX > getWidth() - getStrokeRight()) {
                    return super.onTouchEvent(event);
                }

                // Pinch setup saves the baseline distances for scaleX. It also captures the candle
                // under the midpoint and the current window, so performZoom scales from the pinch
                // start. A spacing of 10 px or less leaves touchMode unchanged.
                if (data != null) {
                    //放大缩小手势
                    if (event.getPointerCount() >= 2) {
                        mSavedXDist = ChartUtils.getXDist(event);
                        mSavedDist = ChartUtils.spacing(event);
                        if (mSavedDist > 10f) {
                            isMoved = true;
                            touchMode = TOUCH_ZOOM;
                        }
                        ChartUtils.midPoint(mTouchPointCenter, event);
                        mTouchPosition = calculationTouchPosition(mTouchPointCenter);
                        mTouchCandleNum = candleNum;
                        mTouchStartPosition = position;
                    }

                    isRefresh = true;
                }
                break;
            default:
                isRefresh = super.onTouchEvent(event);
                break;
        }
        return isRefresh;
    }

    /**
     * Runs the fling started on ACTION_UP. Each frame cuts the velocity by 10 % and moves a
     * virtual finger by velocity × elapsed seconds. position shifts by whole candles once the
     * finger has travelled more than one slot since the last shift.
     */
    @Override
    public void computeScroll() {
        if (data == null) {
            return;
        }
        int size = data.size();
        if (mDecelerationVelocity.x != 0) {
            long currentTime = AnimationUtils.currentAnimationTimeMillis();
            mDecelerationVelocity.x *= 0.9;
            float timeInterval = (float) (currentTime - mDecelerationLastTime) / 1000f;
            float distanceX = mDecelerationVelocity.x * timeInterval;
            mDecelerationCurrentPoint.x += distanceX;
            // This MotionEvent exists only to read the virtual x. It is recycled on every exit
            // path below.
            MotionEvent event = MotionEvent.obtain(currentTime, currentTime, MotionEvent.ACTION_MOVE, mDecelerationCurrentPoint.x, mDecelerationCurrentPoint.y, 0);
            float currFlingDist = event.getX() - mTouchStartPoint.x;

            // The first frame adopts its own distance as the baseline, so flingDist starts at 0.
            if (mLastFlingDist == 0) {
                mLastFlingDist = currFlingDist;
            }

            float flingDist = currFlingDist - mLastFlingDist;
            // Example: 2000 px/s decays to 1800, and over 0.016 s the finger moves 28.8 px. With
            // 10 px slots that exceeds one slot, and scaleCandle = floor(28.8 / 10) = 2.
            if (Math.abs(flingDist) > dataSpacing) {
                mLastFlingDist = currFlingDist;
                // Leftward travel shows later candles. position steps one at a time and stops at
                // size - candleNum.
                if (flingDist < 0) {
                    isMoved = true;
                    // A list shorter than the window cannot scroll, so the fling is ended.
                    if (size < candleNum) {
                        event.recycle();
                        stopDeceleration();
                        return;
                    }

                    int scaleCandle = (int) Math.abs(flingDist / dataSpacing);
                    for (int i = scaleCandle - 1; i >= 0; i--) {
                        position++;
                        if (position >= size - candleNum) {
                            position = size - candleNum;
                            invalidate();
                            break;
                        }

                        invalidate();
                    }
                } else {
                    // Rightward travel shows earlier candles, stopping at index 0.
                    isMoved = true;
                    if (size < candleNum) {
                        event.recycle();
                        stopDeceleration();
                        return;
                    }

                    int scaleCandle = (int) Math.abs(flingDist / dataSpacing);
                    for (int i = scaleCandle - 1; i >= 0; i--) {
                        position--;
                        if (position <= 0) {
                            position = 0;
                            invalidate();
                            break;
                        }

                        invalidate();
                    }
                }
            }
            event.recycle();
            mDecelerationLastTime = currentTime;
            // Frames continue until the speed falls below 1 px/s. From 2000 px/s at 0.9 per frame
            // that takes about 73 frames.
            if (Math.abs(mDecelerationVelocity.x) >= 1f) {
                ChartUtils.postInvalidateOnAnimation(this);
            } else {
                stopDeceleration();
            }
        }
    }

    /**
     * Stops an ongoing deceleration
     */
    public void stopDeceleration() {
        // An x velocity of zero is what computeScroll checks, so any fling ends on its next frame.
        mDecelerationVelocity = new PointF(0, 0);
    }

    /**
     * Created on first use, so every event of a gesture, including ACTION_DOWN, is recorded.
     */
    private void obtainVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Measures raw x travel since the last shift. Past half a slot, position moves by the whole
     * slots travelled (at least one) and moveX resets, so that travel is not counted twice.
     * Example: -23 px with 10 px slots moves position forward 2.
     */
    private boolean performDrag(MotionEvent event) {
        boolean isRefresh;
        float indexX = event.getRawX() - moveX;
        if (indexX < (0 - (dataSpacing / 2))) {
            moveX = event.getRawX();
            isMoved = true;
            // A list shorter than the window cannot scroll; returning false tells the caller
            // nothing was consumed.
            if (data.size() < candleNum) {
                return false;
            }

            int scaleCandle = (int) Math.abs(indexX / dataSpacing);
            if (scaleCandle == 0) {
                scaleCandle = 1;
            }
            position = position + scaleCandle;
            // Clamped so the window never runs past the newest candle.
            if (position >= data.size() - candleNum) {
                position = data.size() - candleNum;
            }

            invalidate();
            isRefresh = true;
        } else if (indexX > (dataSpacing / 2)) {
            moveX = event.getRawX();
            isMoved = true;
            if (data.size() < candleNum) {
                return false;
            }

            int scaleCandle = (int) Math.abs(indexX / dataSpacing);
            if (scaleCandle == 0) {
                scaleCandle = 1;
            }
            position = position - scaleCandle;
            // Clamped so the window never starts before the first candle.
            if (position <= 0) {
                position = 0;
            }

            invalidate();
            isRefresh = true;
        } else {
            isRefresh = true;
        }
        return isRefresh;
    }

    private boolean performAdsorption(MotionEvent event) {
        // The crosshair follows the finger only after the long-press task has fired, and only when
        // there is data to hit-test.
        if (isStartMoved && data != null && data.size() > 0) {
            calculationCrossLine(event);
        }
        return true;
    }

    /**
     * scaleX compares the current horizontal finger gap with the one saved at pinch start. Above 1
     * means the fingers spread, which shows fewer candles.
     */
    private boolean performZoom(MotionEvent event) {
        float savedDist, newDist;
        if (event.getPointerCount() >= 2) {
            newDist = ChartUtils.spacing(event);
            if (newDist > 10f) {
                savedDist = ChartUtils.getXDist(event);
                float scaleX = savedDist / mSavedXDist;
                boolean isZoomingOut = scaleX < 1;

                // Returns early when already at the limit in the requested direction. With the
                // defaults minCandleNum equals the starting candleNum, so spreading has no effect
                // until setMinCandleNum lowers it.
                if (!isZoomingOut ? candleNum <= minCandleNum : candleNum >= maxCandleNum) {
                    return false;
                }

                isMoved = true;
                if (mTouchPosition != -1) {
                    // Keeps the anchor candle at the same fraction of the window. Example: anchor
                    // 130, start 100 and scaleX 0.5 give position 70; candleNum becomes 120, so
                    // the anchor stays halfway (30 of 60, then 60 of 120).
                    position = (int) (mTouchPosition - (mTouchPosition - mTouchStartPosition) / scaleX);
                }
                if (position < 0) {
                    position = 0;
                }

                // Derived from the snapshot, not the current value, so repeated move events do not
                // compound the scale.
                candleNum = (int) (mTouchCandleNum / scaleX);
                // 蜡烛数保持在最少与最多之间
                if (candleNum < minCandleNum) {
                    candleNum = minCandleNum;
                } else if (candleNum > maxCandleNum) {
                    candleNum = maxCandleNum;
                }
                invalidate();
            }
        }
        return true;
    }

    /**
     * Finds the candle whose body x-range contains the touch. Touches in a gap or beyond the last
     * candle change nothing, so the crosshair stays where it was.
     */
    private void calculationCrossLine(MotionEvent event) {
        float startX = getStrokeWidth() + getStrokeLeft(), openY, closeY, endX;
        for (int i = position, j = 0; i < data.size() && i < candleNum + position; i++, j++) {
            KLineData entity = data.get(i);
            openY = upChartBottom - (((float) entity.getOpen() - upMinData) * upDataRatio);
            closeY = upChartBottom - (((float) entity.getClose() - upMinData) * upDataRatio);
            endX = getStrokeWidth() + getStrokeLeft() + ((dataSpacing * (j + 1)) - (dataSpacing * 0.25f));

            if (event.getX() > startX && event.getX() < endX) {
                isShowCrossLine = true;
                // The vertical line goes through the body centre, the same x used for the wick.
                crossX = startX + (endX - startX) / 2;
                // Every branch puts the horizontal line at the y of the close price.
                if (openY < closeY) {
                    crossY = closeY;
                } else if (openY > closeY) {
                    crossY = closeY;
                } else {
                    crossY = openY;
                }

                // The close is formatted by parse2String with num and then parsed back with
                // parseFloat before it is stored.
                leftData = Parse.getInstance().parseFloat(Parse.getInstance().parse2String(entity.getClose(), num));
                if (l != null) {
                    // Each matching move reports the touched data index with isLongPress true.
                    l.transferData(KLineChartView.this, true, crossX, upColors, downColors, data, i, mIndexType);
                }

                invalidate();
                break;
            } else {
                startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1));
            }
        }
    }

    /**
     * Same body hit test as the crosshair. Returns the absolute data index, or -1 for a gap, a
     * point beyond the last candle, or an empty window.
     */
    private int calculationTouchPosition(PointF point) {
        float startX = getStrokeWidth() + getStrokeLeft(), endX;
        for (int i = position, j = 0; i < data.size() && i < candleNum + position; i++, j++) {
            KLineData entity = data.get(i);
            endX = getStrokeWidth() + getStrokeLeft() + ((dataSpacing * (j + 1)) - (dataSpacing * 0.25f));
            if (point.x > startX && point.x < endX) {
                return i;
            } else {
                startX = getStrokeWidth() + getStrokeLeft() + (dataSpacing * (j + 1));
            }
        }
        return -1;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Changes only the label size; spacing keeps the value set by init or setSpacing, and no
     * redraw is requested.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getSpacing() {
        return spacing;
    }

    /**
     * Values below the default text size in pixels are replaced by twice that size, the same gap
     * init uses. No redraw is requested.
     */
    public void setSpacing(float spacing) {
        if (spacing < MyUtils.getInstance().dp2px(getContext(), DEFAULT_TEXT_SIZE)) {
            this.spacing = MyUtils.getInstance().dp2px(getContext(), DEFAULT_TEXT_SIZE) * 2;
            return;
        }
        this.spacing = spacing;
    }

    /**
     * Value from the last onDraw; 0 before the first draw.
     */
    public float getUpChartBottom() {
        return upChartBottom;
    }

    public float getDownChartHeight() {
        return downChartHeight;
    }

    /**
     * Holds the latest list and index type from setData. It runs the matching IndexCalculation
     * pass on the handler's looper thread before publishing both to the view.
     */
    class NotifyRunnable implements Runnable {
        private ArrayList<KLineData> data = null;
        /**
         * Reported by getIndexType, so before any setData it reads VOL even though drawing uses
         * No.
         */
        private IndexType type = IndexType.VOL;

        public NotifyRunnable() {
        }

        public void setData(ArrayList<KLineData> data, IndexType type) {
            this.data = data;
            this.type = type;
        }

        public IndexType getType() {
            return this.type;
        }

        @Override
        public void run() {
            if (data == null) {
                return;
            }

            if (this.type == IndexType.VOL) {
                data = IndexCalculation.calculationVol(data);
            } else if (this.type == IndexType.MACD) {
                data = IndexCalculation.calculationMACD(data);
            } else if (this.type == IndexType.BOLL) {
                // BOLL also needs volume, because in that mode the lower pane draws volume bars.
                data = IndexCalculation.calculationBOLL(data);
                data = IndexCalculation.calculationVol(data);
            } else if (this.type == IndexType.KDJ || this.type == IndexType.KD) {
                data = IndexCalculation.calculationKDJ(data);
            } else if (this.type == IndexType.RSI) {
                data = IndexCalculation.calculationRSI(data);
            } else if (this.type == IndexType.BIAS) {
                data = IndexCalculation.calculationBIAS(data);
            } else if (this.type == IndexType.BRAR) {
                data = IndexCalculation.calculationBRAR(data);
            } else if (this.type == IndexType.CCI) {
                data = IndexCalculation.calculationCCI(data);
            } else if (this.type == IndexType.DMI) {
                data = IndexCalculation.calculationDMI(data);
            } else if (this.type == IndexType.CR) {
                data = IndexCalculation.calculationCR(data);
            } else if (this.type == IndexType.PSY) {
                data = IndexCalculation.calculationPSY(data);
            } else if (this.type == IndexType.DMA) {
                data = IndexCalculation.calculationDMA(data);
            } else if (this.type == IndexType.TRIX) {
                data = IndexCalculation.calculationTRIX(data);
            }

            // The list and the type are replaced only after the calculation for that type has run.
            KLineChartView.this.data = data;
            KLineChartView.this.mIndexType = this.type;
            // No redraw while a gesture is active. The invalidate from the gesture or from
            // ACTION_UP then shows the new list.
            if (KLineChartView.this.touchMode == 0) {
                KLineChartView.this.postInvalidate();
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * The first load opens at the newest candles: 200 items with candleNum 60 give position 140.
     * Later loads keep position unless the new list is too short for it, and lists shorter than
     * the window start at 0. Any pending request is removed, so only the latest is calculated.
     */
    public void setData(ArrayList<KLineData> data, IndexType type) {
        if (this.data == null) {
            if (data != null && data.size() >= candleNum) {
                position = data.size() - candleNum;
            } else {
                position = 0;
            }
        } else {
            if (data != null && data.size() >= candleNum) {
                if (position > data.size() - candleNum) {
                    position = data.size() - candleNum;
                }
            } else {
                position = 0;
            }
        }
        handler.removeCallbacks(notifyRunnable);
        notifyRunnable.setData(data, type);
        handler.post(notifyRunnable);
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    /**
     * Drops the list and redraws the empty grid with placeholder times. The pending
     * NotifyRunnable, if any, can still publish a list afterwards.
     */
    public void clean() {
        this.data = null;
        invalidate();
    }

    /**
     * Returns the most recently requested type, which can be ahead of the type onDraw uses until
     * the posted runnable has run.
     */
    public IndexType getIndexType() {
        return notifyRunnable.getType();
    }

    public boolean isDrawOutside() {
        return isDrawOutside;
    }

    /**
     * strokeLeft and strokeRight set the side margins. In outside mode these margins hold the axis
     * labels and the crosshair tag.
     */
    public void setDrawOutside(boolean isDrawOutside, float strokeLeft, float strokeRight) {
        this.isDrawOutside = isDrawOutside;
        if (false) {
            setStrokeLeft(1f);
            setStrokeRight(1f);
        } else {
            setStrokeLeft(strokeLeft);
            setStrokeRight(strokeRight);
        }
        invalidate();
    }

    /**
     * Jumps to the newest window, as the first setData does. No redraw is requested.
     */
    public void setCandleNum(int candleNum) {
        this.candleNum = candleNum;
        if (data != null && data.size() >= candleNum) {
            position = data.size() - candleNum;
        } else {
            position = 0;
        }
    }

    /**
     * Upper zoom limit checked by performZoom when fingers pinch together.
     */
    public void setMaxCandleNum(int maxCandleNum) {
        this.maxCandleNum = maxCandleNum;
    }

    /**
     * Lower zoom limit checked by performZoom when fingers spread.
     */
    public void setMinCandleNum(int minCandleNum) {
        this.minCandleNum = minCandleNum;
    }

    /**
     * Sets the count passed to parse2String for labels and the crosshair tag, then redraws.
     */
    public void setNum(int num) {
        this.num = num;
        invalidate();
    }

    public void setKLineListener(KLineListener l) {
        this.l = l;
    }

    public void setOnKLineChartClickListener(OnKLineChartClickListener l) {
        this.clickL = l;
    }

    /**
     * value repeats the constant's own name. isSelected is mutable state on the constant, and enum
     * constants are single instances, so it is shared by every user of the type.
     */
    public enum IndexType {
        No("No"), VOL("VOL"), MACD("MACD"), BOLL("BOLL"), KDJ("KDJ"), KD("KD"), RSI("RSI"), BIAS("BIAS"), BRAR("BRAR"), CCI("CCI"), DMI("DMI"), CR("CR"), PSY("PSY"), DMA("DMA"), TRIX("TRIX");
        private String value;
        private boolean isSelected = false; //是否被选中，默认为false

        private IndexType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }
}
