/*
 * Stand-in for LoadingAndRetryManager (com.zhy.base.loadandretry), which is not served here: generate() puts the given
 * view into a FrameLayout at the view's place (same layout params), and the show methods swap the content with the
 * loading, retry and empty views, each inflated from its BASE_*_LAYOUT_ID when first shown.
 */
package com.zhy.base.loadandretry;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class LoadingAndRetryManager {

    public static int BASE_LOADING_LAYOUT_ID;
    public static int BASE_RETRY_LAYOUT_ID;
    public static int BASE_EMPTY_LAYOUT_ID;

    private ContentWrapper wrapper;
    private View contentView;
    private View loadingView;
    private View retryView;
    private View emptyView;
    private OnLoadingAndRetryListener listener;

    public static LoadingAndRetryManager generate(Object activityOrFragmentOrView, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(activityOrFragmentOrView, listener);
    }

    private LoadingAndRetryManager(Object activityOrFragmentOrView, OnLoadingAndRetryListener listener) {
        this.listener = listener;
        if (activityOrFragmentOrView instanceof Activity) {
            ViewGroup content = ((Activity) activityOrFragmentOrView).findViewById(android.R.id.content);
            contentView = content.getChildAt(0);
        } else if (activityOrFragmentOrView instanceof Fragment) {
            contentView = ((Fragment) activityOrFragmentOrView).getView();
        } else {
            contentView = (View) activityOrFragmentOrView;
        }
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent instanceof ContentWrapper) {
            // A new manager for an already wrapped view: the earlier manager's views go.
            wrapper = (ContentWrapper) parent;
            for (int i = wrapper.getChildCount() - 1; i >= 0; i--) {
                if (wrapper.getChildAt(i) != contentView) {
                    wrapper.removeViewAt(i);
                }
            }
        } else {
            wrapper = new ContentWrapper(contentView.getContext());
            int index = parent.indexOfChild(contentView);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            parent.removeView(contentView);
            parent.addView(wrapper, index, params);
            wrapper.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Each view is inflated and added, and the retry and empty views are handed to the listener,
     * only when first shown in this stub, whereas the library's manager sets up all three views
     * and calls the listener when it is made.
     */
    public void showLoading() {
        if (loadingView == null) {
            loadingView = inflate(BASE_LOADING_LAYOUT_ID);
        }
        show(loadingView);
    }

    public void showRetry() {
        if (retryView == null) {
            retryView = inflate(BASE_RETRY_LAYOUT_ID);
            listener.setRetryEvent(retryView);
        }
        show(retryView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = inflate(BASE_EMPTY_LAYOUT_ID);
            listener.setEmptyEvent(emptyView);
        }
        show(emptyView);
    }

    public void showContent() {
        show(contentView);
    }

    private View inflate(int layoutId) {
        View view = LayoutInflater.from(wrapper.getContext()).inflate(layoutId, wrapper, false);
        wrapper.addView(view);
        return view;
    }

    private void show(View view) {
        for (int i = 0; i < wrapper.getChildCount(); i++) {
            View child = wrapper.getChildAt(i);
            child.setVisibility(child == view ? View.VISIBLE : View.GONE);
        }
    }

    private static class ContentWrapper extends FrameLayout {

        ContentWrapper(Context context) {
            super(context);
        }
    }
}
