/*
 * Binds a list of K-line index types to clickable labels. setData and setOrientation replace state
 * and rebind every item. A click marks only the clicked type as selected, refreshes all rows and
 * then tells the listener. The list is kept by reference, so the selection flags are written into
 * the caller's IndexType objects.
 */
package com.talranix.kedelllibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talranix.kedelllibrary.R;
import com.talranix.kedelllibrary.stock.KLineChartView;
import com.talranix.kedelllibrary.widget.IndexTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * K线指标条：每项显示一个指标，点击选中它并通知监听者
 */
public class IndexRecyclerViewAdapter extends RecyclerView.Adapter<IndexRecyclerViewAdapter.ViewHolder> {

    public interface OnTypeSelectedListener {
        void onTypeSelected(KLineChartView.IndexType type);
    }

    private final Context context;
    /**
     * Starts empty, so getItemCount is 0 before setData is called.
     */
    private List<KLineChartView.IndexType> data = new ArrayList<>();
    private int orientation = LinearLayoutManager.HORIZONTAL;
    private OnTypeSelectedListener typeSelectedListener;

    public IndexRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<KLineChartView.IndexType> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * 竖屏时横向排列，横屏时纵向排列
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        notifyDataSetChanged();
    }

    public void setTypeSelectedListener(OnTypeSelectedListener typeSelectedListener) {
        this.typeSelectedListener = typeSelectedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_index, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final KLineChartView.IndexType type = data.get(position);
        IndexTextView textView = holder.tvIndexName;
        ViewGroup.LayoutParams lp = textView.getLayoutParams();
        // In a horizontal row each label sizes to its text; in a vertical column labels stretch to
        // the parent width.
        lp.width = orientation == LinearLayoutManager.HORIZONTAL ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        textView.setLayoutParams(lp);
        textView.setText(type.getValue());
        textView.setSelectable(type.isSelected());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every other type, so only the clicked one stays selected;
                // notifyDataSetChanged then rebinds all rows with the new flags.
                for (KLineChartView.IndexType indexType : data) {
                    indexType.setSelected(indexType == type);
                }
                notifyDataSetChanged();
                // The listener is optional; the selection change happens without it.
                if (typeSelectedListener != null) {
                    typeSelectedListener.onTypeSelected(type);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the label once per inflated item, so rebinding skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        IndexTextView tvIndexName;

        ViewHolder(View itemView) {
            super(itemView);
            tvIndexName = itemView.findViewById(R.id.tv_index_name);
        }
    }
}
