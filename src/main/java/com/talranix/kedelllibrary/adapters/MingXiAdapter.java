/*
 * Turns a list of trade maps into ListView rows, reusing recycled row views and colouring each
 * price by comparing it with pre. setData swaps the list, the reference price and the decimal
 * digits together, then redraws. Values go through the library's Parse helper, so a missing key is
 * passed to it as null.
 */
package com.talranix.kedelllibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talranix.kedelllibrary.R;
import com.talranix.kedelllibrary.utils.Parse;

import java.util.ArrayList;
import java.util.Map;

/**
 * 成交明细列表，每行一笔成交，读取的键：
 * "time" 成交时间，"price" 成交价，"volume" 成交量；
 * 价格高于昨收pre为红色，低于为绿色，相等为灰色，保留digits位小数
 */
public class MingXiAdapter extends BaseAdapter {
    private ArrayList<Map<String, Object>> data;
    private final Context context;
    private double pre;
    private int digits;
    private final Parse parse = Parse.getInstance();

    public MingXiAdapter(ArrayList<Map<String, Object>> data, Context context, double pre, int digits) {
        this.data = data;
        this.context = context;
        this.pre = pre;
        this.digits = digits;
    }

    public void setData(ArrayList<Map<String, Object>> data, double pre, int digits) {
        this.data = data;
        this.pre = pre;
        this.digits = digits;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list asks getView for no position.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when setData reorders the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; only a new row is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mingxi, parent, false);
        }
        Map<String, Object> item = data.get(position);
        // Parsed once, so the same number drives both the text and the colour.
        double price = parse.parseDouble(item.get("price"));
        TextView tvPrice = convertView.findViewById(R.id.tv_mx_price);
        ((TextView) convertView.findViewById(R.id.tv_mx_time)).setText(String.valueOf(item.get("time")));
        tvPrice.setText(parse.parse2String(price, digits));
        // Red above pre, green below, grey when equal; for example, pre 10.00 and price 10.05
        // shows red.
        tvPrice.setTextColor(context.getResources().getColor(price > pre ? R.color.red : price < pre ? R.color.green1 : R.color.text_color_5c5f66));
        ((TextView) convertView.findViewById(R.id.tv_mx_volume)).setText(parse.parse2CNStringWan(parse.parseDouble(item.get("volume")), 2, false));
        return convertView;
    }
}
