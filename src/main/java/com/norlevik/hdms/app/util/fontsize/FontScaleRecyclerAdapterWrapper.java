/*
 * RecyclerView adapter that forwards creation, binding, count, view type and id to a delegate. It
 * then passes each bound item view to FontSizeUtil.applyFontScaleToListItem unless deferral is on.
 * The constructor copies the delegate's stable-id flag. It then relays every delegate change event
 * to the wrapper's own observers with positions unchanged, since both adapters index items alike.
 * wrapIfNeeded is the entry point and avoids nesting.
 */
package com.norlevik.hdms.app.util.fontsize;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class FontScaleRecyclerAdapterWrapper<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final RecyclerView.Adapter<VH> delegate;
    private final Context context;

    public FontScaleRecyclerAdapterWrapper(
            RecyclerView.Adapter<VH> delegate,
            Context context) {

        this.delegate = delegate;
        this.context = context;

        // Must run before the delegate observer is registered below, as setHasStableIds throws
        // once an adapter has observers. Only the wrapper's flag is set: the delegate already has
        // this value and may be observed by an earlier wrapper.
        super.setHasStableIds(delegate.hasStableIds());

        delegate.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // notifyItemMoved covers only one item. A block move, say 3 items from position 0
                // to 5, therefore becomes a full notifyDataSetChanged and loses item animations.
                if (itemCount == 1) {
                    notifyItemMoved(fromPosition, toPosition);
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    public RecyclerView.Adapter<VH> getDelegate() {
        return delegate;
    }

    /**
     * Sets the wrapper's flag first and then the delegate's, keeping both equal.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        delegate.setHasStableIds(hasStableIds);
    }

    @Override
    public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // The delegate binds first, so the scaling step sees the item's final content.
        delegate.onBindViewHolder(holder, position);
        if (context != null && !FontSizeUtil.isDeferListItemBootstrap()) {
            FontSizeUtil.applyFontScaleToListItem(holder.itemView, context);
        }
    }

    @Override
    public int getItemCount() {
        return delegate.getItemCount();
    }

    /**
     * Types pass through unchanged, so the delegate's onCreateViewHolder receives its own type
     * values.
     */
    @Override
    public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    /**
     * A null adapter or context comes back as is, and an existing wrapper is not wrapped again.
     * Any other adapter is wrapped, with no type check like the BaseAdapter one in the list
     * version.
     */
    public static <VH extends RecyclerView.ViewHolder>
    RecyclerView.Adapter<VH> wrapIfNeeded(
            RecyclerView.Adapter<VH> adapter,
            Context context) {

        if (adapter == null || context == null) {
            return adapter;
        }

        if (adapter instanceof FontScaleRecyclerAdapterWrapper) {
            return adapter;
        }

        return new FontScaleRecyclerAdapterWrapper<>(adapter, context);
    }
}
