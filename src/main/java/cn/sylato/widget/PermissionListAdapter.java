/*
 * A list adapter with one checkbox row per share permission. Checked permissions are kept in pList
 * as 1-based position strings. setData loads the rows and looks up the device by uid, and that
 * device decides which rows are hidden. setPermissionState clears pList and stores a
 * comma-separated set of preselected numbers, which getView applies as rows bind. Checkbox changes
 * add or remove the row's number, and getPermission returns that same live list.
 */
package cn.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.bean.json.ShareJsonBean;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import camera.CameraDevice;

import manager.DeviceManager;

public class PermissionListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShareJsonBean.SharePermission.Result.Data> permissionLists = new ArrayList<>();
    private String[] permissions;
    private CameraDevice device;
    private String uid;
    public List<String> pList = new ArrayList<>();


    public PermissionListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return permissionLists.size();
    }

    @Override
    public Object getItem(int position) {
        return permissionLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PermissionViewHolder holder = null;
        View mView = convertView;
        if (convertView == null) {
            holder = new PermissionViewHolder();
            mView = View.inflate(mContext, R.layout.item_permission_list, null);
            holder.nameText = (TextView) mView.findViewById(R.id.pre_name_tv);
            holder.statusCheckBox = (CheckBox) mView.findViewById(R.id.pre_status_checkbox);
            holder.itemLayout = (RelativeLayout)mView.findViewById(R.id.item);
            mView.setTag(holder);
        } else {
            holder = (PermissionViewHolder) mView.getTag();
        }
        // The label comes from the item id 1..7. Any other id keeps a recycled row's old label.
        switch (permissionLists.get(position).getId()){
            case 1:
                //云台
                holder.nameText.setText(R.string.setting_share_permission_ptz);
                break;
            case 2:
                //监听
                holder.nameText.setText(R.string.setting_share_permission_audio);
                break;
            case 3:
                //回放
                holder.nameText.setText(R.string.setting_share_permission_playback);
                break;
            case 4:
                //报警
                holder.nameText.setText(R.string.setting_share_permission_alarm);
                break;
            case 5:
                //消息
                holder.nameText.setText(R.string.setting_share_permission_message);
                break;
            case 6:
                //上锁
                holder.nameText.setText(R.string.setting_share_permission_lock);
                break;
            case 7:
                //设置
                holder.nameText.setText(R.string.setting_share_permission_settings);
                break;
        }
        // Visibility is reset first because rows are recycled. Hiding goes by position, not id:
        // position 3 is always hidden, position 0 when the device has no ptz, and position 5 when
        // it has no lock.
        holder.itemLayout.setVisibility(View.VISIBLE);
        if(position == 3){
            holder.itemLayout.setVisibility(View.GONE);
        }
        if(device != null) {
            if(device.info.ptz == 0 && position == 0){
                holder.itemLayout.setVisibility(View.GONE);
            }
            if(device.info.lock == 0 && position == 5){
                holder.itemLayout.setVisibility(View.GONE);
            }
        }

        // The old listener is removed so that restoring state from pList does not fire it and
        // change pList.
        holder.statusCheckBox.setOnCheckedChangeListener(null);
        // Row p maps to the string p+1, so row 0 is checked when pList holds "1".
        holder.statusCheckBox.setChecked(pList.contains(String.valueOf(position + 1)));
        // Attached on every bind, capturing the position of that call.
        holder.statusCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String p = String.valueOf(position + 1);
                if (isChecked) {
                    pList.add(p);
                }else{
                    pList.remove(p);
                }
            }
        });

        // Runs after the new listener is attached, so a box newly checked here also adds its
        // number to pList. Example: "2,5" checks rows 1 and 4.
        if(permissions != null){
            for(int i=0; i<permissions.length; i++){
                if((permissions[i].equals(""))){
                    continue;
                }
                if(Integer.valueOf(permissions[i]) - 1 == position){
                    LogUtils.dTag("guo..","position = "+ position);
                    holder.statusCheckBox.setChecked(true);
                }
            }
        }

        return mView;
    }

    public void setData(List<ShareJsonBean.SharePermission.Result.Data> lists, String uid) {
        device = DeviceManager.getDevice(uid);
        permissionLists.clear();
        permissionLists.addAll(lists);
        notifyDataSetChanged();

    }
    public void setPermissionState(String permission){
        // pList is refilled in getView only as rows are bound with the stored numbers.
        pList.clear();
        permissions = permission.split(",");
        LogUtils.dTag("guo...", "setPermissionState:" + permission);
        notifyDataSetChanged();
    }
    public void  setPermission(){

    }
    public List<String> getPermission() {
        return pList;
    }

    class PermissionViewHolder {
        TextView nameText;
        CheckBox statusCheckBox;
        RelativeLayout itemLayout;

    }
}
