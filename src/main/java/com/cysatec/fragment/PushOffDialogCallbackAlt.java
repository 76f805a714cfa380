/*
 * Confirmation callback used by PushToggleListenerAlt to switch push notices off. commit sends
 * notice 0 for the camera, shows the closed icon, saves push state 0 and sets info.notice to 0.
 * cancel and commit(String) are left empty.
 */
package com.cysatec.fragment;

import cn.sylato.UBell.R;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.widget.DialogUtil;

class PushOffDialogCallbackAlt
    implements DialogUtil.DialogCallback
{

    final PushToggleListenerAlt listener;

    @Override
    public void cancel()
    {
    }

    @Override
    public void commit()
    {
        MainCameraFragment.setNoticeOf(listener.adapter.fragment, 0, listener.camera.getUid());
        listener.holder.alarmBtn.setBackgroundResource(R.mipmap.list_msg_close);
        SharedPreferencesMaganger.setPushState(listener.adapter.fragment.getActivity(), listener.info.UID, 0);
        listener.info.notice = 0;
    }

    @Override
    public void commit(String s)
    {
    }

    PushOffDialogCallbackAlt(PushToggleListenerAlt pushToggleListenerAlt)
    {
        listener = pushToggleListenerAlt;
    }
}
