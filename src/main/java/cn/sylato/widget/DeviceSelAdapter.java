/*
 * Lists cameras for selection: setData copies the list and getView shows each camera's nickname,
 * or its UID when it has none, with the UID in the second line.
 */
package cn.sylato.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sylato.UBell.R;

import java.util.ArrayList;
import java.util.List;

import camera.CameraDevice;

/**
 * Rows of cameras to pick from: the camera's name, or its UID while it has none (a camera found
 * over BLE is known only by the prefix of its UID).
 */
public class DeviceSelAdapter extends BaseAdapter {

    private Context mContext;
    private List<CameraDevice> devices = new ArrayList<>();

    public DeviceSelAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<CameraDevice> devices) {
        // A copy, so changes to the caller's list show only after the next setData.
        this.devices = new ArrayList<>(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; the two text views are looked up again on each bind.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_device_sel, null);
        }
        CameraDevice device = devices.get(position);
        TextView nameTv = convertView.findViewById(R.id.device_name_tv);
        TextView uidTv = convertView.findViewById(R.id.device_uid_tv);
        String name = device.info.nickName;
        // A null or empty nickname falls back to the UID, so both lines then show the UID.
        nameTv.setText(TextUtils.isEmpty(name) ? device.getUid() : name);
        uidTv.setText(device.getUid());
        return convertView;
    }
}
