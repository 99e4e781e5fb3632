/*
 * Shows one page of the user's task list, inflating its layout and fitting an empty view whose
 * text follows emptyViewType. MyTaskFragment changes the filter fields and calls firstLoadData to
 * reload. Each reload resets the page to the first and sets the empty text, then leaves the
 * request and list filling to the base class.
 */
package com.norlevik.hdms.app.ui.main.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的任务列表页（MyTaskFragment 里唯一的一页）。MyTaskFragment 改了 status、compulsory、sortType
 * 或 emptyViewType 后调用 firstLoadData，从第一页重新加载。
 */
public class MyTaskFFragment extends BaseMyTaskFragment {

    /**
     * 列表为空时的提示：1 待完成、2 已完成、3 全部
     */
    protected int emptyViewType = 1;

    /**
     * Null until onActivityCreated, which is why firstLoadData checks it.
     */
    private TextView emptyTextView;

    /**
     * status and the home flag are set directly on the new instance before it is attached.
     */
    public static MyTaskFFragment newInstance(String status, boolean isHome) {
        MyTaskFFragment fragment = new MyTaskFFragment();
        fragment.status = status;
        fragment.setHome(isHome);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_task_f_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ptr = (PullToRefreshListView) getView().findViewById(R.id.my_task_f_listview);
        // Inflated with no parent because setEmptyView places it in the list's hierarchy.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        emptyTextView = (TextView) emptyView.findViewById(R.id.empty_text);
        ptr.setEmptyView(emptyView);
        // initView must run before firstLoadData, so the list is set up before the first page
        // arrives.
        initView();
        firstLoadData();
    }

    @Override
    protected void firstLoadData() {
        // Starts again from the first page, which replaces the list.
        page = 0;
        // Can run before the view exists when MyTaskFragment calls it early; then only the page is
        // reset. For example 2 shows the done text, 3 the all text, and any other value, including
        // 1, the pending text.
        if (emptyTextView != null) {
            emptyTextView.setText(emptyViewType == 2 ? R.string.my_task_empty_done
                    : emptyViewType == 3 ? R.string.my_task_empty_all : R.string.my_task_empty_valid);
        }
        // The base class loads the page set above.
        super.firstLoadData();
    }
}
