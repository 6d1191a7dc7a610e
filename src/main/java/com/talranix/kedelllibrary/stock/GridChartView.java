/*
 * Draws a rectangular border inset from the view edges by four margins, with a configurable line
 * width and colour. Subclasses read the margins through the getters to place their own drawing
 * inside the frame.
 */
package com.talranix.kedelllibrary.stock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图表基类：边框线宽与上下左右边距，onDraw中画出边框
 */
public class GridChartView extends View {
    /** 边框线宽 */
    private float strokeWidth = 1;
    /** 边框到View左右上下的距离 */
    private float strokeLeft, strokeRight, strokeTop, strokeBottom;
    /** 边框颜色 */
    private int strokeColor = 0xff363d4c;
    /**
     * One Paint is reused on every draw; its colour, style and width are set again each time.
     */
    private final Paint paint = new Paint();

    public GridChartView(Context context) {
        super(context);
    }

    public GridChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // A stroke is centred on its path, so the rectangle is pulled in by half the width; with
        // width 1 and margin 0 the line sits at 0.5 and stays fully inside the view.
        float half = strokeWidth / 2;
        canvas.drawRect(strokeLeft + half, strokeTop + half, getWidth() - strokeRight - half,
                getHeight() - strokeBottom - half, paint);
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getStrokeLeft() {
        return strokeLeft;
    }

    public void setStrokeLeft(float strokeLeft) {
        this.strokeLeft = strokeLeft;
    }

    public float getStrokeRight() {
        return strokeRight;
    }

    public void setStrokeRight(float strokeRight) {
        this.strokeRight = strokeRight;
    }

    public float getStrokeTop() {
        return strokeTop;
    }

    public float getStrokeBottom() {
        return strokeBottom;
    }

    public void setStrokeBottom(float strokeBottom) {
        this.strokeBottom = strokeBottom;
    }
}
