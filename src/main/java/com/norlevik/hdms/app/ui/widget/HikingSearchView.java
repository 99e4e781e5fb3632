/*
 * Wraps the AppCompat SearchView so pages can color its inner text field and read or fill the
 * query as a plain string. The color setters find that field inside the view tree on each call.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

/**
 * 搜索框：SearchView 加上输入框文字颜色、提示颜色和按文字取值、设值。
 * 搜索词由 setOnQueryTextListener 的 onQueryTextSubmit 交给页面。
 */
public class HikingSearchView extends SearchView {

    public HikingSearchView(Context context) {
        super(context);
    }

    public HikingSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView getSearchText() {
        // Finds the inner text field by AppCompat's search_src_text id. Callers skip styling when
        // this returns null.
        return (TextView) findViewById(androidx.appcompat.R.id.search_src_text);
    }

    public void setTextColor(int color) {
        TextView textView = getSearchText();
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setHintTextColor(int color) {
        TextView textView = getSearchText();
        if (textView != null) {
            textView.setHintTextColor(color);
        }
    }

    /**
     * 输入框里当前的文字（不必已提交）
     */
    public String getText() {
        // Never returns null: a missing query gives an empty string.
        return getQuery() == null ? "" : getQuery().toString();
    }

    /**
     * 只填入文字，不提交
     */
    public void setText(String text) {
        // Null becomes empty text, and false means the submit callback is not fired.
        setQuery(text == null ? "" : text, false);
    }
}
