/*
 * Holds one candle of a K-line series: its prices, volume, turnover and time string, plus one
 * result holder per technical indicator. Price fields are plain get/set pairs, while each
 * indicator holder is a final object created with the candle and exposed only by a getter, so a
 * calculation fills it in place and every reader sees that same instance. Indicator fields are
 * package-private, so only code in this package can write them and everything outside reads
 * through getters. The class and every nested holder implement Serializable, so a whole candle,
 * holders included, can be written as one object graph.
 */
package com.talranix.kedelllibrary.stock;

import java.io.Serializable;

/**
 * K线数据，及各项指标的计算结果（由IndexCalculation填入）
 */
public class KLineData implements Serializable {

    /**
     * All numeric fields default to 0.0 until set, so a candle read before it is filled reports
     * zero rather than failing.
     */
    private double open;//开盘价
    private double close;//收盘价
    private double highPrice;//最高价
    private double lowPrice;//最低价
    private double cjl;//成交量
    private double cje;//成交额
    private double change;//涨跌额
    private double changep;//涨跌幅
    private double turnoverRate;//换手率
    /**
     * Stays null until setTimeString is called; the format in the note is not checked anywhere in
     * this class.
     */
    private String timeString;//时间 yyyy/MM/dd HH:mm:ss
    /**
     * The holders below are final and built with each instance, so their getters never return
     * null; their values stay 0.0 until written, and only their fields can change, never the
     * holder itself.
     */
    private final Volume volume = new Volume();//成交量及其均线
    private final DayMovingAverage dayMovingAverage = new DayMovingAverage();//收盘价日均线
    private final Macd macd = new Macd();//MACD(12,26,9)
    private final Boll boll = new Boll();//BOLL(26,2)
    private final Kdj kdj = new Kdj();//KDJ(9,3,3)
    private final Rsi rsi = new Rsi();//RSI(6,12,24)
    private final Bias bias = new Bias();//BIAS(6,12,24)
    private final Brar brar = new Brar();//BRAR(26)
    private final Cci cci = new Cci();//CCI(14)
    private final Dmi dmi = new Dmi();//DMI(14,6)
    private final Cr cr = new Cr();//CR(26,5,10,20)
    private final Psy psy = new Psy();//PSY(12)
    private final Dma dma = new Dma();//DMA(10,50,10)
    private final Trix trix = new Trix();//TRIX(12,20)

    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public void setHighPrice(double highPrice) {
        this.highPrice = highPrice;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(double lowPrice) {
        this.lowPrice = lowPrice;
    }

    public double getCjl() {
        return cjl;
    }

    public void setCjl(double cjl) {
        this.cjl = cjl;
    }

    public double getCje() {
        return cje;
    }

    public void setCje(double cje) {
        this.cje = cje;
    }

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public double getChangep() {
        return changep;
    }

    public void setChangep(double changep) {
        this.changep = changep;
    }

    public double getTurnoverRate() {
        return turnoverRate;
    }

    public void setTurnoverRate(double turnoverRate) {
        this.turnoverRate = turnoverRate;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    /**
     * Returns the held object itself, so a value written later also shows up through a reference
     * obtained earlier.
     */
    public Volume getVolume() {
        return volume;
    }

    public DayMovingAverage getDayMovingAverage() {
        return dayMovingAverage;
    }

    public Macd getMacd() {
        return macd;
    }

    public Boll getBoll() {
        return boll;
    }

    public Kdj getKdj() {
        return kdj;
    }

    public Rsi getRsi() {
        return rsi;
    }

    public Bias getBias() {
        return bias;
    }

    public Brar getBrar() {
        return brar;
    }

    public Cci getCci() {
        return cci;
    }

    public Dmi getDmi() {
        return dmi;
    }

    public Cr getCr() {
        return cr;
    }

    public Psy getPsy() {
        return psy;
    }

    public Dma getDma() {
        return dma;
    }

    public Trix getTrix() {
        return trix;
    }

    /** 成交量及其均线 */
    public static class Volume implements Serializable {
        /**
         * Static nested, so a holder keeps no link to its candle; the fields are package-private
         * with no setters, so writes come only from this package and outside code can only read
         * them.
         */
        double num, ma5, ma10, ma20;

        public double getNum() {
            return num;
        }

        public double getMa5() {
            return ma5;
        }

        public double getMa10() {
            return ma10;
        }

        public double getMa20() {
            return ma20;
        }
    }

    /** 收盘价日均线 */
    public static class DayMovingAverage implements Serializable {
        /**
         * Averages of the closing price, kept apart from the volume averages in Volume, which also
         * carries the raw volume in num.
         */
        double ma5, ma10, ma20;

        public double getMa5() {
            return ma5;
        }

        public double getMa10() {
            return ma10;
        }

        public double getMa20() {
            return ma20;
        }
    }

    /** MACD(12,26,9) */
    public static class Macd implements Serializable {
        /**
         * diff, dea and macd are read back by three getters; none is derived from another here, so
         * each must be written on its own.
         */
        double diff, dea, macd;

        public double getDiff() {
            return diff;
        }

        public double getDea() {
            return dea;
        }

        public double getMacd() {
            return macd;
        }
    }

    /** BOLL(26,2) */
    public static class Boll implements Serializable {
        double mID, upper, lower;

        /**
         * The getter keeps the field's spelling, getmID, so callers must use that exact name.
         */
        public double getmID() {
            return mID;
        }

        public double getUpper() {
            return upper;
        }

        public double getLower() {
            return lower;
        }
    }

    /** KDJ(9,3,3) */
    public static class Kdj implements Serializable {
        double k, d, j;

        public double getK() {
            return k;
        }

        public double getD() {
            return d;
        }

        public double getJ() {
            return j;
        }
    }

    /** RSI(6,12,24) */
    public static class Rsi implements Serializable {
        /**
         * Three separate values named by the periods in the note; no default or bounds are
         * applied, so an unfilled candle reads 0.0 for each.
         */
        double rsi6, rsi12, rsi24;

        public double getRsi6() {
            return rsi6;
        }

        public double getRsi12() {
            return rsi12;
        }

        public double getRsi24() {
            return rsi24;
        }
    }

    /** BIAS(6,12,24) */
    public static class Bias implements Serializable {
        double bias1, bias2, bias3;

        public double getBias1() {
            return bias1;
        }

        public double getBias2() {
            return bias2;
        }

        public double getBias3() {
            return bias3;
        }
    }

    /** BRAR(26) */
    public static class Brar implements Serializable {
        double ar, br;

        public double getAr() {
            return ar;
        }

        public double getBr() {
            return br;
        }
    }

    /** CCI(14) */
    public static class Cci implements Serializable {
        /**
         * Even a single value gets its own holder class, so every indicator is reached the same
         * way, through a getter on the candle.
         */
        double cci;

        public double getCci() {
            return cci;
        }
    }

    /** DMI(14,6) */
    public static class Dmi implements Serializable {
        /**
         * Four independent doubles, like Volume and Cr; nothing here links adxr to adx.
         */
        double pdi, mdi, adx, adxr;

        public double getPdi() {
            return pdi;
        }

        public double getMdi() {
            return mdi;
        }

        public double getAdx() {
            return adx;
        }

        public double getAdxr() {
            return adxr;
        }
    }

    /** CR(26,5,10,20) */
    public static class Cr implements Serializable {
        double cr, ma1, ma2, ma3;

        public double getCr() {
            return cr;
        }

        public double getMa1() {
            return ma1;
        }

        public double getMa2() {
            return ma2;
        }

        public double getMa3() {
            return ma3;
        }
    }

    /** PSY(12) */
    public static class Psy implements Serializable {
        double psy;

        public double getPsy() {
            return psy;
        }
    }

    /** DMA(10,50,10) */
    public static class Dma implements Serializable {
        double dif, ama;

        public double getDif() {
            return dif;
        }

        public double getAma() {
            return ama;
        }
    }

    /** TRIX(12,20) */
    public static class Trix implements Serializable {
        /**
         * maTrix is stored next to trix rather than computed from it here, so readers get whatever
         * the filling code wrote.
         */
        double trix, maTrix;

        public double getTrix() {
            return trix;
        }

        public double getMaTrix() {
            return maTrix;
        }
    }
}
