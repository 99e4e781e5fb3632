/*
 * Plain BaseAdapter that shows each UserTag's name in its own inflated text row, reusing recycled
 * rows.
 */
package com.norlevik.hdms.app.ui.main.approve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.login.model.UserTag;

import java.util.List;

/**
 * 审批意见页的常用意见标签
 */
public class ApproveRefuseTagAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored by reference, so changes to the caller's list show up after notifyDataSetChanged; a
     * null list makes getCount throw.
     */
    private List<UserTag> tags;

    public ApproveRefuseTagAdapter(Context context, List<UserTag> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view; a reused row just gets its
        // text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.approve_refuse_tag_item_layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.approve_refuse_tag_textview)).setText(tags.get(position).getName());
        // The inflated row is attached to parent by the adapter view, not here, because inflate
        // was called with false.
        return convertView;
    }
}
