/*
 * Backs a list with one row per device entry. setData swaps in a new list and triggers a redraw,
 * and getView reads each entry's name and its service's ucloud block to pick one of three status
 * strings. Row views are reused through a holder kept in each row's tag.
 */
package cn.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.bean.json.DeviceServiceJsonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的云服务列表：每台设备一行，显示设备名和云存储服务的状态（未开通、有效期至、已过期）。
 * ucloud 的 status 为 "2" 表示已过期。
 */
public class ServiceDeviceListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty, so the list shows no rows before setData. setData must not pass null, since
     * getCount calls size on this list.
     */
    private List<DeviceServiceJsonBean.Data.SList> serviceInfos = new ArrayList<>();

    public ServiceDeviceListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return serviceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return serviceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag, so the lookups by id run only once
        // per row view.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_service_device, null);
            holder = new ViewHolder();
            holder.nameTv = convertView.findViewById(R.id.device_name_tv);
            holder.stateTv = convertView.findViewById(R.id.service_state_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceServiceJsonBean.Data.SList info = serviceInfos.get(position);
        holder.nameTv.setText(info.getName());
        DeviceServiceJsonBean.Data.SList.Service.UCloud ucloud = info.getService() == null ? null : info.getService().getUcloud();
        // No service, no ucloud block or no service_ident gives pay_service_none. Status "2" gives
        // pay_service_expired, and any other status, null included, gives pay_service_active; both
        // are filled with ident and end. Example: status "1", ident "A" and end "E" show
        // pay_service_active with "A" and "E".
        if (ucloud == null || ucloud.getService_ident() == null) {
            holder.stateTv.setText(R.string.pay_service_none);
        } else if ("2".equals(ucloud.getStatus())) {
            holder.stateTv.setText(mContext.getString(R.string.pay_service_expired, ucloud.getService_ident(), ucloud.getService_end()));
        } else {
            holder.stateTv.setText(mContext.getString(R.string.pay_service_active, ucloud.getService_ident(), ucloud.getService_end()));
        }
        return convertView;
    }

    static class ViewHolder {
        TextView nameTv;
        TextView stateTv;
    }

    /**
     * 换成新的设备服务列表并刷新；列表按引用保存。
     */
    public void setData(List<DeviceServiceJsonBean.Data.SList> list) {
        serviceInfos = list;
        notifyDataSetChanged();
    }
}
