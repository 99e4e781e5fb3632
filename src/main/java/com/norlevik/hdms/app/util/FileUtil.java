/*
 * Helpers for downloaded and shared files: a save directory in app storage, copying a download
 * into place, deleting, saving a web image to the gallery, and opening files in other apps. Both
 * viewFile forms end in startView, which adds the new-task flag for a context that is not an
 * activity and shows a toast when no app can handle the file. The local form shares the file
 * through the app's FileProvider with read permission. It picks a MIME type from the file name's
 * extension and falls back to the type label.
 */
package com.norlevik.hdms.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.norlevik.hdms.app.ui.StateApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 文件：下载目录、保存、删除和用其他应用打开
 */
public class FileUtil {

    /**
     * 下载文件的根目录（应用的外部文件目录，没有时为内部文件目录）
     */
    public static File getSavePath() {
        Context context = StateApplication.getContext();
        // Null when external storage is unavailable, in which case internal storage is used.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        // The result is ignored; mkdirs returns false when the directory already exists.
        dir.mkdirs();
        return dir;
    }

    /**
     * 把下载得到的临时文件复制为 path/fileName
     */
    public static boolean saveFile(File file, String path, String fileName) {
        File dir = new File(path);
        // The target folder is created if missing, and an existing file with the same name is
        // overwritten.
        dir.mkdirs();
        // Try-with-resources closes both streams even on error; any IO error is printed and
        // returned as false, and a partly written target may remain.
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean removeFile(String path) {
        // True only if the file existed and was deleted.
        return new File(path).delete();
    }

    /**
     * 用其他应用打开本地文件 path；类型按 fileName 的扩展名，没有时按 type（如 PDF、WORD）
     */
    public static void viewFile(String type, String path, String fileName, Context context) {
        // The authority is the package name plus .fileprovider and has to match a declared
        // provider; getUriForFile throws IllegalArgumentException for a path outside that
        // provider's roots.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType(type, fileName));
        // Lets the receiving app read the content URI without storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startView(context, intent);
    }

    /**
     * 用其他应用（浏览器等）打开服务器上的文件 url，由它下载或显示（fileName 不用）
     */
    public static void viewFile(Context context, String url, String fileName) {
        // The address goes through StrUtils.getHostImg, as image addresses do, before a viewer app
        // gets it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(StrUtils.getHostImg(url)));
        startView(context, intent);
    }

    /**
     * 下载网络图片并存入相册
     */
    public static void saveNetImageToLocal(final Context context, String url) {
        ImageLoader.getInstance().loadImage(StrUtils.getHostImg(url), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // insertImage returns null when it fails, so both a missing bitmap and a failed
                // insert show the failure toast.
                String saved = loadedImage == null ? null : MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        loadedImage, "IMG_" + System.currentTimeMillis(), null);
                ToastUtil.showShortToast(saved != null ? "已保存到相册" : "保存失败");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastUtil.showShortToast("保存失败");
            }
        });
    }

    private static void startView(Context context, Intent intent) {
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast("没有可以打开该文件的应用");
        }
    }

    private static String mimeType(String type, String fileName) {
        // The extension is the text after the last dot, lowercased, so Report.PDF yields pdf; a
        // name with no dot, or a null name, yields an empty extension.
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String ext = dot >= 0 ? fileName.substring(dot + 1).toLowerCase(Locale.US) : "";
        String kind = StrUtils.fileKind(ext);
        // When the extension's kind is other, the type argument is classified instead.
        if (kind.equals("other")) kind = StrUtils.fileKind(type);
        switch (kind) {
            case "pdf":
                return "application/pdf";
            case "word":
                return "application/msword";
            case "excel":
                return "application/vnd.ms-excel";
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "txt":
                return "text/plain";
            case "image":
                return "image/*";
            case "video":
                return "video/*";
            case "audio":
                return "audio/*";
            case "zip":
                return "application/zip";
            default:
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return mime != null ? mime : "*/*";
        }
    }
}
