/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh:SmartRefreshLayout), which is not served here:
 * the 1.x class name over the served 2.x kernel (io.github.scwang90:refresh-layout-kernel 2.0.5), which does the work.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1.x name of the 2.x setEnableFooterFollowWhenNoMoreData.
     */
    @Override
    public RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled) {
        setEnableFooterFollowWhenNoMoreData(enabled);
        return this;
    }

    /**
     * The footer when it is a 1.x footer, otherwise null.
     */
    @Override
    public RefreshFooter getRefreshFooter() {
        com.scwang.smart.refresh.layout.api.RefreshFooter footer = super.getRefreshFooter();
        return footer instanceof RefreshFooter ? (RefreshFooter) footer : null;
    }
}
