/*
 * Inflation factory that builds FontScale subclasses for list, grid, recycler and pull-to-refresh
 * tags and hands every other tag to the wrapped factory. Matching is on the exact tag string, and
 * the created widget replaces the stock one at inflation time with the same attributes. If nothing
 * matches and there is no delegate, null is returned and LayoutInflater falls back to creating the
 * view itself.
 */
package com.norlevik.hdms.app.util.fontsize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.norlevik.hdms.app.util.fontsize.widget.FontScaleGridView;
import com.norlevik.hdms.app.util.fontsize.widget.FontScaleListView;
import com.norlevik.hdms.app.util.fontsize.widget.FontScalePullToRefreshGridView;
import com.norlevik.hdms.app.util.fontsize.widget.FontScalePullToRefreshListView;
import com.norlevik.hdms.app.util.fontsize.widget.FontScaleRecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 优先处理 ListView/GridView/RecyclerView 等，使这些控件从 XML 创建时即为 {@link FontScaleListView} 等子类；
 * 其余控件交给委托的工厂创建。
 */
public final class FontScaleLayoutInflaterFactory implements LayoutInflater.Factory2 {
    private final LayoutInflater.Factory2 delegate;

    public FontScaleLayoutInflaterFactory(LayoutInflater.Factory2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // The older factory entry point routes here with no parent.
        return onCreateView(null, name, context, attrs);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Own widgets are tried first, so the delegate never sees a matched tag.
        View view = createFontScaleView(name, context, attrs);
        if (view == null && delegate != null) {
            view = delegate.onCreateView(parent, name, context, attrs);
        }
        return view;
    }

    /**
     * ListView and GridView match both their short and android.widget names, and RecyclerView
     * matches its short or androidx name. A subclass or custom tag, such as a project's own
     * ListView subclass, does not match and yields null.
     */
    private static View createFontScaleView(String name, Context context, AttributeSet attrs) {
        if ("ListView".equals(name) || "android.widget.ListView".equals(name)) {
            return new FontScaleListView(context, attrs);
        }
        if ("GridView".equals(name) || "android.widget.GridView".equals(name)) {
            return new FontScaleGridView(context, attrs);
        }
        if ("androidx.recyclerview.widget.RecyclerView".equals(name) || "RecyclerView".equals(name)) {
            return new FontScaleRecyclerView(context, attrs);
        }
        // Pull-to-refresh views match only their fully qualified class name, so a short tag is
        // left to the delegate.
        if (PullToRefreshListView.class.getName().equals(name)) {
            return new FontScalePullToRefreshListView(context, attrs);
        }
        if (PullToRefreshGridView.class.getName().equals(name)) {
            return new FontScalePullToRefreshGridView(context, attrs);
        }
        return null;
    }
}
