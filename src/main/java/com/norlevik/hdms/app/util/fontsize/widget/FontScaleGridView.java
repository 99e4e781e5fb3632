/*
 * A GridView whose setAdapter hands every adapter, along with this view, to
 * FontSizeUtil.setAdapterOnAbsListView instead of attaching it itself. setAdapterDirect is the
 * only path here that reaches GridView's own setAdapter.
 */
package com.norlevik.hdms.app.util.fontsize.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;

public class FontScaleGridView extends GridView {

    public FontScaleGridView(Context context) {
        super(context);
    }

    public FontScaleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontScaleGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FontScaleGridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

    }

    /**
     * Any caller of setAdapter goes through FontSizeUtil, including code that holds this object as
     * a plain GridView or AbsListView.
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
