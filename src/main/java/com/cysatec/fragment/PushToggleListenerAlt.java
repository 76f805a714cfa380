/*
 * Toggles push notices for one device row when its alarm button is clicked, in the same way as
 * PushToggleListener but confirming through PushOffDialogCallbackAlt. Notice 0 switches on at
 * once: the server call, the saved push state, the icon and info.notice all become 1. Any other
 * value opens a yes/no dialog before switching off.
 */
package com.cysatec.fragment;

import android.view.View;

import cn.sylato.UBell.R;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.util.PermissionUtil;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.widget.DialogUtil;

import camera.CameraDevice;

class PushToggleListenerAlt
    implements View.OnClickListener
{

    final MainCameraFragment.DeviceListAdapter adapter;
    final DeviceInfo info;
    final CameraDevice camera;
    final MainCameraFragment.DeviceViewHolder holder;

    @Override
    public void onClick(View view)
    {
        // A device without the receive-message permission ignores the click entirely.
        if (PermissionUtil.isPermission(info, PermissionUtil.permission_recvmsg))
        {
            if (info.notice == 0)
            {
                MainCameraFragment.setNoticeOf(adapter.fragment, 1, camera.getUid());
                SharedPreferencesMaganger.setPushState(adapter.fragment.getActivity(), info.UID, 1);
                holder.alarmBtn.setBackgroundResource(R.mipmap.list_msg_open);
                info.notice = 1;
            } else
            {
                DialogUtil.getInstance().showYesOrNoDialog(adapter.fragment.getActivity(), adapter.fragment.getString(R.string.push_off_tip), null, new PushOffDialogCallbackAlt(this));
            }
            // This is called even when only the dialog was shown, so the refresh does not reflect
            // a later confirm; the callback updates the icon itself.
            adapter.notifyDataSetChanged();
        }
    }

    PushToggleListenerAlt(MainCameraFragment.DeviceListAdapter deviceListAdapter, DeviceInfo deviceInfo, CameraDevice cameraDevice, MainCameraFragment.DeviceViewHolder deviceViewHolder)
    {
        adapter = deviceListAdapter;
        info = deviceInfo;
        camera = cameraDevice;
        holder = deviceViewHolder;
    }
}
