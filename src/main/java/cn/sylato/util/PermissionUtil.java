/*
 * Decides whether the current user may use a feature of a shared device by looking up its
 * permission number in the device's list.
 */
package cn.sylato.util;

import android.content.Context;

import com.blankj.utilcode.util.ToastUtils;

import cn.sylato.UBell.R;
import cn.sylato.bean.DeviceInfo;

/**
 * 分享设备的权限：DeviceInfo.permissions 为逗号分隔的权限号（1 云台、2 监听、3 回放、4 报警、
 * 5 消息、6 上锁、7 设置）；设备主人（owner 非 0）和没有权限表的设备拥有全部权限。
 */
public class PermissionUtil {
    public static final String permission_ptz = "1";
    public static final String permission_playback = "3";
    public static final String permission_recvmsg = "5";
    public static final String permission_lock = "6";

    public static boolean isPermission(DeviceInfo info, String permission) {
        // No device means no permission.
        if (info == null) {
            return false;
        }
        if (info.owner != 0 || info.permissions == null) {
            return true;
        }
        // Exact match after trimming, so "1, 3" grants "3" but "13" does not grant "1".
        for (String p : info.permissions.split(",")) {
            if (p.trim().equals(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 同 isPermission，没有权限时提示。
     */
    public static boolean checkPermission(Context context, DeviceInfo info, String permission) {
        if (isPermission(info, permission)) {
            return true;
        }
        // The toast shows the app's no-permission text; context is not used.
        ToastUtils.showShort(R.string.no_permission_tip);
        return false;
    }
}
