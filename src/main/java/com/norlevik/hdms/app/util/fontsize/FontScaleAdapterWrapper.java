/*
 * Wraps a BaseAdapter, answering every data, id, view-type and enabled query from it and
 * post-processing each row view that its getView returns with FontSizeUtil calls. The constructor
 * hooks an observer onto the delegate, so the delegate's change and invalidate events reach
 * whatever list observes the wrapper. Notifying the wrapper itself goes only to the wrapper's own
 * observers and never back to the delegate. Lists get the wrapper through wrapIfNeeded, which
 * decides when wrapping applies.
 */
package com.norlevik.hdms.app.util.fontsize;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * 装饰器 {@link BaseAdapter}：委托 {@link BaseAdapter#getView} 后再对行视图补一轮字体缩放调整。
 */
public class FontScaleAdapterWrapper extends BaseAdapter {
    private final BaseAdapter delegate;
    private final Context context;

    public FontScaleAdapterWrapper(BaseAdapter delegate, Context context) {
        this.delegate = delegate;
        this.context = context;
        // Without this relay, a list bound to the wrapper would not refresh when code notifies
        // only the delegate.
        this.delegate.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifySuperDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifySuperDataSetInvalidated();
            }
        });
    }

    private void notifySuperDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private void notifySuperDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    public BaseAdapter getDelegate() {
        return delegate;
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public Object getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public int getViewTypeCount() {
        return delegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The delegate may hand back a recycled convertView, so the font steps below run again
        // each time a row is shown.
        View view = delegate.getView(position, convertView, parent);
        if (view != null && context != null) {
            float fontScale = FontSizeUtil.getFontScale(context);
            // The old scale comes from getRevisionOldScale rather than a fixed 1.0f. When deferral
            // is on, this refresh is the only font step that runs on the row.
            FontSizeUtil.refreshListAdapters(view, FontSizeUtil.getRevisionOldScale(), fontScale);
            if (!FontSizeUtil.isDeferListItemBootstrap()) {
                FontSizeUtil.applyFontScaleToListItem(view, context);
            }
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return delegate.isEnabled(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return delegate.areAllItemsEnabled();
    }

    @Override
    public void notifyDataSetChanged() {
        notifySuperDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        notifySuperDataSetInvalidated();
    }

    /**
     * A null adapter or context, an existing wrapper, or a ListAdapter that is not a BaseAdapter
     * comes back unchanged, so wrapping twice never nests. Each wrap of a plain BaseAdapter builds
     * a new wrapper and adds one more observer to that adapter.
     */
    public static ListAdapter wrapIfNeeded(ListAdapter adapter, Context context) {
        if (adapter == null || context == null) {
            return adapter;
        }

        if (adapter instanceof FontScaleAdapterWrapper) {
            return adapter;
        }

        if (adapter instanceof BaseAdapter) {
            return new FontScaleAdapterWrapper((BaseAdapter) adapter, context);
        }

        return adapter;
    }
}
