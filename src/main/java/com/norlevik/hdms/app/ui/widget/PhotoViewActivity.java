/*
 * Full-screen image viewer. It reads an ArrayList of image URLs and a start index from the intent,
 * then pages through them in a ViewPager whose adapter builds one ImageView per page. The title
 * shows the current position over the total. A tap on any image finishes the activity.
 */
package com.norlevik.hdms.app.ui.widget;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 看图：左右滑动浏览给定的图片，从给定的序号开始；标题是“第几张/共几张”，点图片关闭。
 */
public class PhotoViewActivity extends BaseActivity {

    /** 图片地址（ArrayList<String>） */
    public static final String Intent_PhotoViewActivity_photos = "Intent_PhotoViewActivity_photos";
    /** 开始的序号，缺省或越界时从第一张开始 */
    public static final String Intent_PhotoViewActivity_position = "Intent_PhotoViewActivity_position";

    private ViewPager viewPager;

    /**
     * Never null after onCreate: an absent extra becomes an empty list, and the adapter reads from
     * this list.
     */
    private List<String> photos;

    @Override
    protected int getLayoutResource() {
        return R.layout.photo_view_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra(Intent_PhotoViewActivity_photos);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        int position = getIntent().getIntExtra(Intent_PhotoViewActivity_position, 0);
        // An out-of-range start falls back to the first image. For example, with five photos both
        // 7 and -1 become 0.
        if (position < 0 || position >= photos.size()) {
            position = 0;
        }
        // viewPager is assigned only in bindView, so bindView must have run before this point.
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Jumps without animation. The title is set directly below rather than relying on the
        // page-change callback for the starting page.
        viewPager.setCurrentItem(position, false);
        showIndex(position);
    }

    @Override
    protected void bindView() {
        viewPager = (ViewPager) findViewById(R.id.photo_view_pager);
    }

    private void showIndex(int position) {
        if (photos.isEmpty()) {
            // An empty list leaves the title blank instead of showing 1/0.
            setTitle("");
        } else {
            // Positions are zero-based, so index 2 of 5 shows 3/5.
            setTitle((position + 1) + "/" + photos.size());
        }
    }

    private class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so comparing identity is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(PhotoViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoaderUtil.displayImage(photos.get(position), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page the pager no longer keeps, undoing the add in instantiateItem.
            container.removeView((View) object);
        }
    }
}
