/*
 * Click handler for one device row's alarm button that toggles push notices. Turning on happens at
 * once: notice 1 is sent, saved, shown and stored in info. Turning off first asks through a yes/no
 * dialog, whose PushOffDialogCallback repeats the same steps with 0.
 */
package com.cysatec.fragment;

import android.view.View;

import cn.sylato.UBell.R;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.util.PermissionUtil;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.widget.DialogUtil;

import camera.CameraDevice;

class PushToggleListener
    implements View.OnClickListener
{

    final MainCameraFragment.DeviceListAdapter adapter;
    final DeviceInfo info;
    final CameraDevice camera;
    final MainCameraFragment.DeviceViewHolder holder;

    @Override
    public void onClick(View view)
    {
        // Without the receive-message permission the click does nothing, not even a list refresh.
        if (PermissionUtil.isPermission(info, PermissionUtil.permission_recvmsg))
        {
            // Only notice 0 counts as off; any other value takes the confirm-to-disable path.
            if (info.notice == 0)
            {
                MainCameraFragment.setNoticeOf(adapter.fragment, 1, camera.getUid());
                SharedPreferencesMaganger.setPushState(adapter.fragment.getActivity(), info.UID, 1);
                holder.alarmBtn.setBackgroundResource(R.mipmap.list_msg_open);
                info.notice = 1;
            } else
            {
                DialogUtil.getInstance().showYesOrNoDialog(adapter.fragment.getActivity(), adapter.fragment.getString(R.string.push_off_tip), null, new PushOffDialogCallback(this));
            }
            // On the off path this runs as soon as the dialog opens, before the user answers, so
            // the list refreshes while notice is still unchanged.
            adapter.notifyDataSetChanged();
        }
    }

    PushToggleListener(MainCameraFragment.DeviceListAdapter deviceListAdapter, DeviceInfo deviceInfo, CameraDevice cameraDevice, MainCameraFragment.DeviceViewHolder deviceViewHolder)
    {
        adapter = deviceListAdapter;
        info = deviceInfo;
        camera = cameraDevice;
        holder = deviceViewHolder;
    }
}
