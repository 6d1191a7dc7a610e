/*
 * Shared singleton obtained through getInstance; isNull calls toString, so numbers and other
 * objects also become display text.
 */
package com.peldetia.mycollection.util;

/**
 * 在图表库的Parse上加上字符串取值
 */
public class Parse extends com.talranix.kedelllibrary.utils.Parse {
    private static final Parse instance = new Parse();

    public static Parse getInstance() {
        return instance;
    }

    /**
     * 取值的字符串，null为""
     */
    public String isNull(Object value) {
        return value == null ? "" : value.toString();
    }
}
