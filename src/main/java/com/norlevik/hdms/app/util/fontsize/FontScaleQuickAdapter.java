/*
 * Subclass of QuickAdapter that runs FontSizeUtil scaling on each row QuickAdapter builds or
 * recycles.
 */
package com.norlevik.hdms.app.util.fontsize;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.android.QuickAdapter;

import java.util.List;

/**
 * 继承自QuickAdapter，支持字体大小调整
 */
public abstract class FontScaleQuickAdapter<T> extends QuickAdapter<T> {
    
    public FontScaleQuickAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }
    
    public FontScaleQuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        
        // 应用字体大小调整
        if (view != null && context != null) {
            float fontScale = FontSizeUtil.getFontScale(context);
            // Unlike FontScaleAdapterWrapper, the old scale is fixed at 1.0f and the bootstrap
            // step runs with no deferral check. Here context is the field inherited from
            // QuickAdapter.
            FontSizeUtil.refreshListAdapters(view, 1.0f, fontScale);
            FontSizeUtil.applyFontScaleBootstrap(view, context);
        }
        
        return view;
    }
}
