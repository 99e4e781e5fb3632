/*
 * Builds a pull-to-refresh header for the refresh layout: a small progress bar and a text label,
 * centred as one horizontal row. onStateChanged maps the layout's refresh states to the label text
 * and the progress visibility. onFinish hides the progress and shows a refreshed or failed text,
 * which stays until the next idle or pull state resets it.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 下拉刷新头部: a small progress and a text that follow the layout's state.
 */
public class TTGifRefreshHeader extends SimpleComponent implements RefreshHeader {

    private ProgressBar progressBar;
    private TextView titleTextView;

    public TTGifRefreshHeader(Context context) {
        super(context, null, 0);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        contentLayout.addView(progressBar);

        titleTextView = new TextView(context);
        titleTextView.setTextSize(14);
        titleTextView.setText("下拉刷新");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        contentLayout.addView(titleTextView, textParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(contentLayout, params);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed here leave the progress bar and the text exactly as they were.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                progressBar.setVisibility(GONE);
                titleTextView.setText("下拉刷新");
                break;
            // Only the text changes; the progress bar keeps the visibility that the pulling state
            // set.
            case ReleaseToRefresh:
                titleTextView.setText("释放立即刷新");
                break;
            // The spinner already appears in the released state, before the layout reports
            // Refreshing.
            case RefreshReleased:
            case Refreshing:
                progressBar.setVisibility(VISIBLE);
                titleTextView.setText("正在刷新...");
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The finished text set here stays until a None or PullDownToRefresh state puts the idle
        // text back.
        progressBar.setVisibility(GONE);
        titleTextView.setText(success ? "刷新完成" : "刷新失败");
        // 停留 300 毫秒后收起
        return 300;
    }
}
