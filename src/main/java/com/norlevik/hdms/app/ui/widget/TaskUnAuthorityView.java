/*
 * A cover for a task page the user may not view. It stays hidden from construction until show
 * fills in a cover image and a title and makes it visible. Its white background and clickable flag
 * block both the sight of the page beneath it and taps on that page.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.util.ImageLoaderUtil;

/**
 * 任务详情的无权限页（服务器状态 -20）：盖住页面内容，显示任务的封面、名称和“您没有权限查看该内容”。
 * 平时隐藏，show 时显示。
 */
public class TaskUnAuthorityView extends LinearLayout {

    private ImageView imageView;

    private TextView titleTextView;

    public TaskUnAuthorityView(Context context) {
        this(context, null);
    }

    public TaskUnAuthorityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        // 挡住下面页面的点击
        setClickable(true);
        // The layout is inflated into this view itself, so the two id lookups below depend on that
        // layout holding those ids.
        inflate(context, R.layout.task_un_authority_view_layout, this);
        imageView = (ImageView) findViewById(R.id.task_un_authority_view_image);
        titleTextView = (TextView) findViewById(R.id.task_un_authority_view_title);
        // Starts hidden, and nothing in this class hides it again after show.
        setVisibility(GONE);
    }

    /**
     * @param imageUrl 任务封面，空时用默认图
     * @param title    任务名称
     */
    public void show(String imageUrl, String title) {
        // A null or empty address uses the bundled image instead of asking the loader.
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(R.drawable.task_un_authority_image);
        } else {
            ImageLoaderUtil.sx_displayImage(imageUrl, imageView);
        }
        // A null title is shown as empty text.
        titleTextView.setText(title == null ? "" : title);
        setVisibility(VISIBLE);
    }
}
