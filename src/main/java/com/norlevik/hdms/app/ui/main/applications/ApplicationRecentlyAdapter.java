/*
 * List adapter for one group in the application center. Each row shows an application's name and
 * hands its icon value, with the row's ImageView, to ImageLoaderUtil.
 */
package com.norlevik.hdms.app.ui.main.applications;

import android.content.Context;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.main.applications.model.Application;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.fontsize.FontScaleQuickAdapter;

import java.util.List;

/**
 * 应用中心一组里的应用：图标和名称
 */
public class ApplicationRecentlyAdapter extends FontScaleQuickAdapter<Application> {

    public ApplicationRecentlyAdapter(Context context, int layoutResId, List<Application> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Application item) {
        // Runs for every row the base adapter binds, including recycled rows, so both views are
        // always overwritten.
        helper.setText(R.id.applications_recently_item_name, item.getName());
        ImageLoaderUtil.sx_displayImage(item.getIcon(), (ImageView) helper.getView(R.id.applications_recently_item_icon));
    }
}
