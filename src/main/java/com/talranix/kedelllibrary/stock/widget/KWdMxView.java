/*
 * Shows a five-level quote panel and a trade-detail list in one frame, with a radio group choosing
 * which one is visible. The group's listener keeps one of llWd and llMx visible and the other
 * gone. Tapping llFiveDetails flips the checked button, which triggers that same listener. Detail
 * rows go through one MingXiAdapter that is built on the first setMxData call and reused
 * afterwards.
 */
package com.talranix.kedelllibrary.stock.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talranix.kedelllibrary.R;
import com.talranix.kedelllibrary.adapters.MingXiAdapter;
import com.talranix.kedelllibrary.widget.MyListView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 五档与明细组合布局
 */
public class KWdMxView extends FrameLayout {

    private RadioGroup llDetailGroup;//五档或者明细切换组
    private TextView tvSp5;//卖5
    private TextView tvSp4;//卖4
    private TextView tvSp3;//卖3
    private TextView tvSp2;//卖2
    private TextView tvSp1;//卖1
    private TextView tvSv5;//卖单5
    private TextView tvSv4;//卖单4
    private TextView tvSv3;//卖单3
    private TextView tvSv2;//卖单2
    private TextView tvSv1;//卖单1

    private TextView tvBp1;//买1
    private TextView tvBp2;//买2
    private TextView tvBp3;//买3
    private TextView tvBp4;//买4
    private TextView tvBp5;//买5
    private TextView tvBv1;//买单1
    private TextView tvBv2;//买单2
    private TextView tvBv3;//买单3
    private TextView tvBv4;//买单4
    private TextView tvBv5;//买单5
    private View llWd;//五档布局
    private MyListView lvMx;//明细ListView
    private View llMx;//明细布局
    private View llFiveDetails;//五档与明细切换布局
    private View wdmxParent;//父布局,包裹五档与明细

    /**
     * Created on the first setMxData call and kept for later calls.
     */
    private MingXiAdapter adapter;
    private int num;
    private double pre;

    public KWdMxView(Context context) {
        this(context, null);
    }

    public KWdMxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KWdMxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached to this frame before initView looks up its children.
        LayoutInflater.from(context).inflate(R.layout.wd_mx_layout, this, true);
        initView();
        initEvent();
    }

    private void initView() {
        llDetailGroup = this.findViewById(R.id.ll_detail_group);
        tvSp1 = this.findViewById(R.id.tv_sp1);
        tvSp2 = this.findViewById(R.id.tv_sp2);
        tvSp3 = this.findViewById(R.id.tv_sp3);
        tvSp4 = this.findViewById(R.id.tv_sp4);
        tvSp5 = this.findViewById(R.id.tv_sp5);
        tvSv1 = this.findViewById(R.id.tv_sv1);
        tvSv2 = this.findViewById(R.id.tv_sv2);
        tvSv3 = this.findViewById(R.id.tv_sv3);
        tvSv4 = this.findViewById(R.id.tv_sv4);
        tvSv5 = this.findViewById(R.id.tv_sv5);
        tvBp1 = this.findViewById(R.id.tv_bp1);
        tvBp2 = this.findViewById(R.id.tv_bp2);
        tvBp3 = this.findViewById(R.id.tv_bp3);
        tvBp4 = this.findViewById(R.id.tv_bp4);
        tvBp5 = this.findViewById(R.id.tv_bp5);
        tvBv1 = this.findViewById(R.id.tv_bv1);
        tvBv2 = this.findViewById(R.id.tv_bv2);
        tvBv3 = this.findViewById(R.id.tv_bv3);
        tvBv4 = this.findViewById(R.id.tv_bv4);
        tvBv5 = this.findViewById(R.id.tv_bv5);
        llWd = this.findViewById(R.id.ll_wd);
        lvMx = this.findViewById(R.id.lv_mx);
        llMx = this.findViewById(R.id.ll_mx);
        wdmxParent = this.findViewById(R.id.wdmx_parent);
        llFiveDetails = this.findViewById(R.id.ll_five_details);
    }

    void initEvent() {
        llDetailGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than tv_five, including -1 when the group is cleared, shows the
                // detail list.
                if (checkedId == R.id.tv_five) {
                    llWd.setVisibility(VISIBLE);
                    llMx.setVisibility(GONE);
                } else {
                    llWd.setVisibility(GONE);
                    llMx.setVisibility(VISIBLE);
                }
            }
        });
        llFiveDetails.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calling check() fires onCheckedChanged above, so visibility updates with no code
                // here; if nothing is checked, tv_five is chosen.
                if (llDetailGroup.getCheckedRadioButtonId() == R.id.tv_five) {
                    llDetailGroup.check(R.id.tv_details);
                } else {
                    llDetailGroup.check(R.id.tv_five);
                }
            }
        });
    }

    public void setWdData() {

    }


    public void setMxData(ArrayList<Map<String, Object>> data, double pre, int digits) {
        // The adapter is set on the list only once. It starts with null data and the first call's
        // pre and digits.
        if (lvMx.getAdapter() == null) {
            if (adapter == null)
                adapter = new MingXiAdapter(null, getContext(), pre, digits);
            lvMx.setAdapter(adapter);
        }
        // Every call passes the current pre and digits along with the data, replacing the values
        // the adapter was built with.
        adapter.setData(data, pre, digits);
    }

    /**
     * 设置五档与明细父布局高度
     */
    public void setWdmxParentHeight(int height){
        // getLayoutParams is null until this view has layout params from a parent or a caller, so
        // calling this earlier throws NullPointerException.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = height;
        setLayoutParams(params);
    }
}
