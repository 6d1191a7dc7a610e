/*
 * Draws an intraday chart view: a price polyline with a shaded area and a mean-price line above,
 * volume bars below, grid lines, time labels chosen by a session theme, and a crosshair.
 * setTimesList queues a TimeListThread on a single-thread executor. That task finds the price and
 * volume extremes and posts them, with the data, back through handler, then invalidates. Each
 * onDraw recomputes layout and scale from those fields, makes the price range symmetric about
 * preclose, and draws grid, lines, labels, bars and crosshair in that order. A touch held 200 ms
 * without moving far starts crosshair tracking in viewCrossLine, which snaps to the nearest point
 * and notifies the listeners.
 */
package com.talranix.kedelllibrary.stock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talranix.kedelllibrary.R;
import com.talranix.kedelllibrary.utils.MyUtils;
import com.talranix.kedelllibrary.utils.Parse;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stroke margins and border width read throughout (getStrokeLeft, getStrokeTop, getStrokeWidth
 * and the rest) come from GridChartView. Every x and y below is offset by them so the plot sits
 * inside the border.
 */
public class TimeChartView extends GridChartView {
    /**
     * Points drawn by every chart pass; when null or empty, only the grid and labels are drawn.
     * Only the first maxDate entries are plotted. TimeListThread swaps this field in on the
     * handler's thread.
     */
    private ArrayList<TimeData> data;
    /** 默认textSize */
    protected final float DEFAULT_TEXT_SIZE = 9;
    /** X轴上面标题字体大小 */
    protected float textSize;
    /** 默认经线段数 */
    private final int DEFAULT_LONGITUDE_NUM = 3;
    /** 默认经线样式 */
    private final int DEFAULT_THEME = LongitudesTheme.theme0;
    /** 默认表格上部纬线段数 */
    private final int DEFAULT_LATITUDE_UP_NUM = 4;
    /** 默认表格下部纬线段数 */
    private final int DEFAULT_LATITUDE_DOWN_NUM = 2;
    /** 默认线条颜色 */
    private final int DEFAULT_LATLON_COLOR = 0xff363d4c;
    /** 默认线条宽度 */
    private final float DEFAULT_LATITUDE_LONGITUDE_WIDTH = 1;
    /** 经线段数 */
    private int longitudesNum = DEFAULT_LONGITUDE_NUM;
    /** 经线样式 */
    private int longitudesTheme = DEFAULT_THEME;
    /** 表格上部(量线上部)纬线段数 */
    protected int latitudesUpNum = DEFAULT_LATITUDE_UP_NUM;
    /** 表格下部(量下部)纬线段数 */
    protected int latitudesDownNum = DEFAULT_LATITUDE_DOWN_NUM;
    /** 线条颜色 */
    private int latLonColor = DEFAULT_LATLON_COLOR;
    /** 线条宽度 */
    private float latLongWidth = DEFAULT_LATITUDE_LONGITUDE_WIDTH;
    /** X轴最多显示数据个数的默认值 */
    private final int MAX_DATE = 240;
    /** X轴最多显示数据个数, 默认240 */
    private int maxDate = MAX_DATE;
    /** 经度间距 */
    protected float longitudesSpacing;
    /** 纬度间距 */
    protected float latitudesSpacing;
    /** 是否画经线 */
    private boolean isDrawLongitudes;
    /** 是否画纬线 */
    private boolean isDrawLatitudes;
    /** 上边折线高度 */
    protected float upChartHeight;
    /** 十字线处的成交量 */
    private float bottomData;
    /** 上边折线下边距 */
    protected float upChartBottom;
    /** 下方量线高度 */
    protected float downChartHeight;
    /** 下方量线Y轴距离底部高度 */
    protected float downChartBottom;
    /** 日期以上1个Text高度间隔 */
    protected float spacing;
    /** 每个Data所占的宽度 */
    private float columnWidth;
    /** dataSpacing, 上边 折线线间距 */
    private float dataSpacing;
    /**
     * Top of the price range. TimeListThread fills it, or it comes from setTimesList when
     * isHighLow is true. onDraw then widens the range so preclose sits in the middle, so onDraw
     * rewrites this field on every pass.
     */
    private float upMaxData;
    /**
     * Bottom of the price range; like upMaxData, onDraw overwrites it to mirror upMaxData about
     * preclose.
     */
    private float upMinData;
    /**
     * Volume value at the bottom of the lower band, as passed to setTimesList. It is the first
     * lower label value and part of the scale divisor, while bar heights are downRatio times the
     * raw volume.
     */
    private float downMinData;
    /**
     * Largest volume among the plotted points, computed in TimeListThread. It is 0 when the data
     * is null or empty, and then downRatio is 0 unless downMinData is negative.
     */
    private float downMaxData;
    /** 昨收 */
    private float preclose;
    /** 上边 折线高度比例 */
    private float upRatio;
    /** 下方 量线高度比例 */
    private float downRatio;
    /** 保留几位小数 */
    private int num = 2;
    /** 是否显示十字线 */
    private boolean isShowCross;
    /** 十字线交点X坐标 */
    private float crossX;
    /** 十字线交点Y坐标 */
    private float crossY;
    /** 十字线左侧Y值 */
    private float leftData;
    /** 十字线右侧zdf值 */
    private float rightData;
    /** 是否在经纬线外显示坐标 */
    private boolean isDrawOutside;

    /** 解决触摸显示后滑动事件的问题 */
    private boolean isMoved;
    /** 解决触摸显示后滑动事件的问题 */
    private boolean isReleased;
    /**
     * Long-press flag. mRunnable sets it 200 ms after ACTION_DOWN if the finger has neither moved
     * past 50 px nor lifted; while it is true, moves drive the crosshair.
     */
    private boolean isStartMoved;
    /**
     * Where the current gesture began. Every later action compares touchDownX with the plot edges
     * to decide whether the gesture belongs to the plot or goes to super.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Latest finger position read by viewCrossLine. Only movedX picks the point; the crosshair's y
     * comes from the chosen close price.
     */
    private float movedX;
    private float movedY;
    /**
     * Long-press check posted by ACTION_DOWN and built in init.
     */
    private Runnable mRunnable;

    /**
     * Receives the snapped index during crosshair drags and an isMove call with false when the
     * finger lifts.
     */
    private OnTimeListener l;
    private OnTimeChartClickListener mOnTimeChartClickListener;

    /**
     * All three constructors end in init, so defaults that need the Context, such as textSize in
     * pixels, are set before the first draw.
     */
    public TimeChartView(Context context) {
        super(context);
        init();
    }

    public TimeChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        upMaxData = 0;
        downMaxData = 0;
        isShowCross = false;
        // 9 dp converted to pixels, so labels keep the same physical size across screen densities.
        textSize = MyUtils.getInstance().dp2px(getContext(), DEFAULT_TEXT_SIZE);
        // Band between the two charts kept for time labels, two text heights tall. A nonzero value
        // also puts those labels under the upper chart instead of on the bottom edge.
        spacing = textSize * 2;
        isDrawLongitudes = true;
        isDrawLatitudes = true;
        isDrawOutside = false;

        // Fires 200 ms after a press. ACTION_DOWN clears isMoved and isReleased, and a large move
        // or a release sets them, so this only arms the crosshair for a press that stayed put and
        // is still down.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                if(!isMoved && !isReleased ){
                    isStartMoved = true;
                }
            }
        };
    }

    /**
     * Layout is recomputed every frame from getHeight and getWidth, so size changes need no extra
     * handling. The fields set here (latitudesSpacing, upChartBottom, dataSpacing, upRatio and the
     * rest) are then read by the draw helpers and by viewCrossLine for hit testing.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float viewHeight = getHeight(); // 控件整体高度
        float viewWidth = getWidth(); // 控件整体宽度

        // One bold TextPaint serves the grid labels. The longitude branches and drawTime change
        // its colour, so each later text helper sets its own colour again.
        TextPaint tp = new TextPaint();
        tp.setTextSize(textSize);
        tp.setTypeface(Typeface.DEFAULT_BOLD);

        // dataWidth is the pixel width of the longer of the top price label and the top volume
        // label, never narrower than the seven-character sample "0000.00". When both strings are
        // shorter than seven characters, the sample's width is used.
        int upLength = Parse.getInstance().parse2String(upMaxData, num).length(); // 上面最长的汉字开(包括昨收)
        int downLength = Parse.getInstance().parse2CNString(downMaxData).length();
        float dataWidth;
        int defaultLength = "0000.00".length();
        if (upLength > downLength) {
            if (defaultLength > upLength) {
                dataWidth = tp.measureText("0000.00");
            } else {
                dataWidth = tp.measureText(Parse.getInstance().parse2String(upMaxData, num));
            }
        } else {
            if (defaultLength > downLength) {
                dataWidth = tp.measureText("0000.00");
            } else {
                dataWidth = tp.measureText(Parse.getInstance().parse2CNString(downMaxData));
            }
        }

        if (spacing == 0) {
            // With no label band between the charts, drawTime puts the time labels on the bottom
            // edge. The bottom margin is therefore raised to one text height to keep them clear of
            // the volume chart.
            setStrokeBottom(textSize);
        }
        // Row height shared by both bands. Example: height 600, border 1, spacing 54, top and
        // bottom margins 0 and rows 4 + 2 give (600 - 2 - 54) / 6 = 90.67, so the upper band is
        // 362.67 px tall and the lower band 181.33 px.
        latitudesSpacing = (viewHeight - getStrokeWidth() * 2 - spacing - getStrokeTop() - getStrokeBottom()) / (latitudesUpNum + latitudesDownNum);
        upChartHeight = latitudesSpacing * latitudesUpNum;
        // Baseline y of the upper band; price y values are measured upward from here.
        upChartBottom = latitudesSpacing * latitudesUpNum + getStrokeTop() + getStrokeWidth();
        downChartHeight = latitudesSpacing * latitudesDownNum;
        // Baseline y of the volume bars, the bottom inside edge of the lower band.
        downChartBottom = viewHeight - getStrokeBottom() - getStrokeWidth();

        // Bar stroke width is the plot width split over maxDate slots, capped at 2 px. Example:
        // 720 px over 240 slots gives 3, which is capped to 2.
        columnWidth = (getWidth() - getStrokeWidth() * 2 - getStrokeLeft() - getStrokeRight()) / maxDate;
        if (columnWidth > 2) {
            columnWidth = 2;
        }
        // Horizontal step between samples. Subtracting 2 and dividing by maxDate - 1 puts sample 0
        // one pixel inside the left edge and sample maxDate - 1 one pixel inside the right edge.
        // Example: 720 px and 240 slots give 718 / 239 = 3.004 px.
        dataSpacing = (getWidth() - getStrokeWidth() * 2 - getStrokeLeft() - getStrokeRight() - 2) / (maxDate - 1);

        //校正正负最大值
        if (upMaxData >= preclose && upMinData <= preclose) {
            // The range already straddles preclose, so the shorter side is stretched to mirror the
            // longer one. Example with preclose 10: max 10.5 and min 9.8 give min 9.5, which puts
            // preclose on the middle grid line. A range that is already symmetric keeps its values
            // on the next frame.
            if (upMaxData - preclose >= preclose - upMinData) {
                upMinData = preclose - (upMaxData - preclose);
            } else {
                upMaxData = preclose + (preclose - upMinData);
            }
        } else if (upMaxData >= preclose && upMinData >= preclose) {
            // The whole range is at or above preclose, so the bottom is mirrored below it: max
            // 10.5 and min 10.2 give min 9.5. While preclose is still 0 and prices are positive,
            // the range becomes -max to max.
            upMinData = preclose - (upMaxData - preclose);
        } else {
            // Otherwise prices lie below preclose and the top is mirrored above it: max 9.9 and
            // min 9.6 give max 10.4.
            upMaxData = preclose + (preclose - upMinData);
        }

        // 价格或成交量全部相同时范围为0，比例取0（画在底部），避免除以0
        upRatio = upMaxData > upMinData ? upChartHeight / (upMaxData - upMinData) : 0;
        downRatio = downMaxData > downMinData ? downChartHeight / (downMaxData - downMinData) : 0;

        // One Paint is shared by the grid and then, after reset, by every chart helper. Each
        // helper sets the colour, width and style it needs.
        Paint paint = new Paint();
        if (isDrawLatitudes) {
            drawLatitudes(canvas, paint);
        }
        if (isDrawLongitudes) {
            drawLongitudes(canvas, paint, tp);
        }
        // Clears the dash effect and grid colour left by drawLatitudes and drawLongitudes so the
        // price line draws solid.
        paint.reset();
        // Order matters: bars and text paint over the price area, and the crosshair draws last so
        // it stays on top.
        drawUpLine(canvas, paint);
        drawUpAxisXTitle(canvas, tp, dataWidth);
        drawDownColumnChart(canvas, paint);
        drawDownAxisXTitle(canvas, tp, dataWidth);
        drawCrossLine(canvas, paint);
    }

    /**
     * 画K线横线
     *
     * @param canvas
     * @param paint
     */
    private void drawLatitudes(Canvas canvas, Paint paint) {
        // Lines run from the first row down; the top border is not drawn in this method. In the
        // upper band the bottom line and the line at latitudesUpNum / 2 are solid and the rest are
        // dashed. With the default four rows, rows 2 and 4 are solid and rows 1 and 3 dashed, and
        // row 2 is the preclose level that onDraw centres on.
        PathEffect pe = new DashPathEffect(new float[]{4, 2}, 1);
        paint.setColor(latLonColor);
        paint.setStrokeWidth(latLongWidth);
        paint.setAntiAlias(true);
        // 画上边横线
        for (int i = 1; i <= latitudesUpNum; i++) {
            if (i == latitudesUpNum || i == latitudesUpNum / 2) {
                paint.setPathEffect(null);
            } else {
                paint.setPathEffect(pe);
            }
            // Row i sits i row heights below the top border.
            canvas.drawLine(getStrokeLeft(), latitudesSpacing * i + getStrokeWidth() + getStrokeTop(), getWidth() - getStrokeRight(), latitudesSpacing * i + getStrokeWidth() + getStrokeTop(), paint);
        }
        // 画下方横线
        for (int i = 1; i <= latitudesDownNum; i++) {
            // The lower band counts upward from its bottom edge. Row latitudesDownNum is its top
            // edge and is drawn solid; inner rows are dashed, and the bottom edge itself is not
            // drawn in this method.
            if (i == latitudesDownNum) {
                paint.setPathEffect(null);
            } else {
                paint.setPathEffect(pe);
            }
            canvas.drawLine(getStrokeLeft(), getHeight() - getStrokeWidth() - getStrokeBottom() - latitudesSpacing * i, getWidth() - getStrokeRight(), getHeight() - getStrokeWidth() - getStrokeBottom() - latitudesSpacing * i, paint);
        }
    }

    /**
     * 画K线竖线
     *
     * @param canvas
     * @param paint
     */
    private void drawLongitudes(Canvas canvas, Paint paint, TextPaint tp) {
        // Draws vertical lines through both bands, skipping the label band between them, plus the
        // time labels. Themes 0, 1 and 3 space longitudesNum lines evenly and label them through
        // drawTime. The other themes place lines at fixed fractions of the plot width and draw
        // their own labels: the first left-aligned, the last right-aligned and the others centred
        // on the lines.
        paint.setColor(latLonColor);
        paint.setStrokeWidth(latLongWidth);
        paint.setAntiAlias(true);
        // Same span that dataSpacing divides, so line positions line up with sample positions.
        float width = getWidth() - getStrokeWidth() * 2 - getStrokeLeft() - getStrokeRight() - 2;
        if (longitudesTheme == LongitudesTheme.theme0) { // 9:30-11:30,13:00-15:00 240
            //画X轴的3条竖线
            longitudesSpacing = width / (longitudesNum + 1);
            // Example: a 718 px span and 3 lines give 179.5 px gaps. Lines sit 179.5, 359 and
            // 538.5 px past the left edge, and drawTime centres labels 1 to 3 on them.
            for (int i = 1; i <= longitudesNum; i++) {
                // The upper segment runs from the top border down to the bottom of the upper band.
                canvas.drawLine(longitudesSpacing * i + getStrokeWidth() + getStrokeLeft(), getStrokeWidth() + getStrokeTop(), longitudesSpacing * i + getStrokeWidth() + getStrokeLeft(), latitudesSpacing * latitudesUpNum + getStrokeWidth() + getStrokeTop(), paint);
                // The lower segment covers only the volume band, from its bottom edge up
                // latitudesDownNum rows.
                canvas.drawLine(longitudesSpacing * i + getStrokeWidth() + getStrokeLeft(), getHeight() - getStrokeWidth() - getStrokeBottom(), longitudesSpacing * i + getStrokeWidth() + getStrokeLeft(), getHeight() - getStrokeWidth() - getStrokeBottom() - latitudesSpacing * latitudesDownNum, paint);
            }

            // 画X轴日期时间 09:30 10:30 11:30/13:00 14:00 15:00
            ArrayList<String> date = new ArrayList<String>();
            date.add("09:30");
            date.add("10:30"); // 中间
            date.add("11:30/13:00");
            date.add("14:00"); // 中间
            date.add("15:00");
            // Five labels for three lines: the two ends go at the plot edges and the middle three
            // on the lines.
            drawTime(canvas, tp, date);
        } else if (longitudesTheme == LongitudesTheme.theme1) { // 6:00-12:00,12:01-18:00,18:01-24:00,24:01-6:00 240
            //画X轴的3条竖线
            longitudesSpacing = width / (longitudesNum + 1); // 6h
            // Same even layout as theme 0, again with five labels for three lines.
            for (int i = 1; i <= longitudesNum; i++) {
                canvas.drawLine(longitudesSpacing * i + getStrokeWidth() + getStrokeLeft(), getStrokeWidth() + getStrokeTop(), longitudesSpacing * i + getStrokeWidth() + getStrokeLeft(), latitudesSpacing * latitudesUpNum + getStrokeWidth() + getStrokeTop(), paint);
                canvas.drawLine(longitudesSpacing * i + getStrokeWidth() + getStrokeLeft(), getHeight() - getStrokeWidth() - getStrokeBottom(), longitudesSpacing * i + getStrokeWidth() + getStrokeLeft(), getHeight() - getStrokeWidth() - getStrokeBottom() - latitudesSpacing * latitudesDownNum, paint);
            }

            // 画X轴日期时间 6: 12: 18: 00: 06:
            ArrayList<String> date = new ArrayList<String>();
            date.add("06:00");
            date.add("12:00");
            date.add("18:00");
            date.add("00:00");
            date.add("06:00");
            drawTime(canvas, tp, date);
        } else if (longitudesTheme == LongitudesTheme.theme2) { // 660
            //画X轴的2条竖线
            float x1 = width / 11 * 6.5f;
            // Lines sit at 6.5/11 and 9/11 of the width. With maxDate 660, each eleventh is 60
            // samples, so the lines fall on samples 390 and 540. Index 0 uses x1 and any later
            // index uses x2.
            float x2 = width / 11 * 9f;
            for (int i = 0; i < longitudesNum; i++) {
                float x;
                if (i == 0) {
                    x = x1;
                } else {
                    x = x2;
                }
                // The fixed-fraction themes offset by half the border width, while the even themes
                // add the full border width.
                canvas.drawLine(getStrokeLeft() + getStrokeWidth() / 2 + x, getStrokeWidth() + getStrokeTop(), getStrokeLeft() + getStrokeWidth() / 2 + x, latitudesSpacing * latitudesUpNum + getStrokeWidth() + getStrokeTop(), paint);
                canvas.drawLine(getStrokeLeft() + getStrokeWidth() / 2 + x, getHeight() - getStrokeWidth() - getStrokeBottom(), getStrokeLeft() + getStrokeWidth() / 2 + x, getHeight() - getStrokeWidth() - getStrokeBottom() - latitudesSpacing * latitudesDownNum, paint);
            }

            // This branch draws its own labels, so it sets the label colour that drawTime would
            // otherwise set.
            tp.setColor(getResources().getColor(R.color.text_color_5c5f66));
            tp.setAntiAlias(true);
            // 画X轴日期时间 20: 02:30/09: 13:30 15:30
            ArrayList<String> date = new ArrayList<String>();
            date.add("20:00");
            date.add("02:30/09:00"); // 中间
            date.add("13:30");
            date.add("15:30");
            float Y;
            // Same label row choice as drawTime: under the upper band when there is a label band,
            // otherwise on the bottom edge of the view.
            if (spacing != 0) {
                Y = upChartBottom + textSize;
            } else {
                Y = getHeight();
            }
            // Four labels: label 0 at the left edge, label 3 right-aligned at the right edge, and
            // labels 1 and 2 centred on x1 and x2.
            for (int i = 0; i < date.size(); i++) {
                if (i == date.size() - 1) {
                    canvas.drawText(date.get(i), getWidth() - getStrokeWidth() - getStrokeRight() - 2 - tp.measureText(date.get(i)), Y, tp);
                } else if (i == 0) {
                    canvas.drawText(date.get(i), getStrokeLeft() + getStrokeWidth() + 2, Y, tp);
                } else {
                    float x;
                    if (i == 1) {
                        x = x1;
                    } else {
                        x = x2;
                    }
                    canvas.drawText(date.get(i), getStrokeWidth() / 2 + getStrokeLeft() + x - tp.measureText(date.get(i)) / 2, Y, tp);
                }
            }
        } else if (longitudesTheme == LongitudesTheme.theme3) { // 8:00-2:00 1080
            //画X轴的2条竖线
            longitudesSpacing = width / (longitudesNum + 1); // 6h
            // setLongitudesTheme gives this theme two lines, so the width is split in thirds.
            // drawTime then places four labels: the two edges plus the two lines.
            for (int i = 1; i <= longitudesNum; i++) {
                canvas.drawLine(longitudesSpacing * i + getStrokeWidth() + getStrokeLeft(), getStrokeWidth() + getStrokeTop(), longitudesSpacing * i + getStrokeWidth() + getStrokeLeft(), latitudesSpacing * latitudesUpNum + getStrokeWidth() + getStrokeTop(), paint);
                canvas.drawLine(longitudesSpacing * i + getStrokeWidth() + getStrokeLeft(), getHeight() - getStrokeWidth() - getStrokeBottom(), longitudesSpacing * i + getStrokeWidth() + getStrokeLeft(), getHeight() - getStrokeWidth() - getStrokeBottom() - latitudesSpacing * latitudesDownNum, paint);
            }

            // 画X轴日期时间 8: 14: 20: 2:
            ArrayList<String> date = new ArrayList<String>();
            date.add("08:00");
            date.add("14:00");
            date.add("20:00");
            date.add("02:00");
            drawTime(canvas, tp, date);
        } else if (longitudesTheme == LongitudesTheme.theme4) { // 大连 540
            //画X轴的3条竖线
            float x1 = width / 9.5f * 1.5f;
            // Lines at 1.5, 2.5 and 4 of 9.5 equal parts; on a 950 px span that is 150, 250 and
            // 400 px.
            float x2 = width / 9.5f * 2.5f;
            float x3 = width / 9.5f * 4f;
            for (int i = 0; i < longitudesNum; i++) {
                float x;
                if (i == 0) {
                    x = x1;
                } else if (i == 1) {
                    x = x2;
                } else {
                    x = x3;
                }
                canvas.drawLine(getStrokeLeft() + getStrokeWidth() / 2 + x, getStrokeWidth() + getStrokeTop(), getStrokeLeft() + getStrokeWidth() / 2 + x, latitudesSpacing * latitudesUpNum + getStrokeWidth() + getStrokeTop(), paint);
                canvas.drawLine(getStrokeLeft() + getStrokeWidth() / 2 + x, getHeight() - getStrokeWidth() - getStrokeBottom(), getStrokeLeft() + getStrokeWidth() / 2 + x, getHeight() - getStrokeWidth() - getStrokeBottom() - latitudesSpacing * latitudesDownNum, paint);
            }

            tp.setColor(getResources().getColor(R.color.text_color_5c5f66));
            tp.setAntiAlias(true);
            // 画X轴日期时间 9: 10:30 13:30 21: 02
            ArrayList<String> date = new ArrayList<String>();
            date.add("09:00");
            date.add("10:30"); // 中间
            date.add("13:30");
            date.add("21:00");
            date.add("02:00");
            float Y;
            if (spacing != 0) {
                Y = upChartBottom + textSize;
            } else {
                Y = getHeight();
            }
            // Five labels: the three middle ones centre on x1, x2 and x3, and the last goes to the
            // right edge.
            for (int i = 0; i < date.size(); i++) {
                if (i == date.size() - 1) {
                    canvas.drawText(date.get(i), getWidth() - getStrokeWidth() - getStrokeRight() - 2 - tp.measureText(date.get(i)), Y, tp);
                } else if (i == 0) {
                    canvas.drawText(date.get(i), getStrokeLeft() + getStrokeWidth() + 2, Y, tp);
                } else {
                    float x;
                    if (i == 1) {
                        x = x1;
                    } else if (i == 2) {
                        x = x2;
                    } else {
                        x = x3;
                    }
                    canvas.drawText(date.get(i), getStrokeWidth() / 2 + getStrokeLeft() + x - tp.measureText(date.get(i)) / 2, Y, tp);
                }
            }
        } else if (longitudesTheme == LongitudesTheme.theme5) { // 9:00-10:30,10:31-13:30,13:31-15:00(郑州大豆 225)
            //画X轴的2条竖线
            float x1 = width / 3.75f * 1.25f;
            // The width is split into 3.75 parts. With maxDate 225, each part is 60 samples, so
            // the lines fall on samples 75 and 135.
            float x2 = width / 3.75f * 2.25f;
            for (int i = 0; i < longitudesNum; i++) {
                float x;
                if (i == 0) {
                    x = x1;
                } else {
                    x = x2;
                }
                canvas.drawLine(getStrokeLeft() + getStrokeWidth() / 2 + x, getStrokeWidth() + getStrokeTop(), getStrokeLeft() + getStrokeWidth() / 2 + x, latitudesSpacing * latitudesUpNum + getStrokeWidth() + getStrokeTop(), paint);
                canvas.drawLine(getStrokeLeft() + getStrokeWidth() / 2 + x, getHeight() - getStrokeWidth() - getStrokeBottom(), getStrokeLeft() + getStrokeWidth() / 2 + x, getHeight() - getStrokeWidth() - getStrokeBottom() - latitudesSpacing * latitudesDownNum, paint);
            }
            tp.setColor(getResources().getColor(R.color.text_color_5c5f66));
            tp.setAntiAlias(true);
            // 画X轴日期时间 9: 10:30 13:30 15:00
            ArrayList<String> date = new ArrayList<String>();
            date.add("09:00");
            date.add("10:30"); // 中间
            date.add("13:30");
            date.add("15:00");
            float Y;
            if (spacing != 0) {
                Y = upChartBottom + textSize;
            } else {
                Y = getHeight();
            }
            // Four labels: the ends at the edges and labels 1 and 2 centred on x1 and x2.
            for (int i = 0; i < date.size(); i++) {
                if (i == date.size() - 1) {
                    canvas.drawText(date.get(i), getWidth() - getStrokeWidth() - getStrokeRight() - 2 - tp.measureText(date.get(i)), Y, tp);
                } else if (i == 0) {
                    canvas.drawText(date.get(i), getStrokeLeft() + getStrokeWidth() + 2, Y, tp);
                } else {
                    float x;
                    if (i == 1) {
                        x = x1;
                    } else {
                        x = x2;
                    }
                    canvas.drawText(date.get(i), getStrokeWidth() / 2 + getStrokeLeft() + x - tp.measureText(date.get(i)) / 2, Y, tp);
                }
            }
        } else if (longitudesTheme == LongitudesTheme.theme6) { // 9:00-10:30,10:30-13:30,13:31-21:00,21:01-23:30(上期、能源 375)
            //画X轴的3条竖线
            float x1 = width / 6.25f * 1.25f;
            // With maxDate 375, each of the 6.25 parts is 60 samples, which puts the lines on
            // samples 75, 135 and 225.
            float x2 = width / 6.25f * 2.25f;
            float x3 = width / 6.25f * 3.75f;
            for (int i = 0; i < longitudesNum; i++) {
                float x;
                if (i == 0) {
                    x = x1;
                } else if (i == 1) {
                    x = x2;
                } else {
                    x = x3;
                }
                canvas.drawLine(getStrokeLeft() + getStrokeWidth() / 2 + x, getStrokeWidth() + getStrokeTop(), getStrokeLeft() + getStrokeWidth() / 2 + x, latitudesSpacing * latitudesUpNum + getStrokeWidth() + getStrokeTop(), paint);
                canvas.drawLine(getStrokeLeft() + getStrokeWidth() / 2 + x, getHeight() - getStrokeWidth() - getStrokeBottom(), getStrokeLeft() + getStrokeWidth() / 2 + x, getHeight() - getStrokeWidth() - getStrokeBottom() - latitudesSpacing * latitudesDownNum, paint);
            }
            tp.setColor(getResources().getColor(R.color.text_color_5c5f66));
            tp.setAntiAlias(true);
            // 画X轴日期时间 9:00 10:30 13:30 21:00 23:30
            ArrayList<String> date = new ArrayList<String>();
            date.add("09:00");
            date.add("10:30"); // 中间
            date.add("13:30");
            date.add("21:00");
            date.add("23:30");
            float Y;
            if (spacing != 0) {
                Y = upChartBottom + textSize;
            } else {
                Y = getHeight();
            }
            for (int i = 0; i < date.size(); i++) {
                if (i == date.size() - 1) {
                    canvas.drawText(date.get(i), getWidth() - getStrokeWidth() - getStrokeRight() - 2 - tp.measureText(date.get(i)), Y, tp);
                } else if (i == 0) {
                    canvas.drawText(date.get(i), getStrokeLeft() + getStrokeWidth() + 2, Y, tp);
                } else {
                    float x;
                    if (i == 1) {
                        x = x1;
                    } else if (i == 2) {
                        x = x2;
                    } else {
                        x = x3;
                    }
                    canvas.drawText(date.get(i), getStrokeWidth() / 2 + getStrokeLeft() + x - tp.measureText(date.get(i)) / 2, Y, tp);
                }
            }
        } else if (longitudesTheme == LongitudesTheme.theme7) { // 9:00-10:30,10:30-13:30,13:31-21:00,21:01-23:00(上期、能源 345)
            //画X轴的3条竖线
            float x1 = width / 5.75f * 1.25f;
            // 5.75 parts of 60 samples each for maxDate 345, so the lines again fall on samples
            // 75, 135 and 225.
            float x2 = width / 5.75f * 2.25f;
            float x3 = width / 5.75f * 3.75f;
            for (int i = 0; i < longitudesNum; i++) {
                float x;
                if (i == 0) {
                    x = x1;
                } else if (i == 1) {
                    x = x2;
                } else {
                    x = x3;
                }
                canvas.drawLine(getStrokeLeft() + getStrokeWidth() / 2 + x, getStrokeWidth() + getStrokeTop(), getStrokeLeft() + getStrokeWidth() / 2 + x, latitudesSpacing * latitudesUpNum + getStrokeWidth() + getStrokeTop(), paint);
                canvas.drawLine(getStrokeLeft() + getStrokeWidth() / 2 + x, getHeight() - getStrokeWidth() - getStrokeBottom(), getStrokeLeft() + getStrokeWidth() / 2 + x, getHeight() - getStrokeWidth() - getStrokeBottom() - latitudesSpacing * latitudesDownNum, paint);
            }
            tp.setColor(getResources().getColor(R.color.text_color_5c5f66));
            tp.setAntiAlias(true);
            // 画X轴日期时间 9:00 10:30 13:30 21:00 23:00
            ArrayList<String> date = new ArrayList<String>();
            date.add("09:00");
            date.add("10:30"); // 中间
            date.add("13:30");
            date.add("21:00");
            date.add("23:00");
            float Y;
            if (spacing != 0) {
                Y = upChartBottom + textSize;
            } else {
                Y = getHeight();
            }
            for (int i = 0; i < date.size(); i++) {
                if (i == date.size() - 1) {
                    canvas.drawText(date.get(i), getWidth() - getStrokeWidth() - getStrokeRight() - 2 - tp.measureText(date.get(i)), Y, tp);
                } else if (i == 0) {
                    canvas.drawText(date.get(i), getStrokeLeft() + getStrokeWidth() + 2, Y, tp);
                } else {
                    float x;
                    if (i == 1) {
                        x = x1;
                    } else if (i == 2) {
                        x = x2;
                    } else {
                        x = x3;
                    }
                    canvas.drawText(date.get(i), getStrokeWidth() / 2 + getStrokeLeft() + x - tp.measureText(date.get(i)) / 2, Y, tp);
                }
            }
        } else if (longitudesTheme == LongitudesTheme.theme8) { // 上期、能源 465
            //画X轴的3条竖线
            float x1 = width / 7.75f * 1.25f;
            // 7.75 parts of 60 samples each for maxDate 465, again placing the lines on samples
            // 75, 135 and 225.
            float x2 = width / 7.75f * 2.25f;
            float x3 = width / 7.75f * 3.75f;
            for (int i = 0; i < longitudesNum; i++) {
                float x;
                if (i == 0) {
                    x = x1;
                } else if (i == 1) {
                    x = x2;
                } else {
                    x = x3;
                }
                canvas.drawLine(getStrokeLeft() + getStrokeWidth() / 2 + x, getStrokeWidth() + getStrokeTop(), getStrokeLeft() + getStrokeWidth() / 2 + x, latitudesSpacing * latitudesUpNum + getStrokeWidth() + getStrokeTop(), paint);
                canvas.drawLine(getStrokeLeft() + getStrokeWidth() / 2 + x, getHeight() - getStrokeWidth() - getStrokeBottom(), getStrokeLeft() + getStrokeWidth() / 2 + x, getHeight() - getStrokeWidth() - getStrokeBottom() - latitudesSpacing * latitudesDownNum, paint);
            }
            tp.setColor(getResources().getColor(R.color.text_color_5c5f66));
            tp.setAntiAlias(true);
            // 画X轴日期时间 9:00 10:30 13:30 21:00 01:00
            ArrayList<String> date = new ArrayList<String>();
            date.add("09:00");
            date.add("10:30"); // 中间
            date.add("13:30");
            date.add("21:00");
            date.add("01:00");
            float Y;
            if (spacing != 0) {
                Y = upChartBottom + textSize;
            } else {
                Y = getHeight();
            }
            for (int i = 0; i < date.size(); i++) {
                if (i == date.size() - 1) {
                    canvas.drawText(date.get(i), getWidth() - getStrokeWidth() - getStrokeRight() - 2 - tp.measureText(date.get(i)), Y, tp);
                } else if (i == 0) {
                    canvas.drawText(date.get(i), getStrokeLeft() + getStrokeWidth() + 2, Y, tp);
                } else {
                    float x;
                    if (i == 1) {
                        x = x1;
                    } else if (i == 2) {
                        x = x2;
                    } else {
                        x = x3;
                    }
                    canvas.drawText(date.get(i), getStrokeWidth() / 2 + getStrokeLeft() + x - tp.measureText(date.get(i)) / 2, Y, tp);
                }
            }
        }
    }

    /**
     * 画上边折线
     *
     * @param canvas
     * @param paint
     */
    private void drawUpLine(Canvas canvas, Paint paint) {
        // A price's y is upChartBottom minus (close - upMinData) times upRatio. A single point is
        // drawn as a dot. Otherwise each segment is stroked as the loop goes, while the same
        // points are collected into path. That path is closed down to upChartBottom and filled at
        // alpha 50 under the line.
        if (data != null && data.size() > 0) {
            paint.setStrokeWidth(2);
            paint.setAntiAlias(true);
            
            float startWhiteX = getStrokeWidth() + getStrokeLeft() + 1;
            // Example: upMinData 9.5, upRatio 362.67 and close 10 put the first point 181.33 px
            // above upChartBottom.
            float startWhiteY = (float) (upChartBottom - (data.get(0).getClose() - upMinData) * upRatio);
            paint.setColor(getContext().getResources().getColor(R.color.line_blue)); // 价格线
            int dataSize = data.size();
            if (dataSize == 1) {
                canvas.drawCircle(startWhiteX, startWhiteY, 3, paint);
            } else {
                Path path = new Path();
                // The loop stops at maxDate points even if more data is supplied, matching the x
                // range set by dataSpacing.
                for (int i = 1; i < data.size() && i < maxDate; i++) { // 价格线
                    float endWhiteY = (float) (upChartBottom - (data.get(i).getClose() - upMinData) * upRatio);
                    float endWhiteX = getStrokeWidth() + getStrokeLeft() + 1 + dataSpacing * i;
                    paint.setColor(getContext().getResources().getColor(R.color.line_blue));
                    canvas.drawLine(startWhiteX, startWhiteY, endWhiteX, endWhiteY, paint);
                    // The path starts at the first point, and each pass then adds the segment's
                    // start point. By the last pass, every point except the last is in the path.
                    if (i == 1) {
                        path.moveTo(startWhiteX, startWhiteY);
                    }
                    path.lineTo(startWhiteX, startWhiteY);
                    // On the last plotted segment the path adds the last point, drops to the
                    // baseline, runs back to the left edge and climbs to the first point,
                    // enclosing the area under the line.
                    if (i == data.size() - 1 || i == maxDate - 1) {
                        path.lineTo(endWhiteX, endWhiteY);
                        path.lineTo(endWhiteX, upChartBottom);
                        path.lineTo(getStrokeWidth() + getStrokeLeft() + 1, upChartBottom);
                        path.lineTo(getStrokeWidth() + getStrokeLeft() + 1, (float) (upChartBottom - (data.get(0).getClose() - upMinData) * upRatio));
                    }
                    startWhiteX = endWhiteX;
                    startWhiteY = endWhiteY;
                }
                path.close();
                // The fill draws after all the strokes. setColor on the mean line below restores
                // the resource colour's alpha.
                paint.setStyle(Paint.Style.FILL);
                paint.setAlpha(50);
                canvas.drawPath(path, paint);
            }
            // The mean price line uses the same scale as the close, one point per sample, with no
            // fill.
            paint.setColor(getContext().getResources().getColor(R.color.line_yellow)); // 均价黄线
            startWhiteX = getStrokeWidth() + getStrokeLeft() + 1;
            startWhiteY = (float) (upChartBottom - (data.get(0).getStockMeanLine() - upMinData) * upRatio);
            if (dataSize == 1) {
                canvas.drawCircle(startWhiteX, startWhiteY, 2, paint);
            } else {
                for (int i = 1; i < data.size() && i < maxDate; i++) { // 均价黄线
                    float endWhiteY = (float) (upChartBottom - (data.get(i).getStockMeanLine() - upMinData) * upRatio);
                    float endWhiteX = getStrokeWidth() + getStrokeLeft() + 1 + dataSpacing * i;
                    canvas.drawLine(startWhiteX, startWhiteY, endWhiteX, endWhiteY, paint);
                    startWhiteX = endWhiteX;
                    startWhiteY = endWhiteY;
                }
            }
        }
    }
    
    /**
     * Reused between calls to drawCubicUpLine, so the curve path is reset rather than reallocated
     * each frame. fillpath holds a copy that drawFill closes.
     */
    Path path = new Path();
    Path fillpath = new Path();
    /**
     * 画曲线
     *
     * @param canvas
     * @param paint
     */
	private void drawCubicUpLine(Canvas canvas, Paint paint) {
        // Smoothed variant of drawUpLine on the same scale. Each segment is a cubic Bezier: its
        // first control point continues 20 % of the previous segment, and its second backs off 20
        // % of the current one. On the first segment the previous point equals the start, so the
        // first control point sits on it. Example: equal 3 px steps put the controls 0.6 px past
        // the start and 0.6 px before the end.
        if (data != null && data.size() > 0) {
            paint.setStrokeWidth(2);
            paint.setAntiAlias(true);
            
            float startWhiteX = getStrokeWidth() + getStrokeLeft() + 1;
            float startWhiteY = (float) (upChartBottom - (data.get(0).getClose() - upMinData) * upRatio);
            paint.setColor(getContext().getResources().getColor(R.color.line_blue)); // 价格线
            int dataSize = data.size();
            if (dataSize == 1) {
                canvas.drawCircle(startWhiteX, startWhiteY, 3, paint);
            } else {
            	path.reset();
            	float preWhiteX = startWhiteX;
                float preWhiteY = startWhiteY;
                float endWhiteY = 0;
                float endWhiteX = 0;
                path.moveTo(startWhiteX, startWhiteY);
                for (int i = 1; i < data.size() && i < maxDate; i++) { // 价格线
                    endWhiteX = getStrokeWidth() + getStrokeLeft() + 1 + dataSpacing * i;
                    endWhiteY = (float) (upChartBottom - (data.get(i).getClose() - upMinData) * upRatio);
                    
                    float prevDx = (startWhiteX - preWhiteX) * 0.2f;
                    float prevDy = (startWhiteY - preWhiteY) * 0.2f;
                    float curDx = (endWhiteX - startWhiteX) * 0.2f;
                    float curDy = (endWhiteY - startWhiteY) * 0.2f;
                    
                    path.cubicTo(startWhiteX + prevDx, startWhiteY + prevDy, endWhiteX - curDx, endWhiteY - curDy, endWhiteX, endWhiteY);

                    preWhiteX = startWhiteX;
                    preWhiteY = startWhiteY;
                    startWhiteX = endWhiteX;
                    startWhiteY = endWhiteY;
                }
                
                // drawFill closes the path it receives, so it gets a copy, and the open curve in
                // path is stroked afterwards on top of the fill.
                fillpath.reset();
                fillpath.addPath(path);
                
                drawFill(canvas, paint, fillpath, getStrokeWidth() + getStrokeLeft() + 1, endWhiteX, upChartBottom);
                
                // drawFill leaves the paint in FILL style with alpha 255, so stroke style is set
                // again for the curve.
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, paint);
            }
            // The mean line stays as straight segments, as in drawUpLine.
            paint.setColor(getContext().getResources().getColor(R.color.line_yellow)); // 均价黄线
            startWhiteX = getStrokeWidth() + getStrokeLeft() + 1;
            startWhiteY = (float) (upChartBottom - (data.get(0).getStockMeanLine() - upMinData) * upRatio);
            if (dataSize == 1) {
                canvas.drawCircle(startWhiteX, startWhiteY, 2, paint);
            } else {
                for (int i = 1; i < data.size() && i < maxDate; i++) { // 均价黄线
                    float endWhiteY = (float) (upChartBottom - (data.get(i).getStockMeanLine() - upMinData) * upRatio);
                    float endWhiteX = getStrokeWidth() + getStrokeLeft() + 1 + dataSpacing * i;
                    canvas.drawLine(startWhiteX, startWhiteY, endWhiteX, endWhiteY, paint);
                    startWhiteX = endWhiteX;
                    startWhiteY = endWhiteY;
                }
            }
        }
    }
	
	/**
	 * 闭合曲线并填充其下方区域
	 *
	 * @param canvas
	 * @param paint
	 * @param spline
	 * @param from
	 * @param to
	 * @param bottom
	 */
	protected void drawFill(Canvas canvas, Paint paint, Path spline, float from, float to, float bottom) {
	
	    // Adds the bottom corners under the last and first x, then closes the shape back to the
	    // path start. The passed path is changed, so a caller that still needs the open line must
	    // pass a copy. Alpha is restored to 255 afterwards, but the style stays FILL.
	    spline.lineTo(to, bottom);
	    spline.lineTo(from, bottom);
	    spline.close();
	
	    paint.setStyle(Paint.Style.FILL);
	    paint.setAlpha(50);
	    canvas.drawPath(spline, paint);
	    paint.setAlpha(255);
	}

    /**
     * 画上部坐标文字(价格和涨跌幅)
     *
     * @param canvas
     * @param paint
     */
    // dataWidth:第一个Y坐标的文字宽度
    private void drawUpAxisXTitle(Canvas canvas, TextPaint paint, float dataWidth) {
        // For each of the latitudesUpNum + 1 grid lines, top to bottom, writes a price label on
        // the left and a change-from-preclose percentage on the right. The price starts at
        // upMaxData and steps down by the range divided by the row count. Example with preclose
        // 10, range 9.5 to 10.5 and four rows: 10.5 (5 %), 10.25 (2.5 %), 10 (0 %), 9.75 (-2.5 %),
        // 9.5 (-5 %).
        paint.setColor(getResources().getColor(R.color.text_color_5c5f66));
        paint.setAntiAlias(true);
        // Inside mode: labels sit inside the plot, with prices left-aligned 2 px from the left
        // edge and percentages right-aligned 2 px from the right edge.
        if (!isDrawOutside) {// 经纬线内画
            float YData = upMaxData;
            float zDF = 0f;
            // With preclose 0, the percentage stays 0 on every row instead of dividing by zero.
            if (preclose != 0) {
                zDF = (YData - preclose) / preclose * 100;
            }
            // Local price step per row. It shadows the spacing field, which is the label band
            // height.
            float spacing = (upMaxData - upMinData) / latitudesUpNum;
            for (int i = 0; i < latitudesUpNum + 1; i++) { // 每条纬线一个坐标文字
                String zdf = Parse.getInstance().parse2String(zDF) + "%";
                // A small negative change can format as -0.00%; it is shown as 0.00% instead.
                if ("-0.00%".equals(zdf)) {
                    zdf = "0.00%";
                }
                // Colour is chosen by row index: rows 0 and 1 red, row 2 neutral, later rows
                // green1. With the default four rows, row 2 is the preclose line.
                if (i > 2) {
                    paint.setColor(getContext().getResources().getColor(R.color.green1));
                } else if (i < 2) {
                    paint.setColor(getContext().getResources().getColor(R.color.red));
                } else {
                    paint.setColor(getContext().getResources().getColor(R.color.text_color_5c5f66));
                }

                // The top row's baseline is one text height below its line, so the text hangs
                // inside the band. The bottom row sits 2 px above its line, and middle rows are
                // offset half a text height. In this mode the bottom row prints upMinData directly
                // rather than the stepped value.
                if (i == 0) {
                    canvas.drawText(Parse.getInstance().parse2String(upMaxData, num), getStrokeWidth() + getStrokeLeft() + 2, getStrokeWidth() + getStrokeTop() + textSize, paint);
                    canvas.drawText(zdf, getWidth() - getStrokeRight() - getStrokeWidth() / 2 - paint.measureText(zdf) - 2, getStrokeWidth() + getStrokeTop() + textSize + latitudesSpacing * i, paint);
                } else if (i == latitudesUpNum) {
                    canvas.drawText(Parse.getInstance().parse2String(upMinData, num), getStrokeWidth() + getStrokeLeft() + 2, getStrokeWidth() + getStrokeTop() + latitudesSpacing * latitudesUpNum - 2, paint);
                    canvas.drawText(zdf, getWidth() - getStrokeRight() - getStrokeWidth() / 2 - paint.measureText(zdf) - 2, getStrokeWidth() + getStrokeTop() + latitudesSpacing * i - 2, paint);
                } else {
                    canvas.drawText(Parse.getInstance().parse2String(YData, num), getStrokeWidth() + getStrokeLeft() + 2, getStrokeWidth() + getStrokeTop() + textSize / 2 + latitudesSpacing * i, paint);
                    canvas.drawText(zdf, getWidth() - getStrokeRight() - getStrokeWidth() / 2 - paint.measureText(zdf) - 2, getStrokeWidth() + getStrokeTop() + textSize / 2 + latitudesSpacing * i, paint);
                }
                // Next row's price and percentage; in inside mode the bottom row ignores this
                // accumulated value and prints upMinData.
                YData -= spacing;
                if (preclose != 0) {
                    zDF = (YData - preclose) / preclose * 100;
                }
            }
        } else {// 经纬线外画
            // Outside mode: prices are right-aligned 2 px left of the left margin and percentages
            // start 2 px right of the right margin, so the margins must fit the text. Every row
            // prints the stepped YData.
            float YData = upMaxData;
            float zDF = 0f;
            if (preclose != 0) {
                zDF = (YData - preclose) / preclose * 100;
            }
            float spacing = (upMaxData - upMinData) / latitudesUpNum;
            for (int i = 0; i < latitudesUpNum + 1; i++) { // 每条纬线一个坐标文字
                String zdf = Parse.getInstance().parse2String(zDF) + "%";
                if ("-0.00%".equals(zdf)) {
                    zdf = "0.00%";
                }
                if (i > 2) {
                    paint.setColor(getContext().getResources().getColor(R.color.green1));
                } else if (i < 2) {
                    paint.setColor(getContext().getResources().getColor(R.color.red));
                } else {
                    paint.setColor(getContext().getResources().getColor(R.color.text_color_5c5f66));
                }

                if (i == 0) {
                    canvas.drawText(Parse.getInstance().parse2String(YData, num), getStrokeLeft() - getStrokeWidth() / 2 - 2 - paint.measureText(Parse.getInstance().parse2String(YData, num)), getStrokeWidth() + getStrokeTop() + textSize + latitudesSpacing * i, paint);
                    canvas.drawText(zdf, getWidth() - getStrokeRight() + 2, getStrokeWidth() + getStrokeTop() + textSize + latitudesSpacing * i, paint);
                } else if (i == latitudesUpNum) {
                    canvas.drawText(Parse.getInstance().parse2String(YData, num), getStrokeLeft() - getStrokeWidth() / 2 - 2 - paint.measureText(Parse.getInstance().parse2String(YData, num)), getStrokeWidth() + getStrokeTop() + latitudesSpacing * i - 2, paint);
                    canvas.drawText(zdf, getWidth() - getStrokeRight() + 2, getStrokeWidth() + getStrokeTop() + latitudesSpacing * i - 2, paint);
                } else {
                    canvas.drawText(Parse.getInstance().parse2String(YData, num), getStrokeLeft() - getStrokeWidth() / 2 - 2 - paint.measureText(Parse.getInstance().parse2String(YData, num)), getStrokeWidth() + getStrokeTop() + textSize / 2 + latitudesSpacing * i, paint);
                    canvas.drawText(zdf, getWidth() - getStrokeRight() + 2, getStrokeWidth() + getStrokeTop() + textSize / 2 + latitudesSpacing * i, paint);
                }
                YData -= spacing;
                if (preclose != 0) {
                    zDF = (YData - preclose) / preclose * 100;
                }
            }
        }
    }

    /**
     * 画底部量线
     *
     * @param canvas
     * @param paint
     */
    private void drawDownColumnChart(Canvas canvas, Paint paint) {
        // Draws one vertical stroke per sample, at the same x as the price points, columnWidth
        // wide and coloured by the item's getColor. Height is downRatio times the raw volume above
        // downChartBottom. Example: downMaxData 20000, downMinData 0 and a 181.33 px band give
        // 0.009067 px per unit, so a volume of 10000 is 90.67 px tall.
        if (data != null) {
            paint.setStrokeWidth(columnWidth);
            paint.setAntiAlias(true);
            for (int i = 0; i < data.size() && i < maxDate; i++) {
                float chengJiaoLiang = (float) data.get(i).getCjl();
                paint.setColor(data.get(i).getColor());
                float x = getStrokeWidth() + getStrokeLeft() + 1 + dataSpacing * i;
                canvas.drawLine(x, downChartBottom, x, downChartBottom - downRatio * chengJiaoLiang, paint);
            }
        }
    }

    /**
     * 画底部量线坐标文字
     *
     * @param canvas
     * @param paint
     */
    // dataWidth:第一个Y坐标的文字宽度
    private void drawDownAxisXTitle(Canvas canvas, TextPaint paint, float dataWidth) {
        // Lower labels run from the bottom edge up. Row 0 always shows the text "0"; later rows
        // show downMinData plus i steps of (downMaxData - downMinData) / latitudesDownNum,
        // formatted by parse2CNStringWan. Example: 0 to 20000 over two rows gives 0, 10000 and
        // 20000 before formatting. The top label hangs one text height below its line, the bottom
        // one sits 2 px above the edge, and middle ones drop half a text height.
        paint.setColor(getResources().getColor(R.color.text_color_5c5f66));
        paint.setAntiAlias(true);
        // Inside mode left-aligns labels 2 px inside the plot; the else branch right-aligns them 2
        // px left of the left margin.
        if (!isDrawOutside) {// 经纬线内画
            float YData = downMinData; // 真实数值
            float spacing = (downMaxData - downMinData) / latitudesDownNum;
            for (int i = 0; i < latitudesDownNum + 1; i++) {
                if (i == latitudesDownNum) {
                    canvas.drawText(Parse.getInstance().parse2CNStringWan(YData, 2, false), getStrokeWidth() + getStrokeLeft() + 2, downChartBottom + textSize - latitudesSpacing * i, paint);
                } else if (i == 0) {
                    canvas.drawText("0", getStrokeWidth() + getStrokeLeft() + 2, downChartBottom - latitudesSpacing * i - 2, paint);
                } else {
                    canvas.drawText(Parse.getInstance().parse2CNStringWan(YData, 2, false), getStrokeWidth() + getStrokeLeft() + 2, downChartBottom + textSize / 2 - latitudesSpacing * i, paint);
                }
                YData += spacing;
            }
        } else {// 经纬线外画
            float YData = downMinData; // 真实数值
            float spacing = (downMaxData - downMinData) / latitudesDownNum;
            for (int i = 0; i < latitudesDownNum + 1; i++) {
                if (i == latitudesDownNum) {
                    canvas.drawText(Parse.getInstance().parse2CNStringWan(YData, 2, false), getStrokeLeft() - getStrokeWidth() / 2 - 2 - paint.measureText(Parse.getInstance().parse2CNStringWan(YData, 2, false)), downChartBottom + textSize - latitudesSpacing * i, paint);
                } else if (i == 0) {
                    canvas.drawText("0", getStrokeLeft() - getStrokeWidth() / 2 - 2 - paint.measureText("0"), downChartBottom - latitudesSpacing * i - 2, paint);
                } else {
                    canvas.drawText(Parse.getInstance().parse2CNStringWan(YData, 2, false), getStrokeLeft() - getStrokeWidth() / 2 - 2 - paint.measureText(Parse.getInstance().parse2CNStringWan(YData, 2, false)), downChartBottom + textSize / 2 - latitudesSpacing * i, paint);
                }
                YData += spacing;
            }
        }
    }

    /**
     * 画X轴时间
     *
     * @param canvas
     * @param paint
     * @param date
     */
    private void drawTime(Canvas canvas, TextPaint paint, ArrayList<String> date) {
        // Labels go in the label band when spacing is nonzero, otherwise on the bottom edge of the
        // view, which onDraw keeps clear by raising the bottom margin. The first label starts 2 px
        // inside the left edge and the last ends 2 px inside the right edge. Label i between them
        // is centred at longitudesSpacing * i, so the caller must set longitudesSpacing first and
        // pass two more labels than lines.
        paint.setColor(getResources().getColor(R.color.text_color_5c5f66));
        paint.setAntiAlias(true);
        float Y;
        if (spacing != 0) {
            Y = upChartBottom + textSize;
        } else {
            Y = getHeight();
        }
        // 首尾靠边, 中间的时间居中于经线
        for (int i = 0; i < date.size(); i++) {
            if (i == date.size() - 1) {
                canvas.drawText(date.get(i), getWidth() - getStrokeWidth() - getStrokeRight() - 2 - paint.measureText(date.get(i)), Y, paint);
            } else if (i == 0) {
                canvas.drawText(date.get(i), getStrokeLeft() + getStrokeWidth() + 2, Y, paint);
            } else {
                canvas.drawText(date.get(i), getStrokeWidth() + getStrokeLeft() + longitudesSpacing * i - paint.measureText(date.get(i)) / 2, Y, paint);
            }
        }
    }

    // 画十字线
    private void drawCrossLine(Canvas canvas, Paint paint) {
        // Does nothing unless viewCrossLine has set isShowCross. In the upper band it draws
        // horizontal and vertical hairlines through (crossX, crossY), with a 12 px gap on each
        // side of the point and each end clamped to the plot edges. It then draws a full-height
        // vertical line in the volume band and a two-circle marker.
        if (isShowCross) {
            paint.setStrokeWidth(2);
            paint.setColor(getContext().getResources().getColor(R.color.text_color_177ee6));
            paint.setAntiAlias(true);

            int rSpacing = 12;
            // Left horizontal piece. If the point is within 12 px of the left edge, the end is
            // clamped to the edge and the piece has zero length.
            canvas.drawLine(getStrokeLeft() + getStrokeWidth(), crossY, (crossX - rSpacing >= getStrokeLeft() + getStrokeWidth()) ? crossX - rSpacing : (getStrokeLeft() + getStrokeWidth()), crossY, paint);
            canvas.drawLine((crossX + rSpacing <= getWidth() - getStrokeWidth() - getStrokeRight()) ? (crossX + rSpacing) : (getWidth() - getStrokeWidth() - getStrokeRight()), crossY, (getWidth() - getStrokeWidth() - getStrokeRight()), crossY, paint);
            canvas.drawLine(crossX, getStrokeWidth() + getStrokeTop(), crossX, (crossY - rSpacing >= getStrokeWidth() + getStrokeTop()) ? crossY - rSpacing : (getStrokeWidth() + getStrokeTop()), paint);
            // The lower vertical piece stops at upChartBottom, leaving the label band between the
            // two bands empty.
            canvas.drawLine(crossX, (crossY + rSpacing <= upChartBottom) ? crossY + rSpacing : upChartBottom, crossX, upChartBottom, paint);

            canvas.drawLine(crossX, getHeight() - getStrokeWidth() - getStrokeBottom(), crossX, downChartBottom - downChartHeight, paint);

            // The marker is a 12 px halo at alpha 150 under a 6 px solid dot.
            Paint p = new Paint();
            p.setColor(getContext().getResources().getColor(R.color.line_blue));
            p.setAntiAlias(true);
            p.setAlpha(150);
            canvas.drawCircle(crossX, crossY, 12, p);
            p.setAlpha(255);
            canvas.drawCircle(crossX, crossY, 6, p);

            TextPaint tp = new TextPaint();
            tp.setColor(Color.WHITE);
            tp.setTextSize(textSize);
            tp.setAntiAlias(true);
            tp.setTypeface(Typeface.DEFAULT_BOLD);

            // Label backgrounds are drawn as horizontal lines textSize + 6 px thick, so each box
            // is centred vertically on the line's y, with white text on top.
            paint.setColor(getResources().getColor(R.color.text_color_177ee6));
            paint.setStrokeWidth(textSize + 6);
            String leftDatas = Parse.getInstance().parse2String(leftData, num);
            // The percentage uses parse2String's default decimals, while the price uses num
            // decimals.
            String rightDatas = Parse.getInstance().parse2String(rightData) + "%";

            if(!isDrawOutside) {
                float topS;
                // Keeps the price and percentage boxes inside the upper band. Example: textSize 27
                // gives a 33 px box; with crossY 5, top margin 0 and border 1, topS becomes 1 +
                // 16.5 = 17.5.
                if (crossY - (textSize + 6) / 2 <= getStrokeTop() + getStrokeWidth()) {
                    topS = getStrokeTop() + getStrokeWidth() + (textSize + 6) / 2;
                } else {
                    topS = crossY;
                }
                if (topS + (textSize + 6) / 2 >= upChartBottom) {
                    topS = upChartBottom - (textSize + 6) / 2;
                }

                // Inside mode pads each box by 10 dp in total, half on each side of the text.
                float size = MyUtils.getInstance().dp2px(getContext(), 10);
                float dataWidth = tp.measureText(leftDatas);
                canvas.drawLine(getStrokeLeft() + getStrokeWidth() / 2 + dataWidth + size, topS,
                        getStrokeLeft() + getStrokeWidth() / 2, topS, paint);
                canvas.drawText(leftDatas, getStrokeLeft() + getStrokeWidth() / 2 + size / 2, topS + textSize / 2 - 3, tp);

                // Positive changes get a leading plus sign.
                if (rightData > 0) {
                    rightDatas = "+" + rightDatas;
                }
                dataWidth = tp.measureText(rightDatas);
                canvas.drawLine(getWidth() - getStrokeRight() - getStrokeWidth() / 2 - dataWidth - size, topS, getWidth() - getStrokeWidth() / 2 - getStrokeRight(), topS, paint);
                canvas.drawText(rightDatas, getWidth() - getStrokeRight() - getStrokeWidth() / 2 - dataWidth - size / 2, topS + textSize / 2 - 3, tp);

                //下面
                String bottomDatas = Parse.getInstance().parse2CNStringWan(bottomData, 2, false);
                dataWidth = tp.measureText(bottomDatas);
                // The volume box sits near the bottom of the volume band, centred on crossX, then
                // clamped so it stays between the left and right plot edges.
                float Y = downChartBottom - textSize / 2 - 3;
                float drawX = crossX - (dataWidth + size) / 2;
                if (drawX <= getStrokeLeft() + getStrokeWidth() / 2) {
                    drawX = getStrokeLeft() + getStrokeWidth() / 2;
                } else if (drawX >= (getWidth() - getStrokeRight() - getStrokeWidth() / 2 - dataWidth - size)) {
                    drawX = getWidth() - getStrokeRight() - getStrokeWidth() / 2 - dataWidth - size;
                }
                canvas.drawLine(drawX, Y, drawX + dataWidth + size, Y, paint);
                canvas.drawText(bottomDatas, drawX + size / 2, Y + textSize / 2, tp);
            } else {
                float topS;
                if (crossY - (textSize + 6) / 2 <= getStrokeTop() + getStrokeWidth()) {
                    topS = getStrokeTop() + getStrokeWidth() + (textSize + 6) / 2;
                } else {
                    topS = crossY;
                }
                if (topS + (textSize + 6) / 2 >= upChartBottom) {
                    topS = upChartBottom - (textSize + 6) / 2;
                }

                // Outside mode pads by only 1 dp. The price box is drawn in the left margin ending
                // at the plot edge, and the percentage box in the right margin starting at it.
                float size = MyUtils.getInstance().dp2px(getContext(), 1);
                float dataWidth = tp.measureText(leftDatas);
                canvas.drawLine(getStrokeLeft() - getStrokeWidth() / 2 - dataWidth - size , topS, getStrokeLeft() - getStrokeWidth() / 2, topS, paint);
                canvas.drawText(leftDatas, getStrokeLeft() - getStrokeWidth() / 2 - dataWidth - size / 2, topS + textSize / 2 - 3, tp);

                if (rightData > 0) {
                    rightDatas = "+" + rightDatas;
                }
                dataWidth = tp.measureText(rightDatas);
                canvas.drawLine(getWidth() - getStrokeRight(), topS, getWidth() - getStrokeRight() + dataWidth + size, topS, paint);
                canvas.drawText(rightDatas, getWidth() - getStrokeRight() + size / 2, topS + textSize / 2 - 3, tp);

                //下面
                String bottomDatas = Parse.getInstance().parse2CNStringWan(bottomData, 2, false);
                dataWidth = tp.measureText(bottomDatas);
                float Y = downChartBottom - textSize / 2 - 3;
                float drawX = crossX - (dataWidth + size) / 2;
                if (drawX <= getStrokeLeft() + getStrokeWidth() / 2) {
                    drawX = getStrokeLeft() + getStrokeWidth() / 2;
                } else if (drawX >= (getWidth() - getStrokeRight() - getStrokeWidth() / 2 - dataWidth - size)) {
                    drawX = getWidth() - getStrokeRight() - getStrokeWidth() / 2 - dataWidth - size;
                }
                canvas.drawLine(drawX, Y, drawX + dataWidth + size, Y, paint);
                canvas.drawText(bottomDatas, drawX + size / 2, Y + textSize / 2, tp);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures that start left of strokeLeft or right of width - strokeRight go to super for
        // every action, since each case re-tests touchDownX. Inside the plot, a press blocks
        // parent interception, and mRunnable decides 200 ms later whether it becomes a crosshair
        // drag. A move beyond 50 px before then marks the gesture as moved, so the crosshair never
        // appears. A release within 30 px without a long press counts as a click.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchDownX = event.getX();
            touchDownY = event.getY();
            if (touchDownX < getStrokeLeft() || touchDownX > getWidth() - getStrokeRight()) {
                return super.onTouchEvent(event);
            } else {
                movedX = touchDownX;
                movedY = touchDownY;

                // Each gesture starts with fresh flags, and a runnable left from an earlier press
                // is removed before the new one is posted.
                isMoved = false;
                isReleased = false;
                isStartMoved = false;
                if(mRunnable != null){
                    removeCallbacks(mRunnable);
                    postDelayed(mRunnable, 200);// 延时判定长按
                }
                
                // Keeps a scrolling parent from taking the gesture while the long-press delay
                // runs; returning true keeps the rest of the gesture coming here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }
        case MotionEvent.ACTION_MOVE:
            if (touchDownX < getStrokeLeft() || touchDownX > getWidth() - getStrokeRight()) {
                return super.onTouchEvent(event);
            } else {
                // Distance is measured from the press point on each axis separately. Once the long
                // press has armed, larger moves no longer set isMoved, so the crosshair keeps
                // following the finger.
                if (Math.abs(Math.abs(event.getX()) - Math.abs(touchDownX)) > 50 || Math.abs(Math.abs(event.getY()) - Math.abs(touchDownY)) > 50) {
                    if (!isStartMoved) {
                        isMoved = true;
                    }
                }
                // Crosshair drag: record the finger position and re-snap the crosshair.
                if (isStartMoved && !isMoved) {
                    movedX = event.getX();
                    movedY = event.getY();
                    viewCrossLine();
                }
            }
            // Moves handled here still fall through to super.onTouchEvent at the end of the
            // method.
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            if (touchDownX < getStrokeLeft() || touchDownX > getWidth() - getStrokeRight()) {
                return super.onTouchEvent(event);
            } else {
                // Extra fingers inside the plot are consumed and ignored.
                return true;
            }
        case MotionEvent.ACTION_CANCEL: // 被系统取消时同松手一样收起十字线，但不算点击
        case MotionEvent.ACTION_UP:
            if (touchDownX < getStrokeLeft() || touchDownX > getWidth() - getStrokeRight()) {
                return super.onTouchEvent(event);
            } else {
                // A click counts only on a real ACTION_UP, with no long press, no large move and
                // less than 30 px of drift on both axes.
                if (event.getAction() == MotionEvent.ACTION_UP && !isStartMoved && !isMoved && Math.abs(Math.abs(event.getX()) - Math.abs(touchDownX)) < 30 && Math.abs(Math.abs(event.getY()) - Math.abs(touchDownY)) < 30) {
                    if(mOnTimeChartClickListener != null){
                        mOnTimeChartClickListener.click(this);
                    }
                }
                
                // isReleased makes a still-pending mRunnable do nothing. The crosshair is hidden
                // and the listener gets isMove with false and the last crossX.
                isReleased = true;
                isShowCross = false;
                isStartMoved = false;
                if (l != null) {
                    l.isMove(this, isShowCross, crossX);
                }
                invalidate();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    // 点击时显示十字线
    private void viewCrossLine() {
        // Walks neighbouring pairs of plotted points and snaps to the nearer point of the pair
        // whose interval holds movedX. A finger right of the last plotted point snaps to it; one
        // left of the first point changes nothing, and with fewer than two points the loop does
        // not run. Example: with points at x 2 and 5, movedX 3.4 is 1.4 from the first, within
        // half the step, so index 0 is picked; movedX 3.6 picks index 1.
        if (data == null || data.size() <= 0) {
            return;
        }
        getParent().requestDisallowInterceptTouchEvent(true); // 不允许父类拦截
        for (int i = 0; i < data.size() - 1 && i < maxDate - 1; i++) {
            // The crosshair's y follows the close price of the picked point, not the finger's y.
            float Y = (float) (upChartBottom - (data.get(i).getClose() - upMinData) * upRatio);
            float endY = (float) (upChartBottom - (data.get(i + 1).getClose() - upMinData) * upRatio);
            float X = getStrokeWidth() + getStrokeLeft() + 1 + dataSpacing * i;
            float endX = getStrokeWidth() + getStrokeLeft() + 1 + dataSpacing * (i + 1);
            float spacing = endX - X;
            float positionX = movedX - X;
            // The interval is half-open, so a finger exactly on a point matches the pair that
            // starts there.
            if (movedX >= X && movedX < endX) {
                isShowCross = true;
                if (positionX <= spacing / 2) {
                    crossX = X;
                    crossY = Y;
                    leftData = (float) data.get(i).getClose();
                    rightData = (float) data.get(i).getZdf();
                    bottomData = (float) data.get(i).getCjl();
                    // The listener gets the picked index into data plus the new crossX each time
                    // the crosshair is placed.
                    if (l != null) {
                        l.listener(this, data, i);
                        l.isMove(this, isShowCross, crossX);
                    }
                } else {
                    crossX = endX;
                    crossY = endY;
                    leftData = (float) data.get(i + 1).getClose();
                    rightData = (float) data.get(i + 1).getZdf();
                    bottomData = (float) data.get(i + 1).getCjl();
                    if (l != null) {
                        l.listener(this, data, i + 1);
                        l.isMove(this, isShowCross, crossX);
                    }
                }
                // The redraw shows the moved crosshair, and the return ends the scan at the first
                // match.
                invalidate();
                return;
            } else if (movedX >= endX && (i + 1 == data.size() - 1 || i + 1 == maxDate - 1)) {
                // Reached only when earlier pairs missed, so this catches a finger beyond the last
                // plotted point, whether that is the end of the data or sample maxDate - 1.
                isShowCross = true;
                crossX = endX;
                crossY = endY;
                leftData = (float) data.get(i + 1).getClose();
                rightData = (float) data.get(i + 1).getZdf();
                bottomData = (float) data.get(i + 1).getCjl();
                if (l != null) {
                    l.listener(this, data, i + 1);
                    l.isMove(this, isShowCross, crossX);
                }
                invalidate();
                return;
            }
        }
    }

    /**
     * Built without a Looper argument, so it runs on the Looper of the thread that constructs the
     * view. Message 1 always redraws, and message 2 redraws only while no crosshair is shown.
     * TimeListThread posts its results through this handler.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                invalidate();
                break;
            case 2:
                if(!isShowCross){
                    invalidate();
                }
                break;
            default:
                break;
            }
        }
    };
    
    // 单线程按提交顺序处理数据，最新的数据最后生效
    ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Snapshot of one setTimesList call. run scans the first maxDate points for the largest volume
     * and, unless isHighLow is set, for the highest and lowest close. It then posts all values to
     * handler, which assigns them to the view. The caller's upMaxData and upMinData are kept when
     * isHighLow is true or the list is empty.
     */
    class TimeListThread implements Runnable {
        private ArrayList<TimeData> data;
        private float upMaxData;
        private float upMinData;
        private float downMinData;
        private float downMaxData;
        private float preclose;
        private boolean isHighLow;

        public TimeListThread(ArrayList<TimeData> data, float upMaxData, float upMinData, float downMinData, float preclose, boolean isHighLow) {
            this.data = data;
            this.upMaxData = upMaxData;
            this.upMinData = upMinData;
            this.downMinData = downMinData;
            this.preclose = preclose;
            this.isHighLow = isHighLow;
        }

        @Override
        public void run() {
            // running stays set for the length of the scan; a task that starts while it is set
            // returns without doing anything.
            if(!running){
                running = true;
                if (data != null && data.size() > 0) {
                    // Example: closes 10, 10.2 and 9.9 with volumes 100, 300 and 200 give
                    // upMaxData 10.2, upMinData 9.9 and downMaxData 300.
                    if(!isHighLow){
                        upMaxData = (float)data.get(0).getClose();
                        upMinData = upMaxData;
                    }
                    downMaxData = (float) data.get(0).getCjl();
                    // Starts at 1 because index 0 seeded the extremes, and stops at maxDate like
                    // the drawing code, so points that are never drawn do not widen the scale.
                    for (int i = 1; i < data.size() && i < maxDate; i++) {
                        //获取上侧线的最大值
                        if(!isHighLow){
                            upMaxData = (float) (data.get(i).getClose() < upMaxData ? upMaxData : data.get(i).getClose());
                            upMinData = (float) (data.get(i).getClose() > upMinData ? upMinData : data.get(i).getClose());
                        }
                        //获取下侧线的最大值
                        downMaxData = (float) (data.get(i).getCjl() < downMaxData ? downMaxData : data.get(i).getCjl());
                    }
                } else {
                    // With no data, the volume scale drops to 0 and the price range stays as
                    // passed in.
                    downMaxData = 0;
                }
                // 在主线程替换数据，不与onDraw同时读写
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // All fields are replaced in one posted step, so a frame sees the new data
                        // and its extremes together.
                        TimeChartView.this.data = data;
                        TimeChartView.this.upMaxData = upMaxData;
                        TimeChartView.this.upMinData = upMinData;
                        TimeChartView.this.downMinData = downMinData;
                        TimeChartView.this.downMaxData = downMaxData;
                        TimeChartView.this.preclose = preclose;
                        // While the crosshair is shown the redraw is skipped, and the new data
                        // appears on the next invalidate, such as the one on release.
                        if(!isShowCross){
                            invalidate();
                        }
                    }
                });
                running = false;
            }
        }
    }
    
    /**
     * True only for a non-null thread that has started and not yet finished.
     */
    private boolean isAlive(Thread thread){
        if(thread != null && thread.isAlive()){
            return true;
        }
        return false;
    }
    
    /**
     * Shared by all TimeListThread tasks and read at the start of each run.
     */
    boolean running = false;
    /**
     * Returns at once; the extremes are computed on the executor's thread and the view updates
     * later on handler's thread. upMaxData and upMinData matter only when isHighLow is true or the
     * list is empty; otherwise they are replaced by the close extremes. Calls are handled one at a
     * time in order, and the scan reads maxDate when it runs, so set the theme first.
     */
    public void setTimesList(final ArrayList<TimeData> data, final float upMaxData, final float upMinData, final float downMinData, final float preclose, final boolean isHighLow){
        executorService.execute(new TimeListThread(data, upMaxData, upMinData, downMinData, preclose, isHighLow));
    }

    /**
     * 监听分时数据
     *
     */
    public interface OnTimeDataChangeListener {
        /**
         * Called with the index into data of the point the crosshair snapped to.
         */
        void listener(View view, ArrayList<TimeData> data, int position);
    }

    /**
     * 监听十字线移动
     *
     */
    public interface OnTimeListener extends OnTimeDataChangeListener {
        /**
         * isShow is true, with the new crossX, on each snap, and false on release or cancel.
         */
        void isMove(View view, boolean isShow, float crossX);
    }

    /**
     * 十字线分时图点击事件
     *
     */
    public interface OnTimeChartClickListener {
        /**
         * Called on ACTION_UP for a short tap inside the plot that did not become a crosshair drag
         * or a large move.
         */
        void click(View view);
    }
    
    /**
     * Takes effect on the next draw; spacing is not recalculated, and a later setSpacing above 18
     * overwrites this value. Returns the view for chaining.
     */
    public GridChartView setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * 设置经线段数
     *
     * @param longitudesNum
     */
    public GridChartView setLongitudesNum(int longitudesNum) {
        // Values below 3 become 3. setLongitudesTheme overwrites this, and the fixed-fraction
        // themes have only two or three line positions, so extra lines reuse the last one.
        this.longitudesNum = (longitudesNum < 3 ? 3 : longitudesNum);
        return this;
    }

    /**
     * 设置上面纬线段数
     *
     * @param latitudesUpNum
     */
    public GridChartView setLatitudesUpNum(int latitudesUpNum) {
        // Values below 3 fall back to the default 4, not to 3: 2 becomes 4 and 5 stays 5. The axis
        // label colours stay tied to rows 0 to 2 whatever the count.
        this.latitudesUpNum = (latitudesUpNum < 3 ? 4 : latitudesUpNum);
        return this;
    }

    /**
     * 设置线条颜色
     *
     * @param latLonColor
     */
    public GridChartView setLatLonColor(int latLonColor) {
        this.latLonColor = latLonColor;
        return this;
    }

    /**
     * 设置线条宽度
     *
     * @param latLongWidth
     */
    public GridChartView setLatLonWidth(float latLongWidth) {
        // Widths below 1 become 1.
        this.latLongWidth = (latLongWidth < 1 ? 1 : latLongWidth);
        return this;
    }

    /**
     * 是否画经线
     *
     * @return
     */
    public boolean isDrawLongitudes() {
        return isDrawLongitudes;
    }

    /**
     * 画经线
     *
     * @param isDrawLongitudes
     */
    public GridChartView setDrawLongitudes(boolean isDrawLongitudes) {
        // Only stores the flag; the change shows on the next redraw.
        this.isDrawLongitudes = isDrawLongitudes;
        return this;
    }

    /**
     * 是否画纬线
     *
     * @return
     */
    public boolean isDrawLatitudes() {
        return isDrawLatitudes;
    }

    /**
     * 画纬线
     *
     * @param isDrawLatitudes
     */
    public GridChartView setDrawLatitudes(boolean isDrawLatitudes) {
        this.isDrawLatitudes = isDrawLatitudes;
        return this;
    }

    /**
     * 设置日期区间隔；0到9之间的值被忽略，大于18时字号取其一半
     *
     * @param spacing
     */
    public void setSpacing(float spacing) {
        // Values between 0 and 9 are ignored. Above 18, both the band and the text size are set,
        // with text at half the band (40 gives textSize 20). Zero, negatives and values from 9 to
        // 18 are stored as they are, and a spacing of 0 moves the time labels to the bottom edge.
        if (spacing < 9 && spacing > 0) {
            // 忽略过小的间隔
        } else if (spacing > 18) {
            this.spacing = spacing;
            textSize = spacing / 2;
        } else {
            this.spacing = spacing;
        }
    }

    /**
     * 设置x轴经线样式
     *
     * @param longitudesTheme
     */
    public void setLongitudesTheme(int longitudesTheme) {
        // Out-of-range themes fall back to 0, and each theme fixes the line count and maxDate.
        // Themes 0 and 1 give 3 lines and 240 points; 2 gives 2 and 660; 3 gives 2 and 1080; 4
        // gives 3 and 540; 5 gives 2 and 225; 6 gives 3 and 375; 7 gives 3 and 345; 8 gives 3 and
        // 465. No redraw is requested here.
        if (longitudesTheme < 0 || longitudesTheme > 8) {
            longitudesTheme = LongitudesTheme.theme0;
        }
        if (longitudesTheme == LongitudesTheme.theme0) {
            longitudesNum = 3;
            maxDate = 240;
        } else if (longitudesTheme == LongitudesTheme.theme1) {
            longitudesNum = 3;
            maxDate = 240;
        } else if (longitudesTheme == LongitudesTheme.theme2) {
            longitudesNum = 2;
            maxDate = 660;
        } else if (longitudesTheme == LongitudesTheme.theme3) {
            longitudesNum = 2;
            maxDate = 1080;
        } else if (longitudesTheme == LongitudesTheme.theme4) {
            longitudesNum = 3;
            maxDate = 540;
        } else if (longitudesTheme == LongitudesTheme.theme5) {
            longitudesNum = 2;
            maxDate = 225;
        } else if (longitudesTheme == LongitudesTheme.theme6) {
            longitudesNum = 3;
            maxDate = 375;
        } else if (longitudesTheme == LongitudesTheme.theme7) {
            longitudesNum = 3;
            maxDate = 345;
        } else if (longitudesTheme == LongitudesTheme.theme8) {
            longitudesNum = 3;
            maxDate = 465;
        } 
        this.longitudesTheme = longitudesTheme;
    }

    /**
     * 经纬线外画
     *
     * @param isDrawOutside 是否经纬线外画
     * @param strokeLeft    左边距
     * @param strokeRight   右边距
     */
    public void setDrawOutside(boolean isDrawOutside, float strokeLeft, float strokeRight) {
        // Outside mode puts the axis and crosshair labels in the left and right margins, so the
        // margins passed here must fit the text. They are applied and a redraw is requested.
        this.isDrawOutside = isDrawOutside;
        if (false) {
            setStrokeLeft(1);
            setStrokeRight(1);
        } else {
            setStrokeLeft(strokeLeft);
            setStrokeRight(strokeRight);
        }
        invalidate();
    }

    /**
     * 设置保留几位小数
     *
     * @param num
     */
    public void setNum(int num) {
        // Decimal places for the price labels and the crosshair price; the view redraws at once.
        this.num = num;
        invalidate();
    }

    /**
     * 监听十字线分时移动事件
     *
     * @param listener
     */
    public void setOnTimeListener(OnTimeListener listener) {
        // The listener is stored as given; null turns notifications off.
        l = listener;
    }

    public void setOnTimeChartClickListener(OnTimeChartClickListener listener) {
        mOnTimeChartClickListener = listener;
    }

    /**
     * 线条样式
     *
     */
    public static class LongitudesTheme {
        /**
         * Theme ids accepted by setLongitudesTheme; each selects a line layout, a label set and a
         * point count.
         */
        public static final int theme0 = 0;
        public static final int theme1 = 1;
        public static final int theme2 = 2;
        public static final int theme3 = 3;
        public static final int theme4 = 4;
        public static final int theme5 = 5;
        public static final int theme6 = 6;
        public static final int theme7 = 7;
        public static final int theme8 = 8;
    }
}
