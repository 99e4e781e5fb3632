/*
 * A RecyclerView that runs each non-null adapter through
 * FontScaleRecyclerAdapterWrapper.wrapIfNeeded with the view's context before attaching it. It
 * then asks the attached adapter to rebind all of its items.
 */
package com.norlevik.hdms.app.util.fontsize.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norlevik.hdms.app.util.fontsize.FontScaleRecyclerAdapterWrapper;

public class FontScaleRecyclerView extends RecyclerView {

    public FontScaleRecyclerView(@NonNull Context context) {
        super(context);
    }

    public FontScaleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public FontScaleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the view at once, so the wrapper is never handed null.
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }

        Context context = getContext();
        Adapter finalAdapter = adapter;
        // Without a context, the caller's adapter is attached unwrapped.
        if (context != null) {
            finalAdapter = FontScaleRecyclerAdapterWrapper.wrapIfNeeded(adapter, context);
        }
        super.setAdapter(finalAdapter);
        // The result of wrapIfNeeded is null-checked before notifyDataSetChanged forces a full
        // rebind.
        if (finalAdapter != null) {
            finalAdapter.notifyDataSetChanged();
        }
    }
}
