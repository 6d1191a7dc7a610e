/*
 * TextView whose setSelectable sets both the selected state and one of two colour resources, so
 * the text colour follows selection without a selector.
 */
package com.talranix.kedelllibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talranix.kedelllibrary.R;

/**
 * 可选中的指标/周期文字，选中时高亮
 */
public class IndexTextView extends TextView {

    public IndexTextView(Context context) {
        super(context);
    }

    public IndexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectable(boolean selectable) {
        setSelected(selectable);
        setTextColor(getResources().getColor(selectable ? R.color.text_color_177ee6 : R.color.text_color_5c5f66));
    }
}
