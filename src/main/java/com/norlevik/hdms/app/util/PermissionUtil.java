/*
 * Checks runtime permissions for storage, camera, phone calls and audio, and asks for whichever
 * are missing. Each check first collects the permissions not yet granted. If none are missing it
 * reports success; otherwise it either shows a non-cancelable explanation dialog whose OK button
 * starts the request, or it requests at once. Requests go through ActivityCompat with a fixed
 * request code, so the user's answer arrives later in the activity's permission-result callback
 * and never in the returned value. A false return therefore means "asked, check again later".
 */
package com.norlevik.hdms.app.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.widget.TTAlertView;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Returns true only when storage is already usable; a false return means a dialog was just
     * shown and nothing has been granted yet. On Android 11 and later the test is all-files access
     * instead of the read and write permissions.
     */
    public static boolean checkPermissionStorage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //如果是Android 11或更高版本
            if (!Environment.isExternalStorageManager()) {
                TTAlertView alertView = new TTAlertView(context);
                alertView.builder().setTitle("存储空间/照片权限说明").setMessage("用于在上传头像、课程制作以及下载等场景，是否允许访问媒体？").setCancelText("禁止").setOkText("去开启").setOkListener(new TTAlertView.OnOkListener() {
                    @Override
                    public void onOk(boolean confirm) {
                        // All-files access cannot be asked for with requestPermissions, so OK
                        // opens the system settings screen where the user must switch it on; the
                        // confirm flag is not looked at.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                        context.startActivity(intent);
                    }
                }).setCancelable(false).setCanceledOnTouchOutside(false).show();
                return false;
            } else {
                return true;
            }
        } else {
            // Below Android 11 the two legacy storage permissions are checked one by one, and only
            // the missing ones are kept for the request.
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            List<String> mPermissionList = new ArrayList<>();
            mPermissionList.clear();
            for (int i = 0, len = permissions.length; i < len; i++) {
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) mPermissionList.add(permissions[i]);
            }
            if (mPermissionList.isEmpty()) {
                return true;
            } else {
                TTAlertView alertView = new TTAlertView(context);
                alertView.builder().setTitle("存储空间/照片权限说明").setMessage("用于在上传头像、课程制作以及下载等场景，是否允许访问媒体？").setCancelText("禁止").setOkText("去开启").setOkListener(new TTAlertView.OnOkListener() {
                    @Override
                    public void onOk(boolean confirm) {
                        String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
                        // The request needs an Activity, so context must be a TTCaptureActivity or
                        // a BaseActivity; any other context makes the cast throw
                        // ClassCastException when OK is tapped. Code 1001 identifies the storage
                        // request in the result callback.
                        if (context instanceof TTCaptureActivity) {
                            ActivityCompat.requestPermissions((TTCaptureActivity) context, permissions, 1001);
                        } else {
                            ActivityCompat.requestPermissions((BaseActivity) context, permissions, 1001);
                        }
                    }
                }).setCancelable(false).setCanceledOnTouchOutside(false).show();
                return false;
            }
        }
    }

    /**
     * Gives the caller no result. When the camera is already granted it returns silently;
     * otherwise it shows the explanation dialog and requests with code 1000 on OK, which again
     * requires context to be a BaseActivity.
     */
    public static void checkPermissionCamera(Context context) {
        String[] permissions = {Manifest.permission.CAMERA};
        List<String> mPermissionList = new ArrayList<>();
        for (int i = 0, len = permissions.length; i < len; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) mPermissionList.add(permissions[i]);
        }
        if (mPermissionList.isEmpty()) {
            return; //未授予的权限为空，表示都授予了
        } else {
            TTAlertView alertView = new TTAlertView(context);
            alertView.builder().setTitle("相机权限说明").setMessage("用于照相以及扫码登场景，是否允许访问相机？").setCancelText("禁止").setOkText("去开启").setOkListener(new TTAlertView.OnOkListener() {
                @Override
                public void onOk(boolean confirm) {
                    String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
                    ActivityCompat.requestPermissions((BaseActivity) context, permissions, 1000);
                }
            }).setCancelable(false).setCanceledOnTouchOutside(false).show();
        }
    }

    /**
     * Unlike the storage and camera checks, this one shows no dialog: it requests right away when
     * the permission is missing and returns false before the user answers.
     */
    public static boolean checkPermissionPhone(Context context) {
        String[] permissions = {Manifest.permission.CALL_PHONE};
        List<String> mPermissionList = new ArrayList<>();
        for (int i = 0, len = permissions.length; i < len; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) mPermissionList.add(permissions[i]);
        }
        if (mPermissionList.isEmpty()) {
            return true;
        } else {
            String[] permissionArr = mPermissionList.toArray(new String[mPermissionList.size()]);
            // Code 1002 is shared with both audio checks, so the result callback can tell these
            // requests apart only by the permission names it receives.
            ActivityCompat.requestPermissions((BaseActivity) context, permissionArr, 1002);
            return false;
        }
    }

    public static boolean checkPermissionAudio(Context context) {
        // If only one of the two audio permissions is missing, only that one is requested.
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};
        List<String> mPermissionList = new ArrayList<>();
        for (int i = 0, len = permissions.length; i < len; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) mPermissionList.add(permissions[i]);
        }
        if (mPermissionList.isEmpty()) {
            return true;
        } else {
            String[] permissionArr = mPermissionList.toArray(new String[mPermissionList.size()]);
            ActivityCompat.requestPermissions((BaseActivity) context, permissionArr, 1002);
            return false;
        }
    }

    public static boolean checkPermissionAudioAndStorage(Context context) {
        // Puts the audio and legacy storage permissions into one request. It has no Android 11
        // branch like checkPermissionStorage, so the storage entries are checked the same way on
        // every version.
        String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        List<String> mPermissionList = new ArrayList<>();
        for (int i = 0, len = permissions.length; i < len; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) mPermissionList.add(permissions[i]);
        }
        if (mPermissionList.isEmpty()) {
            return true;
        } else {
            String[] permissionArr = mPermissionList.toArray(new String[mPermissionList.size()]);
            ActivityCompat.requestPermissions((BaseActivity) context, permissionArr, 1002);
            return false;
        }
    }

}
