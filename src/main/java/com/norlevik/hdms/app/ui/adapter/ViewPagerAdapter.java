/*
 * Serves a list of existing Views as ViewPager pages, and each page's key object is the View
 * itself.
 */
package com.norlevik.hdms.app.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 以一组 View 作为页面的 PagerAdapter；列表换过内容后 notifyDataSetChanged 会重建全部页面
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // The list must be non-null, and its size is the page count.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // Detaches the view from any earlier parent first, because addView throws
        // IllegalStateException for a view that already has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Views still in the list report their current index, and removed ones return
        // POSITION_NONE, so notifyDataSetChanged only destroys pages that left the list.
        int index = views.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
