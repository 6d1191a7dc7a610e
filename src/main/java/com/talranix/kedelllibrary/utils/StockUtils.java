/*
 * Builds one styled string from text pieces, giving each piece its own colour.
 */
package com.talranix.kedelllibrary.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 股票文字工具
 */
public class StockUtils {

    /**
     * 拼成一段文字，每段用各自的颜色
     */
    public static CharSequence formatText(String[] texts, int[] colors) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            // start marks the end of the text so far, so each span covers only the piece just
            // appended; colors needs at least as many entries as texts.
            int start = builder.length();
            builder.append(texts[i]);
            builder.setSpan(new ForegroundColorSpan(colors[i]), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
