/*
 * Shows a list of 4G SIM data packages with one of them highlighted as selected. setData keeps the
 * given list and builds a position-to-selected map in which only the first package is selected.
 * getView highlights the selected rows and shows the check image on row 0. It fills in the name, a
 * price formatted for the currency code, a struck-through original price and a note. getCount is 0
 * until setData is given a non-null list.
 */
package cn.sylato.widget;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.bean.json.Card4GPackages;
import cn.sylato.util.StringUtils;

import com.blankj.utilcode.util.LogUtils;

import java.util.HashMap;
import java.util.List;

public class SimCardServiceListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The caller's list is held by reference, not copied, so later changes to that list show up at
     * the next redraw.
     */
    private List<Card4GPackages.Resp.DataBean.PackagesBean> serviceLists;

    /**
     * Maps a row position to whether it is highlighted. The field is public, so other code can
     * move the selection and then redraw.
     */
    public HashMap<Integer, Boolean> statusHashMap;

    public SimCardServiceListAdapter(Context Context) {
        this.mContext = Context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            SimCardViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simcard_packages, null);
                holder = new SimCardViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SimCardViewHolder) convertView.getTag();
            }
            // The check image depends only on the row being first, not on the selection in
            // statusHashMap.
            if(position == 0){
                holder.checkImg.setVisibility(View.VISIBLE);
            }else{
                holder.checkImg.setVisibility(View.GONE);
            }
            // The Boolean is unboxed in the if below, so every shown position needs an entry.
            // setData creates one for each index of the list.
            Boolean nowStatus = statusHashMap.get(position);
            LogUtils.dTag("svc..","nowStatus="+nowStatus);
            if (nowStatus) {
                holder.selLayout.setBackgroundResource(R.drawable.radius_button_theme_2_backgroud);
            } else {
                holder.selLayout.setBackgroundResource(R.drawable.radius_button_white_backgroud);
            }
            String se=serviceLists.get(position).getName();
            holder.nameTv.setText(se);
            LogUtils.dTag("svc..","getPrice:" + serviceLists.get(position).getPrice());
            // The currency code picks the price layout. For example, a price of 12 shows as "12
            // AUD" for AUD, "$ 12" for USD, and "12 GBP" for a code without its own case. A null
            // code throws in the String switch, and the catch below then leaves the row partly
            // bound.
            switch (serviceLists.get(position).getCurrency()) {
                case "AUD":
                    holder.priceTv.setText(String.format("%s %s", serviceLists.get(position).getPrice(), "AUD"));
                    break;
                case "CAD":
                    holder.priceTv.setText(String.format("%s %s", serviceLists.get(position).getPrice(), "CAD"));
                    break;
                case "EUR":
                    holder.priceTv.setText(String.format("%s %s", serviceLists.get(position).getPrice(), "EUR"));
                    break;
                case "CNY":
                    holder.priceTv.setText(String.format("%s %s", "￥", serviceLists.get(position).getPrice()));
                    break;
                case "USD":
                    holder.priceTv.setText(String.format("%s %s", "$", serviceLists.get(position).getPrice()));
                    break;
                default:
                    holder.priceTv.setText(String.format("%s %s", serviceLists.get(position).getPrice(), serviceLists.get(position).getCurrency()));
                    break;
            }
            // setFlags replaces the paint's whole flag set with the strike-through flag, and it
            // does so on every bind.
            holder.originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The struck-through original price is filled only when one is given, as label, ":"
            // and value, and cleared otherwise.
            if (!StringUtils.isEmpty(serviceLists.get(position).getOriginal_price())) {
                holder.originalPriceTv.setText(mContext.getString(R.string.setting_4g_original_price) + ":" + serviceLists.get(position).getOriginal_price());
            } else {
                holder.originalPriceTv.setText("");
            }
            // The note text is set last, after the original price.
            holder.noteTv.setText(serviceLists.get(position).getNote());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class SimCardViewHolder {

        RelativeLayout selLayout;
        ImageView checkImg;
        TextView nameTv;
        TextView priceTv;
        TextView originalPriceTv;
        TextView noteTv;

        public SimCardViewHolder(View layoutView) {
            this.selLayout = (RelativeLayout) layoutView.findViewById(R.id.cloud_save_sel_ll);
            this.nameTv = (TextView) layoutView.findViewById(R.id.service_name_tv);
            this.noteTv = (TextView) layoutView.findViewById(R.id.service_note_tv);
            this.priceTv = (TextView) layoutView.findViewById(R.id.service_price_tv);
            this.checkImg = (ImageView) layoutView.findViewById(R.id.service_check_img);
            this.originalPriceTv = (TextView) layoutView.findViewById(R.id.service_op_tv);
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list is ignored, so the previous list and selection stay in place.
     */
    public void setData(List<Card4GPackages.Resp.DataBean.PackagesBean> serviceList) {
        if (serviceList != null) {
            statusHashMap = new HashMap<>();
            serviceLists = serviceList;
            for (int i = 0; i < serviceList.size(); i++) {
                // Only index 0 starts selected. For three packages the map is {0: true, 1: false,
                // 2: false}.
                if(i ==0){
                    statusHashMap.put(i, true);
                }else{
                    statusHashMap.put(i, false);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // This null check lets the list ask for a count before any data has arrived.
        return serviceLists != null ? serviceLists.size() : 0;
    }
}
