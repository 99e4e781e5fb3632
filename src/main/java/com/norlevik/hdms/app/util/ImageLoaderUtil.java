/*
 * Thin wrappers over the shared Universal Image Loader instance. The sx_ variants pass the address
 * through StrUtils.getHostImg first. The avatar calls use one set of options, built on first use,
 * that shows the default avatar while loading, for an empty address and on failure, with memory
 * and disk caching.
 */
package com.norlevik.hdms.app.util;

import android.widget.ImageView;

import com.norlevik.hdms.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载
 */
public class ImageLoaderUtil {

    /**
     * Built on the first avatar call and then shared by every later one.
     */
    private static DisplayImageOptions avatarOptions;

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * 服务器上的相对地址先补全主机
     */
    public static void sx_displayImage(String url, ImageView imageView) {
        displayImage(StrUtils.getHostImg(url), imageView);
    }

    public static void sx_displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        // Same as above, but reports load events to the listener.
        ImageLoader.getInstance().displayImage(StrUtils.getHostImg(url), imageView, listener);
    }

    /**
     * 头像：加载中、没有地址或加载失败时显示默认头像
     */
    public static void displayAvatarImage(String url, ImageView imageView) {
        if (avatarOptions == null) {
            avatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_avatar)
                    .showImageForEmptyUri(R.drawable.default_avatar)
                    .showImageOnFail(R.drawable.default_avatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        ImageLoader.getInstance().displayImage(url, imageView, avatarOptions);
    }

    public static void sx_displayAvatarImage(String url, ImageView imageView) {
        displayAvatarImage(StrUtils.getHostImg(url), imageView);
    }
}
