/*
 * Keeps in a static flag whether notifications are enabled and the camera, microphone, fine
 * location and storage permissions are all granted. checkPermission has to run first; until then
 * isOpenAll returns false.
 */
package cn.sylato.mv.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import cn.sylato.UbiaApplication;

/**
 * 应用用到的权限（通知、相机、麦克风、定位、相册）是否都已授予。
 */
public class PermissionManagement {
    private static boolean openAll;

    /**
     * 重新检查一遍，结果由 isOpenAll 读取。
     */
    public static void checkPermission() {
        Context context = UbiaApplication.context;
        String storage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        boolean all = NotificationManagerCompat.from(context).areNotificationsEnabled();
        for (String p : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, storage}) {
            // &= keeps the result false once any check fails, while the remaining checks still
            // run.
            all &= ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED;
        }
        openAll = all;
    }

    public static boolean isOpenAll() {
        return openAll;
    }
}
