/*
 * Converts loosely typed values, such as parsed JSON, into numbers, booleans, maps and lists,
 * falling back to 0, false or a new empty container on null or wrong input. Display helpers round
 * half-up with BigDecimal and scale large magnitudes to 万 or 亿.
 */
package com.talranix.kedelllibrary.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析工具：从JSON解析出的值中取数字、布尔、Map、List，以及数字转显示文字（万、亿）
 * null或无法解析的值得到0、false、空Map或空List
 */
public class Parse {
    private static final Parse instance = new Parse();

    /**
     * Protected rather than private, so subclasses can be created.
     */
    protected Parse() {
    }

    public static Parse getInstance() {
        return instance;
    }

    public double parseDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value != null) {
            try {
                // Text such as " 3.5 " is trimmed and parsed; "abc" lands in the catch and yields
                // 0.
                return Double.parseDouble(value.toString().trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public float parseFloat(Object value) {
        return (float) parseDouble(value);
    }

    public boolean parseBool(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only text equal to true, ignoring case, gives true; "1" or "yes" give false.
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> parseMap(Object value) {
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        return new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    public ArrayList<Map<String, Object>> parseList(Object value) {
        if (value instanceof List) {
            // The list is copied, so adding or removing items leaves the source untouched; the
            // elements are not checked to be maps.
            return new ArrayList<>((List<Map<String, Object>>) value);
        }
        return new ArrayList<>();
    }

    /**
     * 保留2位小数
     */
    public String parse2String(double value) {
        return parse2String(value, 2);
    }

    /**
     * 保留digits位小数（四舍五入）
     */
    public String parse2String(double value, int digits) {
        // NaN and infinity become 0 first, because BigDecimal.valueOf would throw
        // NumberFormatException for them.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            value = 0;
        }
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 大数以万、亿为单位，保留2位小数
     */
    public String parse2CNString(double value) {
        return parse2CNStringWan(value, 2, true);
    }

    /**
     * 大数以万、亿为单位，保留digits位小数；不足一万时，decimal为false则显示整数
     */
    public String parse2CNStringWan(double value, int digits, boolean decimal) {
        double abs = Math.abs(value);
        // Only the magnitude picks the unit and the sign is kept: 123456789 gives 1.23亿, and
        // -25000 gives -2.50万.
        if (abs >= 100000000) {
            return parse2String(value / 100000000, digits) + "亿";
        } else if (abs >= 10000) {
            return parse2String(value / 10000, digits) + "万";
        }
        return parse2String(value, decimal ? digits : 0);
    }
}
