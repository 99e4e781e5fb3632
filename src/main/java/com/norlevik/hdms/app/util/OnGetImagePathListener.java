/*
 * Callback for delivering a picked image's local path, with an overload that also carries a
 * caller-supplied tag.
 */
package com.norlevik.hdms.app.util;

/**
 * 选取（拍照或相册）图片后得到本地路径
 */
public interface OnGetImagePathListener {

    void onGetImagePath(String imgPath);

    void onGetImagePath(String imgPath, Object tag);
}
