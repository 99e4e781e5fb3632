package com.norlevik.hdms.app.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载
 */
public class ImageLoaderUtil {

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    /**
     * 服务器上的相对地址先补全主机
     */
    public static void sx_displayImage(String url, ImageView imageView) {
        displayImage(StrUtils.getHostImg(url), imageView);
    }
}
