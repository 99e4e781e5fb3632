/*
 * Wraps calls on a SmartRefresh RefreshLayout so list screens can end a refresh or load-more and
 * decide whether the footer shows the no-more-data state. The finish helpers and setNoMoreDataText
 * ignore a null layout, while the paging and enable helpers call the layout directly and need a
 * non-null one. Each paging overload picks one of two outcomes: keep load-more enabled with
 * footer-follow turned off, or switch to the no-more-data state.
 */
package com.norlevik.hdms.app.util;

import com.norlevik.hdms.app.ui.widget.TTGifRefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class RefreshUtil {

    public static void finishRefreshAndLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout == null) return;
        finishRefresh(refreshLayout);
        finishLoadMore(refreshLayout);
    }

    public static void finishRefresh(RefreshLayout refreshLayout) {
        if (refreshLayout == null) return;
        refreshLayout.finishRefresh();
    }

    public static void finishLoadMore(RefreshLayout refreshLayout) {
        if (refreshLayout == null) return;
        refreshLayout.finishLoadMore();
    }

    public static void finishLoadMoreWithNoMoreData(RefreshLayout refreshLayout) {
        if (refreshLayout == null) return;
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * Text that is blank after trimming leaves the footer unchanged. Only a TTGifRefreshFooter
     * receives the text; any other footer type is skipped without error.
     */
    public static void setNoMoreDataText(RefreshLayout refreshLayout, String text) {
        if (refreshLayout == null) return;
        if (null == text) return;
        text = text.trim();
        if (text.length() <= 0) return;
        RefreshFooter refreshFooter = refreshLayout.getRefreshFooter();
        if (refreshFooter instanceof TTGifRefreshFooter) {
            TTGifRefreshFooter ttGifRefreshFooter = (TTGifRefreshFooter) refreshFooter;
            ttGifRefreshFooter.setNoMoreDataText(text);
        }
    }

    /**
     * @param hasMore 是否还有更多数据，没有则底部显示没有更多数据提示
     */
    public static void finishLoadMoreWithNoMoreData(RefreshLayout refreshLayout, boolean hasMore) {
        if (hasMore) {
            //加载完不显示没有更多数据提示且有下拉加载更多功能
            refreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            RefreshUtil.setEnableLoadMore(refreshLayout, true);
        } else {
            //加载完显示没有更多数据提，有label提示，且不再有该底部提示
            finishLoadMoreWithNoMoreData(refreshLayout);
        }
    }

    /**
     * Treats a page shorter than the page size as the last one: 8 items loaded with a limit of 10
     * ends paging, while 10 of 10 keeps load-more on.
     */
    public static void finishLoadMoreWithNoMoreData(RefreshLayout refreshLayout, int curLoadDataCount, int limitCount) {
        if (curLoadDataCount < limitCount) {
            //加载完显示没有更多数据提，有label提示，且不再有该底部提示
            finishLoadMoreWithNoMoreData(refreshLayout);
        } else {
            //加载完不显示没有更多数据提示且有下拉加载更多功能
            refreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            RefreshUtil.setEnableLoadMore(refreshLayout, true);
        }
    }

    /**
     * Compares the count loaded so far with the total instead: 50 loaded of 50 ends paging, while
     * 30 of 50 keeps it going.
     */
    public static void finishLoadMoreWithNoMoreData2(RefreshLayout refreshLayout, int curLoadDataCount, int totalSize) {
        if (curLoadDataCount >= totalSize) {
            //加载完显示没有更多数据提，有label提示，且不再有该底部提示
            finishLoadMoreWithNoMoreData(refreshLayout);
        } else {
            //加载完不显示没有更多数据提示且有下拉加载更多功能
            refreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            RefreshUtil.setEnableLoadMore(refreshLayout, true);
        }
    }

    /**
     * Any positive count keeps paging; a page of 0 items ends it.
     */
    public static void finishLoadMoreWithNoMoreData(RefreshLayout refreshLayout, int curLoadDataCount) {
        if (curLoadDataCount > 0) {
            refreshLayout.setEnableFooterFollowWhenLoadFinished(false);
            RefreshUtil.setEnableLoadMore(refreshLayout, true);
        } else {
            finishLoadMoreWithNoMoreData(refreshLayout);
        }
    }

    /**
     * Turns pull-to-refresh and load-more on or off together. Like the two setters below, it does
     * not guard against a null layout.
     */
    public static void setEnable(RefreshLayout refreshLayout, boolean enable) {
        setEnableRefresh(refreshLayout, enable);
        setEnableLoadMore(refreshLayout, enable);
    }

    public static void setEnableRefresh(RefreshLayout refreshLayout, boolean enable) {
        refreshLayout.setEnableRefresh(enable);
    }

    public static void setEnableLoadMore(RefreshLayout refreshLayout, boolean enable) {
        refreshLayout.setEnableLoadMore(enable);
    }

}
