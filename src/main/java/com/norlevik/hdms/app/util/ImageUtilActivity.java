/*
 * A base activity for screens that obtain a picture. A subclass calls setListener, then
 * doPickPhotoFromGallery or doTakePhoto, and onActivityResult hands the listener a local file
 * path. A camera shot is written straight to a new file in the app's pictures folder, shared
 * through FileProvider. A gallery pick is copied from its content URI into the cache directory. A
 * cancelled result, or having no listener, means no callback at all.
 */
package com.norlevik.hdms.app.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.norlevik.hdms.app.ui.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 能选图片的页面：从相册选或拍照，得到的本地路径交给 setListener 设置的监听（失败时路径为 null）
 */
public abstract class ImageUtilActivity extends BaseActivity {

    public static final int RequestCode_PickPhoto = 3021;
    public static final int RequestCode_TakePhoto = 3023;

    private OnGetImagePathListener mListener;
    /**
     * The target of the pending camera shot; it is set before launching so that onActivityResult
     * can check the file.
     */
    private File mPhotoFile;

    public void setListener(OnGetImagePathListener listener) {
        mListener = listener;
    }

    /**
     * 从相册选一张图片；crop 时请相册裁剪
     */
    public void doPickPhotoFromGallery(boolean crop) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (crop) {
            // Only an extra passed as a string; the receiving app may ignore it.
            intent.putExtra("crop", "true");
        }
        startActivityForResult(intent, RequestCode_PickPhoto);
    }

    /**
     * 拍一张照片，存在本应用的图片目录；crop 时请相机裁剪
     */
    public void doTakePhoto(boolean crop) {
        // Named by the current time in milliseconds, so each shot gets a new file.
        mPhotoFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        mPhotoFile.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mPhotoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app needs write access to the content URI to save the photo there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (crop) {
            intent.putExtra("crop", "true");
        }
        startActivityForResult(intent, RequestCode_TakePhoto);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reaches the listener, and the path it gets may still be null.
        if (resultCode != RESULT_OK || mListener == null) {
            return;
        }
        if (requestCode == RequestCode_PickPhoto) {
            mListener.onGetImagePath(data == null || data.getData() == null ? null : copyToCache(data.getData()));
        } else if (requestCode == RequestCode_TakePhoto) {
            // Success is judged by the file existing on disk, since the camera wrote to the given
            // URI rather than returning the image in data.
            mListener.onGetImagePath(mPhotoFile != null && mPhotoFile.exists() ? mPhotoFile.getAbsolutePath() : null);
        }
    }

    /**
     * 相册给的是内容地址：复制到缓存目录再给出路径；读不出时为 null
     */
    private String copyToCache(Uri uri) {
        // Saved with a .jpg name whatever the source format, under a name built from the time in
        // milliseconds.
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
