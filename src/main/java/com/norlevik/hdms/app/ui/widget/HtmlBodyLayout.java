/*
 * Rebuilds a vertical stack of views from a list of typed segments each time setBody runs. Text
 * segments become TextViews, picture segments become full-width ImageViews, and video, link and
 * attachment segments become link-colored TextViews. Image taps open PhotoViewActivity with all
 * body images and the tapped one's index. Link taps open WebUrlActivity with the URL, or show a
 * toast when the segment can't be opened. Both launches go through start, which adds the new-task
 * flag outside an Activity context.
 */
package com.norlevik.hdms.app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ThreadDetailReplyAndPost;
import com.norlevik.hdms.app.ui.WebUrlActivity;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 富文本正文：按段（StrUtils.separateStrForMix 分好的 ThreadDetailReplyAndPost）自上而下排成文字和图片。
 * 点图片用 PhotoViewActivity 从这张开始看正文的全部图片；链接、视频和图片附件用 WebUrlActivity 打开，
 * 其他附件提示到 PC 端查看。
 */
public class HtmlBodyLayout extends LinearLayout {

    public HtmlBodyLayout(Context context) {
        this(context, null);
    }

    public HtmlBodyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setBody(List<ThreadDetailReplyAndPost> body, List<String> images) {
        // Shows every kind of segment.
        setBody(body, images, true, true, true, true);
    }

    /**
     * @param body           正文各段
     * @param images         正文里全部图片的地址（"pic" 段的 url，按顺序）
     * @param showImage      是否显示图片段
     * @param showAttachment 是否显示附件段（EXCEL、ZIP、OFFICE、PPT、WORD、IMAGE、fujian）
     * @param showLink       是否显示链接段
     * @param showVideo      是否显示视频段
     */
    public void setBody(List<ThreadDetailReplyAndPost> body, final List<String> images, boolean showImage,
                        boolean showAttachment, boolean showLink, boolean showVideo) {
        // Old views are cleared first, so a second call replaces the body instead of appending to
        // it. A null body leaves the layout empty.
        removeAllViews();
        if (body == null) return;
        for (final ThreadDetailReplyAndPost item : body) {
            // Type matching ignores case. A null type becomes empty and, like any unlisted type,
            // adds no view. Text segments are shown whatever the four flags say.
            String type = item.getType() == null ? "" : item.getType();
            if (type.equalsIgnoreCase("text")) {
                TextView textView = newTextView(item.getText(), getResources().getColor(R.color.text_main));
                addView(textView);
            } else if (type.equalsIgnoreCase("pic")) {
                if (!showImage) continue;
                ImageView imageView = new ImageView(getContext());
                imageView.setAdjustViewBounds(true);
                // Adjusted bounds with a wrap-content height make each image take the full width
                // at its own aspect ratio, aligned to the top.
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = dp(4);
                lp.bottomMargin = dp(4);
                imageView.setLayoutParams(lp);
                ImageLoaderUtil.displayImage(item.getUrl(), imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole image list is passed so the viewer can swipe through all the
                        // images, starting at this segment's URL.
                        openPhotos(images, item.getUrl());
                    }
                });
                addView(imageView);
            } else if (type.equalsIgnoreCase("video")) {
                if (!showVideo) continue;
                // The video URL is preferred, and an empty one falls back to the segment's plain
                // URL. An empty text shows a placeholder label.
                final String url = TextUtils.isEmpty(item.getVideoUrl()) ? item.getUrl() : item.getVideoUrl();
                addView(newLinkView(TextUtils.isEmpty(item.getText()) ? "[视频]" : item.getText(), url, true));
            } else if (type.equalsIgnoreCase("link")) {
                if (!showLink) continue;
                addView(newLinkView(item.getText(), item.getUrl(), true));
            } else if (type.equalsIgnoreCase("EXCEL") || type.equalsIgnoreCase("ZIP") || type.equalsIgnoreCase("OFFICE")
                    || type.equalsIgnoreCase("PPT") || type.equalsIgnoreCase("WORD") || type.equalsIgnoreCase("IMAGE")
                    || type.equalsIgnoreCase("fujian")) {
                if (!showAttachment) continue;
                // 图片附件在网页里打开，其他附件手机上打不开
                addView(newLinkView(item.getText(), item.getUrl(), type.equalsIgnoreCase("IMAGE")));
            }
        }
    }

    private TextView newTextView(String text, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(text == null ? "" : text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setLineSpacing(dp(4), 1f);
        textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    private TextView newLinkView(String text, final String url, final boolean canOpen) {
        // An empty label falls back to the URL, so a link without text still shows something to
        // tap.
        TextView textView = newTextView(TextUtils.isEmpty(text) ? url : text, getResources().getColor(R.color.widget_link));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // canOpen false, as for non-image attachments, or an empty URL shows a toast
                // instead of opening a page.
                if (!canOpen || TextUtils.isEmpty(url)) {
                    ToastUtil.showShortToast("很抱歉，无法访问，建议在PC端查看详情。");
                    return;
                }
                Intent intent = new Intent(getContext(), WebUrlActivity.class);
                intent.putExtra(WebUrlActivity.Intent_WebUrlActivity_Url, url);
                start(intent);
            }
        });
        return textView;
    }

    /**
     * Copies the list so the caller's list is untouched, and appends the tapped URL when it is
     * missing so indexOf never returns -1. For example, images [a, b, c] and a tap on b give
     * position 1. A tap on d gives [a, b, c, d] and position 3.
     */
    private void openPhotos(List<String> images, String url) {
        ArrayList<String> photos = new ArrayList<>();
        if (images != null) {
            photos.addAll(images);
        }
        if (!photos.contains(url)) {
            photos.add(url);
        }
        Intent intent = new Intent(getContext(), PhotoViewActivity.class);
        intent.putStringArrayListExtra(PhotoViewActivity.Intent_PhotoViewActivity_photos, photos);
        intent.putExtra(PhotoViewActivity.Intent_PhotoViewActivity_position, photos.indexOf(url));
        start(intent);
    }

    private void start(Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
        // flag is added only in that case.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: at density 2.625, dp(4) is 10.5 + 0.5, which truncates to
        // 11.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
