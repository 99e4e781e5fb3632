/*
 * A ListView whose setAdapter hands every adapter, along with this view, to
 * FontSizeUtil.setAdapterOnAbsListView instead of attaching it itself. setAdapterDirect is the
 * only path here that reaches ListView's own setAdapter.
 */
package com.norlevik.hdms.app.util.fontsize.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;

public class FontScaleListView extends ListView {

    public FontScaleListView(Context context) {
        super(context);
    }

    public FontScaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontScaleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FontScaleListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Any caller of setAdapter goes through FontSizeUtil, including code that holds this object as
     * a plain ListView or AbsListView.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        FontSizeUtil.setAdapterOnAbsListView(this, adapter);
    }

    /**
     * Skips the FontSizeUtil hook and attaches the adapter exactly as given.
     */
    public void setAdapterDirect(ListAdapter adapter) {
        super.setAdapter(adapter);
    }
}
