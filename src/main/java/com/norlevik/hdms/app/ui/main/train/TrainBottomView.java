/*
 * Shows a training's status label in a bar. The bar is hidden when the training plan has no
 * status.
 */
package com.norlevik.hdms.app.ui.main.train;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.train.TrainDetail;

/**
 * 培训页底部的状态栏：培训的状态（如“报名中”“开办中”），没有状态时不显示
 */
public class TrainBottomView extends LinearLayout {

    private TextView statusTextView;

    public TrainBottomView(Context context) {
        this(context, null);
    }

    public TrainBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view itself (attachToRoot true), so the status text
        // view can be found directly on this.
        LayoutInflater.from(context).inflate(R.layout.train_bottom_view_layout, this, true);
        statusTextView = (TextView) findViewById(R.id.train_bottom_view_status);
    }

    public void setUp(TrainDetail trainDetail) {
        String status = trainDetail.getPlan().getStatusLabel();
        statusTextView.setText(status);
        // A null or empty label gives GONE. Calling setUp again with a label makes the bar visible
        // again.
        setVisibility(TextUtils.isEmpty(status) ? GONE : VISIBLE);
    }
}
