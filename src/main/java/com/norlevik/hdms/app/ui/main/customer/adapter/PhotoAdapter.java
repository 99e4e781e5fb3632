/*
 * QuickAdapter that loads each image string into its cell through ImageLoaderUtil and shows a
 * delete button on cells after the first when deletion is allowed. One click listener, supplied by
 * the caller, serves every delete button.
 */
package com.norlevik.hdms.app.ui.main.customer.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.util.ImageLoaderUtil;

import java.util.List;

/**
 * 上传图片的格子：第一格是“添加”图，后面是已上传的图片；canDelete 时图片上有删除按钮，
 * 按钮的 tag 是它的位置，点击交给 onDeleteListener
 */
public class PhotoAdapter extends QuickAdapter<String> {

    private boolean canDelete;
    private View.OnClickListener onDeleteListener;

    public PhotoAdapter(Context context, int layoutResId, List<String> data, boolean canDelete, View.OnClickListener onDeleteListener) {
        super(context, layoutResId, data);
        this.canDelete = canDelete;
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, String item) {
        ImageView imageView = helper.getView(R.id.customer_upload_image_iv);
        ImageLoaderUtil.displayImage(item, imageView);
        View delete = helper.getView(R.id.customer_upload_image_delete);
        int position = helper.getPosition();
        // Cell 0 never shows the button: with canDelete true and three items, only cells 1 and 2
        // get one.
        delete.setVisibility(canDelete && position > 0 ? View.VISIBLE : View.GONE);
        // The shared listener reads this tag to learn which cell's button was tapped.
        delete.setTag(position);
        delete.setOnClickListener(onDeleteListener);
    }
}
