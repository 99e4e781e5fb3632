/*
 * A PullToRefreshGridView whose setAdapter passes the adapter to FontSizeUtil together with the
 * inner refreshable view when that view is an AbsListView. Otherwise it falls back to the
 * library's own setAdapter.
 */
package com.norlevik.hdms.app.util.fontsize.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class FontScalePullToRefreshGridView extends PullToRefreshGridView {

    public FontScalePullToRefreshGridView(Context context) {
        super(context);
    }

    public FontScalePullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        View view = getRefreshableView();
        // The FontSizeUtil helper takes an AbsListView, so the inner view is type-checked and cast
        // before the call.
        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            FontSizeUtil.setAdapterOnAbsListView(absListView, adapter);
        } else {
            super.setAdapter(adapter);
        }

    }

}
