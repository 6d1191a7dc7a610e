/*
 * LinearLayout whose setSelectable only forwards to setSelected, which Android passes on to child
 * views, so a text and an arrow inside change state together.
 */
package com.talranix.kedelllibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 可选中的分钟周期组（文字与箭头）
 */
public class HaveCheckedLineaLayout extends LinearLayout {

    public HaveCheckedLineaLayout(Context context) {
        super(context);
    }

    public HaveCheckedLineaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectable(boolean selectable) {
        setSelected(selectable);
    }
}
