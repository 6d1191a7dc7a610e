/*
 * Eager singleton offering a density-based dp-to-pixel conversion and a short toast.
 */
package com.talranix.kedelllibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 常用工具：尺寸换算、提示
 */
public class MyUtils {
    private static final MyUtils instance = new MyUtils();

    private MyUtils() {
    }

    public static MyUtils getInstance() {
        return instance;
    }

    /**
     * dp转px
     */
    public int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5, where plain truncation would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
