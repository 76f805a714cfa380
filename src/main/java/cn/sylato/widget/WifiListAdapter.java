/*
 * Shows scanned Wi-Fi networks, each row with its SSID, a signal icon and a status label. getView
 * maps the rssi through currentWifi to an index into wiFiViewRec. The label is shown only when
 * valid equals 2. setData replaces the whole list and redraws.
 */
package cn.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.bean.WifiInfo;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends BaseAdapter {

    private Context mContext;
    private List<WifiInfo> wifiInfos = new ArrayList<>();
    /**
     * Indexed by currentWifi's result from 0 to 4: indexes 0 to 3 are rising strength levels and 4
     * is the transparent icon for non-negative readings, so this order must match that method.
     */
    private int[] wiFiViewRec = {R.mipmap.wifi_00, R.mipmap.wifi_01, R.mipmap.wifi_02, R.mipmap.wifi_03, R.mipmap.full_transparent};

    public WifiListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return wifiInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return wifiInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_wifi_list, null);
            holder.ssidText = convertView.findViewById(R.id.ssid_tv);
            holder.rssiIcon = convertView.findViewById(R.id.rssi_iv);
            holder.statusText = convertView.findViewById(R.id.status_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        WifiInfo info = wifiInfos.get(position);
        holder.ssidText.setText(info.ssid);
        holder.rssiIcon.setBackgroundResource(wiFiViewRec[currentWifi(info.rssi)]);
        // Any valid value other than 2 hides the label, which also resets a recycled row that had
        // shown it.
        if (info.valid == 2) {
            holder.statusText.setVisibility(View.VISIBLE);
        }else {
            holder.statusText.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView ssidText;
        TextView statusText;
        ImageView rssiIcon;
    }

    /**
     * Unlike the null check in UploadGridViewAdapter.setData, a null list here reaches addAll and
     * throws NullPointerException after the old items are already cleared.
     */
    public void setData(List<WifiInfo> list) {
        wifiInfos.clear();
        wifiInfos.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Buckets negative rssi values at -70, -60 and -50: for example -75 or -70 gives 0, -65 gives
     * 1, -55 gives 2 and -45 gives 3. A reading of 0 or above gives 4.
     */
    private int currentWifi(int rssi) {
        int signal;
        if (rssi < 0) {
            if (rssi <= -70)
                signal = 0;
            else if (rssi <= -60)
                signal = 1;
            else if (rssi <= -50)
                signal = 2;
            else
                signal = 3;
        } else
            signal = 4;// non-negative rssi shows the transparent icon
        return signal;
    }

}
