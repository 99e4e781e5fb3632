/*
 * Builds a load-more footer for the refresh layout: a small progress bar and a text label, centred
 * as one horizontal row. onStateChanged maps the layout's load states to the label text and the
 * progress visibility. onFinish shows a completed or failed text. The noMoreData flag, set through
 * setNoMoreData, makes both callbacks leave the view untouched, so the no-more-data text stays
 * until setNoMoreData(false) restores the idle text.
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
import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * 上拉加载底部: a small progress and a text that follow the layout's state. Once the layout
 * reports no more data, the no-more-data text stays until it is reset.
 */
public class TTGifRefreshFooter extends SimpleComponent implements RefreshFooter {

    private ProgressBar progressBar;
    private TextView titleTextView;

    /**
     * Text shown while noMoreData is true. It can be replaced through setNoMoreDataText, even
     * before the state is entered.
     */
    private String noMoreDataText = "没有更多数据了";
    private boolean noMoreData;

    public TTGifRefreshFooter(Context context) {
        super(context, null, 0);
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        contentLayout.addView(progressBar);

        titleTextView = new TextView(context);
        titleTextView.setTextSize(14);
        titleTextView.setText("上拉加载更多");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Converts 8 dp to pixels; at density 3 the gap between spinner and text is 24 px.
        textParams.leftMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        contentLayout.addView(titleTextView, textParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centres the whole progress-and-text row inside the component.
        params.addRule(CENTER_IN_PARENT);
        addView(contentLayout, params);
    }

    public void setNoMoreDataText(String noMoreDataText) {
        this.noMoreDataText = noMoreDataText;
        // Updates the visible text only when the footer is already in the no-more-data state.
        // Otherwise the new text is first shown on the next setNoMoreData(true).
        if (noMoreData) {
            titleTextView.setText(noMoreDataText);
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        // Hides the progress in both directions, because neither the no-more-data text nor the
        // restored idle text goes with a running spinner.
        progressBar.setVisibility(GONE);
        titleTextView.setText(noMoreData ? noMoreDataText : "上拉加载更多");
        // true: this footer shows the no-more-data state itself
        return true;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // While no more data is flagged, every state change is ignored, so pulling up cannot
        // overwrite the final text.
        if (noMoreData) {
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                progressBar.setVisibility(GONE);
                titleTextView.setText("上拉加载更多");
                break;
            // Only the text changes here; progress visibility is left as the previous state set
            // it.
            case ReleaseToLoad:
                titleTextView.setText("释放立即加载");
                break;
            case LoadReleased:
            case Loading:
                progressBar.setVisibility(VISIBLE);
                titleTextView.setText("正在加载...");
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        if (!noMoreData) {
            progressBar.setVisibility(GONE);
            titleTextView.setText(success ? "加载完成" : "加载失败");
        }
        // Returns the same 300 whether or not the text was changed above.
        return 300;
    }
}
