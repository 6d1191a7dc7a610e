/*
 * Computes technical indicators over a list of K-line bars in place, writing into the nested
 * objects of each KLineData and returning the same list. Every public method first refreshes the
 * MA5, MA10 and MA20 closing-price averages, then copies values into double arrays and fills the
 * indicator fields. The helpers ma, sum and ema work on these arrays; ma gives 0 until a full
 * window of n values from a start index exists, which keeps leading bars at 0. Bars must run
 * oldest first, because previous-bar values are read at i-1.
 */
package com.talranix.kedelllibrary.stock;

import java.util.ArrayList;

/**
 * K线指标计算，每个指标从图表与标签开始显示它的那根K线起才有值（之前为0）
 */
public class IndexCalculation {

    /**
     * 成交量VOL及其MA5/MA10/MA20
     */
    public static ArrayList<KLineData> calculationVol(ArrayList<KLineData> list) {
        calculationDayMA(list);
        // Volumes are copied into a plain array so the averages can index them.
        double[] cjl = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            cjl[i] = list.get(i).getCjl();
        }
        for (int i = 0; i < list.size(); i++) {
            KLineData.Volume volume = list.get(i).getVolume();
            volume.num = cjl[i];
            // ma5 stays 0 for the first four bars, ma10 for nine and ma20 for nineteen.
            volume.ma5 = ma(cjl, 5, i, 0);
            volume.ma10 = ma(cjl, 10, i, 0);
            volume.ma20 = ma(cjl, 20, i, 0);
        }
        return list;
    }

    /**
     * MACD(12,26,9)：DIFF=EMA12-EMA26，DEA=EMA(DIFF,9)，MACD=2*(DIFF-DEA)
     */
    public static ArrayList<KLineData> calculationMACD(ArrayList<KLineData> list) {
        calculationDayMA(list);
        double[] diff = new double[list.size()];
        double[] close = closes(list);
        // Both EMAs start from the first close, so their early values are only warm-up.
        double[] ema12 = ema(close, 12);
        double[] ema26 = ema(close, 26);
        for (int i = 0; i < list.size(); i++) {
            diff[i] = ema12[i] - ema26[i];
        }
        double[] dea = ema(diff, 9);
        for (int i = 0; i < list.size(); i++) {
            KLineData.Macd macd = list.get(i).getMacd();
            // diff shows from index 25, the first with 26 bars, and dea and macd from 33, eight
            // bars later for dea's 9-bar window.
            macd.diff = i >= 25 ? diff[i] : 0;
            macd.dea = i >= 33 ? dea[i] : 0;
            macd.macd = i >= 33 ? 2 * (diff[i] - dea[i]) : 0;
        }
        return list;
    }

    /**
     * BOLL(26,2)：MID=MA26，UPPER/LOWER=MID±2*STD(收盘价,26)
     */
    public static ArrayList<KLineData> calculationBOLL(ArrayList<KLineData> list) {
        calculationDayMA(list);
        double[] close = closes(list);
        // Starts at 25, the first index with 26 closes; earlier bars are not written.
        for (int i = 25; i < list.size(); i++) {
            double mid = ma(close, 26, i, 0);
            double sum = 0;
            for (int j = i - 25; j <= i; j++) {
                sum += (close[j] - mid) * (close[j] - mid);
            }
            double std = Math.sqrt(sum / 25);
            KLineData.Boll boll = list.get(i).getBoll();
            boll.mID = mid;
            // For example, mid 10 and std 0.5 give upper 11 and lower 9.
            boll.upper = mid + 2 * std;
            boll.lower = mid - 2 * std;
        }
        return list;
    }

    /**
     * KDJ(9,3,3)：RSV=(C-LLV9)/(HHV9-LLV9)*100，K=2/3K'+1/3RSV，D=2/3D'+1/3K，J=3K-2D，K'、D'初值50
     */
    public static ArrayList<KLineData> calculationKDJ(ArrayList<KLineData> list) {
        calculationDayMA(list);
        double k = 50, d = 50;
        // Starts at 8, the first index with nine bars; k and d carry over between iterations as
        // the previous smoothed values.
        for (int i = 8; i < list.size(); i++) {
            double high = list.get(i).getHighPrice(), low = list.get(i).getLowPrice();
            // Covers the eight earlier bars; the current bar already seeded high and low, so the
            // window is nine bars.
            for (int j = i - 8; j < i; j++) {
                high = Math.max(high, list.get(j).getHighPrice());
                low = Math.min(low, list.get(j).getLowPrice());
            }
            // A flat window where high equals low gives rsv 0 instead of dividing by zero.
            double rsv = high == low ? 0 : (list.get(i).getClose() - low) / (high - low) * 100;
            // For example, from k=50 and rsv=80: k=50*2/3+80/3=60, then d=50*2/3+60/3≈53.33 and
            // j=3*60-2*53.33≈73.33.
            k = k * 2 / 3 + rsv / 3;
            d = d * 2 / 3 + k / 3;
            KLineData.Kdj kdj = list.get(i).getKdj();
            kdj.k = k;
            kdj.d = d;
            kdj.j = 3 * k - 2 * d;
        }
        return list;
    }

    /**
     * RSI(6,12,24)：涨幅与涨跌幅绝对值的平滑均值之比*100（首值为N日简单均值，之后为SMA(X,N,1)）
     */
    public static ArrayList<KLineData> calculationRSI(ArrayList<KLineData> list) {
        calculationDayMA(list);
        // Each period is a separate pass; rsi leaves the entries before index n at 0.
        double[] rsi6 = rsi(list, 6), rsi12 = rsi(list, 12), rsi24 = rsi(list, 24);
        for (int i = 0; i < list.size(); i++) {
            KLineData.Rsi rsi = list.get(i).getRsi();
            rsi.rsi6 = rsi6[i];
            rsi.rsi12 = rsi12[i];
            rsi.rsi24 = rsi24[i];
        }
        return list;
    }

    /**
     * BIAS(6,12,24)：(C-MA_N)/MA_N*100
     */
    public static ArrayList<KLineData> calculationBIAS(ArrayList<KLineData> list) {
        calculationDayMA(list);
        double[] close = closes(list);
        for (int i = 0; i < list.size(); i++) {
            KLineData.Bias bias = list.get(i).getBias();
            // bias returns 0 while the window is incomplete, because ma is 0 then.
            bias.bias1 = bias(close, 6, i);
            bias.bias2 = bias(close, 12, i);
            bias.bias3 = bias(close, 24, i);
        }
        return list;
    }

    /**
     * BRAR(26)：AR=SUM(H-O)/SUM(O-L)*100，BR=SUM(MAX(0,H-C'))/SUM(MAX(0,C'-L))*100
     */
    public static ArrayList<KLineData> calculationBRAR(ArrayList<KLineData> list) {
        calculationDayMA(list);
        // Each bar sums the 26 bars ending at it, recomputed from scratch.
        for (int i = 25; i < list.size(); i++) {
            double arUp = 0, arDown = 0, brUp = 0, brDown = 0;
            for (int j = i - 25; j <= i; j++) {
                KLineData bar = list.get(j);
                arUp += bar.getHighPrice() - bar.getOpen();
                arDown += bar.getOpen() - bar.getLowPrice();
                // Bar 0 has no previous close, so it adds nothing to BR.
                if (j > 0) {
                    double preClose = list.get(j - 1).getClose();
                    brUp += Math.max(0, bar.getHighPrice() - preClose);
                    brDown += Math.max(0, preClose - bar.getLowPrice());
                }
            }
            KLineData.Brar brar = list.get(i).getBrar();
            // ratio gives 0 when the denominator is 0.
            brar.ar = ratio(arUp, arDown);
            // BR waits until index 26, so its window never includes bar 0, which has no previous
            // close.
            brar.br = i >= 26 ? ratio(brUp, brDown) : 0;
        }
        return list;
    }

    /**
     * CCI(14)：TP=(H+L+C)/3，CCI=(TP-MA(TP,14))/(0.015*平均绝对偏差)
     */
    public static ArrayList<KLineData> calculationCCI(ArrayList<KLineData> list) {
        calculationDayMA(list);
        double[] tp = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Typical price for each bar.
            tp[i] = (list.get(i).getHighPrice() + list.get(i).getLowPrice() + list.get(i).getClose()) / 3;
        }
        for (int i = 13; i < list.size(); i++) {
            double ma = ma(tp, 14, i, 0);
            double md = 0;
            for (int j = i - 13; j <= i; j++) {
                md += Math.abs(tp[j] - ma);
            }
            // Mean absolute deviation over the same 14 values.
            md /= 14;
            // For example, tp 12, ma 10 and md 1 give (12-10)/(0.015*1)≈133.33; md is 0 only when
            // all 14 values are equal, and then CCI is 0.
            list.get(i).getCci().cci = md == 0 ? 0 : (tp[i] - ma) / (0.015 * md);
        }
        return list;
    }

    /**
     * DMI(14,6)：PDI=SUM(+DM,14)/SUM(TR,14)*100，MDI同理，ADX=MA(DX,6)，ADXR=(ADX+REF(ADX,6))/2
     */
    public static ArrayList<KLineData> calculationDMI(ArrayList<KLineData> list) {
        calculationDayMA(list);
        int size = list.size();
        double[] tr = new double[size], pdm = new double[size], mdm = new double[size];
        double[] dx = new double[size], adx = new double[size];
        // Starts at 1 because the true range and directional moves compare with the previous bar;
        // index 0 stays 0.
        for (int i = 1; i < size; i++) {
            KLineData bar = list.get(i), pre = list.get(i - 1);
            tr[i] = Math.max(Math.max(bar.getHighPrice() - bar.getLowPrice(),
                    Math.abs(bar.getHighPrice() - pre.getClose())), Math.abs(pre.getClose() - bar.getLowPrice()));
            double hd = bar.getHighPrice() - pre.getHighPrice();
            double ld = pre.getLowPrice() - bar.getLowPrice();
            // Only the larger of the two moves counts, and only when it is positive; for example,
            // hd 2 and ld 1 give pdm 2 and mdm 0.
            pdm[i] = hd > 0 && hd > ld ? hd : 0;
            mdm[i] = ld > 0 && ld > hd ? ld : 0;
        }
        // Starts at 14, so each 14-value sum covers indices 1 to 14 and skips index 0.
        for (int i = 14; i < size; i++) {
            double sumTr = sum(tr, 14, i), pdi = ratio(sum(pdm, 14, i), sumTr), mdi = ratio(sum(mdm, 14, i), sumTr);
            // DX is |mdi-pdi|/(mdi+pdi)*100, and 0 when both are 0.
            dx[i] = ratio(Math.abs(mdi - pdi), mdi + pdi);
            // With start 14, adx stays 0 until six dx values exist, which is from index 19.
            adx[i] = ma(dx, 6, i, 14);
            KLineData.Dmi dmi = list.get(i).getDmi();
            dmi.pdi = pdi;
            dmi.mdi = mdi;
            dmi.adx = adx[i];
            // From index 25, adx[i-6] is at index 19 or later and so already holds a value.
            dmi.adxr = i >= 25 ? (adx[i] + adx[i - 6]) / 2 : 0;
        }
        return list;
    }

    /**
     * CR(26,5,10,20)：MID=昨日(H+L)/2，CR=SUM(MAX(0,H-MID))/SUM(MAX(0,MID-L))*100，MA_M=REF(MA(CR,M),M/2.5+1)
     */
    public static ArrayList<KLineData> calculationCR(ArrayList<KLineData> list) {
        calculationDayMA(list);
        int size = list.size();
        double[] up = new double[size], down = new double[size], cr = new double[size];
        // The midpoint comes from the previous bar's high and low.
        for (int i = 1; i < size; i++) {
            double mid = (list.get(i - 1).getHighPrice() + list.get(i - 1).getLowPrice()) / 2;
            up[i] = Math.max(0, list.get(i).getHighPrice() - mid);
            down[i] = Math.max(0, mid - list.get(i).getLowPrice());
        }
        // Starts at 26, so each 26-value window covers indices 1 to 26 and skips index 0.
        for (int i = 26; i < size; i++) {
            cr[i] = ratio(sum(up, 26, i), sum(down, 26, i));
        }
        for (int i = 0; i < size; i++) {
            KLineData.Cr crData = list.get(i).getCr();
            crData.cr = cr[i];
            // Each MA is read from an earlier bar, shifted by M/2.5+1: 3 for MA5, 5 for MA10 and 9
            // for MA20. Start 26 keeps it 0 until enough CR values exist; for example, ma1 first
            // has a value at i=33.
            crData.ma1 = i >= 3 ? ma(cr, 5, i - 3, 26) : 0;
            crData.ma2 = i >= 5 ? ma(cr, 10, i - 5, 26) : 0;
            crData.ma3 = i >= 9 ? ma(cr, 20, i - 9, 26) : 0;
        }
        return list;
    }

    /**
     * PSY(12)：12日内上涨天数/12*100
     */
    public static ArrayList<KLineData> calculationPSY(ArrayList<KLineData> list) {
        calculationDayMA(list);
        // Starts at 12, so j-1 never falls below 0 for the 12 compared bars.
        for (int i = 12; i < list.size(); i++) {
            int count = 0;
            for (int j = i - 11; j <= i; j++) {
                if (list.get(j).getClose() > list.get(j - 1).getClose()) {
                    count++;
                }
            }
            // For example, 7 rising days give 7*100/12≈58.33; 100.0 keeps the division in floating
            // point.
            list.get(i).getPsy().psy = count * 100.0 / 12;
        }
        return list;
    }

    /**
     * DMA(10,50,10)：DIF=MA10-MA50，AMA=MA(DIF,10)
     */
    public static ArrayList<KLineData> calculationDMA(ArrayList<KLineData> list) {
        calculationDayMA(list);
        double[] close = closes(list);
        double[] dif = new double[list.size()];
        // dif needs 50 closes, so it starts at index 49.
        for (int i = 49; i < list.size(); i++) {
            dif[i] = ma(close, 10, i, 0) - ma(close, 50, i, 0);
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).getDma().dif = dif[i];
            // With start 49, ama stays 0 until ten dif values exist, which is from index 58.
            list.get(i).getDma().ama = ma(dif, 10, i, 49);
        }
        return list;
    }

    /**
     * TRIX(12,20)：TR=EMA(EMA(EMA(C,12),12),12)，TRIX=(TR-TR')/TR'*100，MATRIX=MA(TRIX,20)
     */
    public static ArrayList<KLineData> calculationTRIX(ArrayList<KLineData> list) {
        calculationDayMA(list);
        // Triple-smoothed closes; each ema starts from its first input.
        double[] tr = ema(ema(ema(closes(list), 12), 12), 12);
        double[] trix = new double[list.size()];
        // trix stays 0 before index 33, and also when the previous tr is 0.
        for (int i = 33; i < list.size(); i++) {
            trix[i] = tr[i - 1] == 0 ? 0 : (tr[i] - tr[i - 1]) / tr[i - 1] * 100;
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).getTrix().trix = trix[i];
            // With start 33, maTrix has a value from index 52, once 20 trix values exist.
            list.get(i).getTrix().maTrix = ma(trix, 20, i, 33);
        }
        return list;
    }

    /**
     * 收盘价日均线MA5/MA10/MA20
     */
    private static void calculationDayMA(ArrayList<KLineData> list) {
        // Shared by every public method, so the daily averages are always in step with the
        // indicator just computed.
        double[] close = closes(list);
        for (int i = 0; i < list.size(); i++) {
            KLineData.DayMovingAverage average = list.get(i).getDayMovingAverage();
            average.ma5 = ma(close, 5, i, 0);
            average.ma10 = ma(close, 10, i, 0);
            average.ma20 = ma(close, 20, i, 0);
        }
    }

    private static double[] closes(ArrayList<KLineData> list) {
        double[] close = new double[list.size()];
        for (int i = 0; i < list.size(); i++) {
            close[i] = list.get(i).getClose();
        }
        return close;
    }

    /**
     * 从start起有值的序列在i处的N日均值，不足N个值时为0
     */
    private static double ma(double[] values, int n, int i, int start) {
        // For example, with n 5 and start 0: i=3 gives 3-5+1=-1, below 0, so 0; i=4 averages
        // values[0..4].
        return i - n + 1 < start ? 0 : sum(values, n, i) / n;
    }

    /**
     * Adds the n values ending at i; callers keep i-n+1 at 0 or above.
     */
    private static double sum(double[] values, int n, int i) {
        double sum = 0;
        for (int j = i - n + 1; j <= i; j++) {
            sum += values[j];
        }
        return sum;
    }

    /**
     * EMA(X,N)：Y=(2X+(N-1)Y')/(N+1)，首值为X
     */
    private static double[] ema(double[] values, int n) {
        double[] ema = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            // With n 12, the new value gets weight 2/13 and the previous EMA 11/13; an empty array
            // returns empty without reading values[0].
            ema[i] = i == 0 ? values[0] : (2 * values[i] + (n - 1) * ema[i - 1]) / (n + 1);
        }
        return ema;
    }

    private static double[] rsi(ArrayList<KLineData> list, int n) {
        double[] rsi = new double[list.size()];
        double up = 0, all = 0;
        for (int i = 1; i < list.size(); i++) {
            double change = list.get(i).getClose() - list.get(i - 1).getClose();
            // The first n changes build simple averages by adding change/n; after that each new
            // change gets weight 1/n and the running average (n-1)/n.
            if (i <= n) {
                up += Math.max(change, 0) / n;
                all += Math.abs(change) / n;
            } else {
                up = (Math.max(change, 0) + (n - 1) * up) / n;
                all = (Math.abs(change) + (n - 1) * all) / n;
            }
            // Values start at index n, once n changes exist; for example, n 6 first writes rsi[6].
            if (i >= n) {
                rsi[i] = ratio(up, all);
            }
        }
        return rsi;
    }

    private static double bias(double[] close, int n, int i) {
        double ma = ma(close, n, i, 0);
        // A zero average gives 0 instead of dividing by zero.
        return ma == 0 ? 0 : (close[i] - ma) / ma * 100;
    }

    private static double ratio(double a, double b) {
        // Shared guard: a zero denominator gives 0, otherwise a/b as a percent; for example, 3 and
        // 4 give 75.
        return b == 0 ? 0 : a / b * 100;
    }
}
