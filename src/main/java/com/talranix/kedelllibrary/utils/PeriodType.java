/*
 * Chart periods: calendar day, week and month, minute intervals, and a five-day span.
 */
package com.talranix.kedelllibrary.utils;

/**
 * K线周期
 */
public enum PeriodType {
    Day, Week, Month, Min1, Min5, Min15, Min30, Min60, Min240,
    // 五日
    FiveDay
}
