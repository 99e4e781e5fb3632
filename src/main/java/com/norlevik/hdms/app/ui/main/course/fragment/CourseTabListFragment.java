/*
 * Base for the course and course-package tab fragments that show a list of T under a one-line
 * header. onCreateView inflates the layout and bindView attaches a font-scaled adapter and a click
 * listener, both working over the shared items list. Subclasses call setItems to swap the content,
 * supply each row's two texts through titleOf and subOf, and override onItemClicked to react to
 * taps.
 */
package com.norlevik.hdms.app.ui.main.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.widget.NoScrollListView;
import com.norlevik.hdms.app.util.fontsize.FontScaleQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情和课程方案详情的列表页签：一行标题（或空提示），下面是不滚动的列表（页面本身在 ScrollView 里）。
 * 子类给出每行的标题和说明，以及点击一行做什么。
 */
public abstract class CourseTabListFragment<T> extends BaseFragment {

    protected TextView headerTextView;
    protected NoScrollListView listView;
    /**
     * The one list that setItems fills, the adapter is built over and the click listener indexes
     * by position; subclasses read it too.
     */
    protected final List<T> items = new ArrayList<>();
    private FontScaleQuickAdapter<T> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_tab_list_layout, container, false);
        bindView(view);
        return view;
    }

    @Override
    protected void bindView(View view) {
        headerTextView = (TextView) view.findViewById(R.id.course_tab_header);
        listView = (NoScrollListView) view.findViewById(R.id.course_tab_listview);
        // Each row's two texts are produced on demand by the subclass, so changes to titleOf or
        // subOf apply on the next redraw.
        adapter = new FontScaleQuickAdapter<T>(getContext(), R.layout.course_tab_item_layout, items) {
            @Override
            protected void convert(BaseAdapterHelper helper, T item) {
                helper.setText(R.id.course_tab_item_title, titleOf(item));
                helper.setText(R.id.course_tab_item_sub, subOf(item));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to this list, so the click position indexes items
                // directly.
                onItemClicked(position, items.get(position));
            }
        });
    }

    /**
     * 换成 list 显示；空时标题行显示 emptyText
     */
    protected void setItems(List<T> list, String header, String emptyText) {
        // A null list clears the rows, just like an empty one.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Called before bindView, the items are still stored but the header and adapter are not
        // touched; the adapter created later in bindView is built over this same list.
        if (headerTextView == null) {
            return;
        }
        // Example: header "" with three items sets "" and hides the row; zero items with emptyText
        // 暂无学习内容 shows that text.
        headerTextView.setText(items.isEmpty() ? emptyText : header);
        headerTextView.setVisibility(headerTextView.getText().length() > 0 ? View.VISIBLE : View.GONE);
        // The adapter is handed a new list holding the same items, not the items field itself.
        adapter.replaceAll(new ArrayList<>(items));
    }

    protected abstract String titleOf(T item);

    protected abstract String subOf(T item);

    /**
     * Taps are ignored unless a subclass overrides this.
     */
    protected void onItemClicked(int position, T item) {

    }
}
