package com.talranix.kedelllibrary.stock;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

/** Each index against values worked by hand on small series, at the bar where it starts to count. */
public class IndexCalculationTest {
    /**
     * Tolerance for computed values. Checks for "not counted yet" use delta 0, because those
     * fields stay exactly 0.
     */
    private static final double E = 1e-3;

    /** n bars with open = close = the given closes, high = close + up, low = close - down. */
    private static ArrayList<KLineData> bars(double[] closes, double up, double down) {
        ArrayList<KLineData> list = new ArrayList<>();
        for (double close : closes) {
            KLineData bar = new KLineData();
            bar.setOpen(close);
            bar.setClose(close);
            bar.setHighPrice(close + up);
            bar.setLowPrice(close - down);
            list.add(bar);
        }
        return list;
    }

    /**
     * n closes of 10, with the last raised by jump; (34, 351) ends at 361.
     */
    private static double[] constantThenJump(int n, double jump) {
        double[] closes = new double[n];
        java.util.Arrays.fill(closes, 10);
        closes[n - 1] += jump;
        return closes;
    }

    /**
     * Closes 1..n. The k-bar average ending at bar j is j + 1 - (k - 1) / 2: MA5 at bar 4 = 3,
     * MA10 at bar 9 = 5.5, MA20 at bar 19 = 10.5.
     */
    private static double[] linear(int n) {
        double[] closes = new double[n];
        for (int i = 0; i < n; i++) {
            closes[i] = i + 1;
        }
        return closes;
    }

    @Test
    public void volumeAndDayMovingAveragesCountFromTheirFifthTenthAndTwentiethBar() {
        ArrayList<KLineData> list = bars(linear(30), 0, 0);
        for (KLineData bar : list) {
            // Volume is ten times the close, so the volume averages are 30, 55 and 105, and bar 29
            // has 300.
            bar.setCjl(bar.getClose() * 10);
        }
        IndexCalculation.calculationVol(list);
        // Bar 3 closes only 4 bars, so its MA5 is still 0.
        assertEquals(0, list.get(3).getDayMovingAverage().getMa5(), 0);
        assertEquals(3, list.get(4).getDayMovingAverage().getMa5(), E);
        assertEquals(5.5, list.get(9).getDayMovingAverage().getMa10(), E);
        assertEquals(0, list.get(18).getDayMovingAverage().getMa20(), 0);
        assertEquals(10.5, list.get(19).getDayMovingAverage().getMa20(), E);
        assertEquals(300, list.get(29).getVolume().getNum(), E);
        assertEquals(30, list.get(4).getVolume().getMa5(), E);
        assertEquals(55, list.get(9).getVolume().getMa10(), E);
        assertEquals(105, list.get(19).getVolume().getMa20(), E);
        // every index fills the day moving averages too
        assertEquals(3, IndexCalculation.calculationPSY(bars(linear(30), 0, 0)).get(4).getDayMovingAverage().getMa5(), E);
    }

    @Test
    public void trendIndexesMacdDmaAndTrix() {
        // MACD: flat at 10, then +351 at bar 33: EMA12 = 10 + 351*2/13 = 64, EMA26 = 10 + 351*2/27 = 36
        ArrayList<KLineData> macd = IndexCalculation.calculationMACD(bars(constantThenJump(34, 351), 0, 0));
        // Flat closes give equal EMAs, so DIFF is 0 at bar 25 (the 26th bar); bar 24 is not
        // counted yet.
        assertEquals(0, macd.get(25).getMacd().getDiff(), E);
        // DIFF = 64 - 36 = 28, DEA = 28 * 2 / 10 = 5.6, MACD = 2 * (28 - 5.6) = 44.8.
        assertEquals(28, macd.get(33).getMacd().getDiff(), E);
        assertEquals(5.6, macd.get(33).getMacd().getDea(), E);
        assertEquals(44.8, macd.get(33).getMacd().getMacd(), E);
        assertEquals(0, macd.get(24).getMacd().getDiff(), 0);

        // DMA on closes 1..60: MA10 - MA50 = 20 from bar 49, AMA = MA(DIF,10) from bar 58
        ArrayList<KLineData> dma = IndexCalculation.calculationDMA(bars(linear(60), 0, 0));
        assertEquals(0, dma.get(48).getDma().getDif(), 0);
        // At bar 49, MA10 = 45.5 (closes 41..50) and MA50 = 25.5 (closes 1..50). AMA needs 10
        // DIFs, bars 49..58.
        assertEquals(20, dma.get(49).getDma().getDif(), E);
        assertEquals(0, dma.get(57).getDma().getAma(), 0);
        assertEquals(20, dma.get(58).getDma().getAma(), E);

        // TRIX: flat at 10, then +13^3 at bar 33: TR = 10 + 2197*(2/13)^3 = 18, TRIX = 80%
        ArrayList<KLineData> trix = IndexCalculation.calculationTRIX(bars(constantThenJump(34, 2197), 0, 0));
        // Each of the three EMA12 passes scales the jump by 2 / 13: 2197 * 8 / 2197 = 8. That
        // gives (18 - 10) / 10 = 80%. MaTrix has too few bars to count yet.
        assertEquals(80, trix.get(33).getTrix().getTrix(), E);
        assertEquals(0, trix.get(33).getTrix().getMaTrix(), 0);
    }

    @Test
    public void bandsAndOscillators() {
        // BOLL: 13 closes of 9 and 13 of 11: MID 10, sample deviation sqrt(26/25)
        double[] closes = new double[26];
        for (int i = 0; i < 26; i++) {
            closes[i] = i % 2 == 0 ? 9 : 11;
        }
        ArrayList<KLineData> boll = IndexCalculation.calculationBOLL(bars(closes, 0, 0));
        assertEquals(10, boll.get(25).getBoll().getmID(), E);
        // Squared deviations are 1 each, 26 in all, giving sample variance 26 / 25 = 1.04 and
        // bands 10 ± 2.04.
        assertEquals(10 + 2 * Math.sqrt(1.04), boll.get(25).getBoll().getUpper(), E);
        assertEquals(10 - 2 * Math.sqrt(1.04), boll.get(25).getBoll().getLower(), E);
        assertEquals(0, boll.get(24).getBoll().getmID(), 0);

        // KDJ: 9 bars in 8..12, bar 8 closes at 11: RSV 75, K = 50*2/3 + 25, D = 50*2/3 + K/3, J = 3K - 2D
        double[] kdjCloses = {10, 10, 10, 10, 10, 10, 10, 10, 11};
        ArrayList<KLineData> kdj = bars(kdjCloses, 0, 0);
        kdj.get(0).setHighPrice(12);
        kdj.get(0).setLowPrice(8);
        IndexCalculation.calculationKDJ(kdj);
        assertEquals(58.333, kdj.get(8).getKdj().getK(), E);
        assertEquals(52.778, kdj.get(8).getKdj().getD(), E);
        assertEquals(69.444, kdj.get(8).getKdj().getJ(), E);

        // RSI6: changes +1 +1 -1 +1 +1 -1 -> 4 of 6
        ArrayList<KLineData> rsi = IndexCalculation.calculationRSI(bars(new double[]{10, 11, 12, 11, 12, 13, 12}, 0, 0));
        assertEquals(0, rsi.get(5).getRsi().getRsi6(), 0);
        // 4 rises out of 6 changes is 66.667. Bar 5 has only 5 changes, so it is not counted.
        assertEquals(66.667, rsi.get(6).getRsi().getRsi6(), E);

        // BIAS6: MA6 of 10,10,10,10,10,16 is 11
        ArrayList<KLineData> bias = IndexCalculation.calculationBIAS(bars(new double[]{10, 10, 10, 10, 10, 16}, 0, 0));
        // (16 - 11) / 11 * 100 = 45.4545.
        assertEquals(45.4545, bias.get(5).getBias().getBias1(), E);

        // CCI on typical prices 1..14: MA 7.5, mean deviation 3.5
        ArrayList<KLineData> cci = IndexCalculation.calculationCCI(bars(linear(14), 0, 0));
        // With no high or low spread, the typical price is the close. Mean deviation: 2 * (0.5 +
        // ... + 6.5) / 14 = 3.5. The last price 14 lies 6.5 above the MA.
        assertEquals(6.5 / (0.015 * 3.5), cci.get(13).getCci().getCci(), E);

        // PSY: up every other bar, 6 of 12
        double[] zigzag = new double[13];
        for (int i = 0; i < 13; i++) {
            zigzag[i] = 10 + i % 2;
        }
        // 13 bars give 12 changes, and 6 of them are rises.
        assertEquals(50, IndexCalculation.calculationPSY(bars(zigzag, 0, 0)).get(12).getPsy().getPsy(), E);
    }

    @Test
    public void directionAndSentimentDmiBrarAndCr() {
        // DMI on a steady rise of 1 a bar, high/low 0.5 around the close: +DM 1, -DM 0, TR 1.5 each bar
        ArrayList<KLineData> dmi = IndexCalculation.calculationDMI(bars(linear(30), 0.5, 0.5));
        assertEquals(0, dmi.get(13).getDmi().getPdi(), 0);
        // TR = max(1, 1.5, 0.5) = 1.5, so PDI = 1 / 1.5 * 100. Bar 14 is the first with 14
        // changes.
        assertEquals(100 / 1.5, dmi.get(14).getDmi().getPdi(), E);
        assertEquals(0, dmi.get(14).getDmi().getMdi(), E);
        assertEquals(0, dmi.get(18).getDmi().getAdx(), 0);
        // -DM is 0, so every DX is 100. ADX counts from its sixth DX (bars 14..19), and ADXR
        // counts 6 bars after that.
        assertEquals(100, dmi.get(19).getDmi().getAdx(), E);
        assertEquals(0, dmi.get(24).getDmi().getAdxr(), 0);
        assertEquals(100, dmi.get(25).getDmi().getAdxr(), E);

        // BRAR: open = close = 10, high 11, low 9.5
        ArrayList<KLineData> brar = IndexCalculation.calculationBRAR(bars(constantThenJump(27, 0), 1, 0.5));
        // AR = sum(high - open) / sum(open - low) = 1 / 0.5 * 100 over 26 bars.
        assertEquals(200, brar.get(25).getBrar().getAr(), E);
        assertEquals(0, brar.get(25).getBrar().getBr(), 0);
        // BR measures against the previous close, so it needs one bar more than AR.
        assertEquals(200, brar.get(26).getBrar().getBr(), E);

        // CR: high 11, low 9 every bar: CR 100 from bar 26, MA1/2/3 shifted to bars 33, 40, 54
        ArrayList<KLineData> cr = IndexCalculation.calculationCR(bars(constantThenJump(55, 0), 1, 1));
        assertEquals(0, cr.get(25).getCr().getCr(), 0);
        // The previous bar's middle price is 10, so the parts above and below it are 1 each, which
        // gives 100.
        assertEquals(100, cr.get(26).getCr().getCr(), E);
        assertEquals(0, cr.get(32).getCr().getMa1(), 0);
        assertEquals(100, cr.get(33).getCr().getMa1(), E);
        assertEquals(0, cr.get(39).getCr().getMa2(), 0);
        assertEquals(100, cr.get(40).getCr().getMa2(), E);
        assertEquals(0, cr.get(53).getCr().getMa3(), 0);
        assertEquals(100, cr.get(54).getCr().getMa3(), E);
    }
}
