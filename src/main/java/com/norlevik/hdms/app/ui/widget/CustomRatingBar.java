/*
 * Horizontal row of ImageView stars created by setNumStar, with a current rating that decides
 * which stars show the on image. A click sets the rating from that star's position, asks the
 * listener for an optional lit drawable, and repaints; programmatic changes repaint without the
 * listener.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.util.Utils;

/**
 * 打星：一排 numStar 颗星，点第 n 颗评为 n 星（1 起），再告诉 OnDataChangedListener。
 * 监听返回的图不为空时，亮着的星用它画。
 */
public class CustomRatingBar extends LinearLayout {

    public interface OnDataChangedListener {
        Drawable onDataChanged(int rating);
    }

    private int rating;
    private Drawable starOnDrawable;
    private OnDataChangedListener onDataChangedListener;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setNumStar(int numStar) {
        removeAllViews();
        for (int i = 0; i < numStar; i++) {
            ImageView star = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(Utils.dp2px(28), Utils.dp2px(28));
            lp.rightMargin = Utils.dp2px(6);
            star.setLayoutParams(lp);
            // Captured for each star so that every listener keeps its own 1-based value while i
            // keeps changing.
            final int starRating = i + 1;
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating = starRating;
                    if (onDataChangedListener != null) {
                        // Without a listener the previous lit drawable is kept; a listener that
                        // returns null makes lit stars go back to the default on image.
                        starOnDrawable = onDataChangedListener.onDataChanged(starRating);
                    }
                    showRating();
                }
            });
            addView(star);
        }
        // A rating beyond the new count resets to 0 rather than to the maximum: rating 4 followed
        // by setNumStar(3) becomes 0.
        if (rating > numStar) {
            rating = 0;
        }
        showRating();
    }

    public void setOnDataChangedListener(OnDataChangedListener onDataChangedListener) {
        this.onDataChangedListener = onDataChangedListener;
    }

    public int getRating() {
        return rating;
    }

    /**
     * 只改显示的星数，不回调监听
     */
    public void setRating(int rating) {
        // Clamped to the current star count, so a call made before setNumStar always gives 0.
        this.rating = Math.max(0, Math.min(rating, getChildCount()));
        showRating();
    }

    private void showRating() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView star = (ImageView) getChildAt(i);
            // Star i is lit when i < rating, so rating 3 lights indexes 0 to 2.
            if (i < rating) {
                if (starOnDrawable != null) {
                    star.setImageDrawable(starOnDrawable);
                } else {
                    star.setImageResource(R.drawable.custom_rating_bar_star_on);
                }
            } else {
                star.setImageResource(R.drawable.custom_rating_bar_star_off);
            }
        }
    }
}
