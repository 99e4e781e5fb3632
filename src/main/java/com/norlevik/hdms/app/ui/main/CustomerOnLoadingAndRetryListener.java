/*
 * Customises the empty and retry screens of the loading/retry library. The empty screen shows the
 * text passed to the constructor, and both screens get the app's font scaling.
 */
package com.norlevik.hdms.app.ui.main;

import android.view.View;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;
import com.zhy.base.loadandretry.OnLoadingAndRetryListener;

public class CustomerOnLoadingAndRetryListener extends OnLoadingAndRetryListener {

    private String emptyText;

    public CustomerOnLoadingAndRetryListener(String emptyText) {
        this.emptyText = emptyText;
    }

    @Override
    public void setRetryEvent(View retryView) {
        FontSizeUtil.applyFontScaleBootstrap(retryView, retryView.getContext());
    }

    @Override
    public void setEmptyEvent(View emptyView) {
        // The base behaviour runs first, then the text is overridden. The null check covers an
        // empty layout that has no empty_text view.
        super.setEmptyEvent(emptyView);
        TextView textView = emptyView.findViewById(R.id.empty_text);
        if (textView != null) {
            textView.setText(emptyText);
        }
        FontSizeUtil.applyFontScaleBootstrap(emptyView, emptyView.getContext());
    }
}
