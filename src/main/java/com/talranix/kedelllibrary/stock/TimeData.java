/*
 * Serializable holder for one point of a time-share (intraday) chart: a timestamp, a closing
 * price, volume and turnover figures, an average price, the change amount and percent, and a color
 * int. It only stores values through getters and setters and computes nothing, so callers must
 * fill every figure they need.
 */
package com.talranix.kedelllibrary.stock;

import java.io.Serializable;

/**
 * 分时图数据
 */
public class TimeData implements Serializable {

    private long time;//时间
    private double close;//收盘价
    private double cjl;//成交量
    private double stockMeanLine;//均价
    private double zde;//涨跌额
    private double zdf;//涨跌幅
    private double cjlYS;
    private double cje;//成交金额
    private double cjeYS;
    private int color;//涨跌色

    /**
     * Leaves every field at its default of zero.
     */
    public TimeData() {

    }

    /**
     * Sets only time, close, cjlYS and cjeYS; cjl, cje, stockMeanLine, zde, zdf and color stay
     * zero until their setters run.
     */
    public TimeData(long time, double close, double cjlYS, double cjeYS) {
        super();
        this.time = time;
        this.close = close;
        this.cjlYS = cjlYS;
        this.cjeYS = cjeYS;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public double getCjl() {
        return cjl;
    }

    public void setCjl(double cjl) {
        this.cjl = cjl;
    }

    public double getZde() {
        return zde;
    }

    public void setZde(double zde) {
        this.zde = zde;
    }

    public double getZdf() {
        return zdf;
    }

    public void setZdf(double zdf) {
        this.zdf = zdf;
    }

    public double getCjlYS() {
        return cjlYS;
    }

    public void setCjlYS(double cjlYS) {
        this.cjlYS = cjlYS;
    }

    public double getCje() {
        return cje;
    }

    public void setCje(double cje) {
        this.cje = cje;
    }

    public double getStockMeanLine() {
        return stockMeanLine;
    }

    public double getCjeYS() {
        return cjeYS;
    }

    public void setCjeYS(double cjeYS) {
        this.cjeYS = cjeYS;
    }

    public void setStockMeanLine(double stockMeanLine) {
        this.stockMeanLine = stockMeanLine;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

}
