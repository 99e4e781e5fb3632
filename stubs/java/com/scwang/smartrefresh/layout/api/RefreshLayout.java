/*
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh:SmartRefreshLayout), which is not served here:
 * the 1.x layout interface, an extension of the served 2.x one (io.github.scwang90:refresh-layout-kernel 2.0.5).
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {

    RefreshLayout setEnableFooterFollowWhenLoadFinished(boolean enabled);

    @Override
    RefreshFooter getRefreshFooter();
}
