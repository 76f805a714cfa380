/*
 * Builds one list row per past service order, showing its trade number, price, creation date, paid
 * state and a product or upgrade name. setData copies the orders into the adapter's own list and
 * asks the list to redraw. getView then reuses each row's cached views and fills them from the
 * order's base info and its first product. Orders with no currency code fall back to an amount
 * picked by the app language.
 */
package cn.sylato.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.util.DateUtil;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;

import com.service.pay.json.order.OrderList;

import java.util.ArrayList;
import java.util.List;

public class ServiceHistoryListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Owned by the adapter. setData clears it and copies the entries in, so the caller's list
     * object itself is not kept.
     */
    private List<OrderList.DataBean.InfosBean> orderListList = new ArrayList<>();
    /**
     * Overwritten on every getView call, so it only ever holds the trade-number text of the row
     * bound last.
     */
    private String nickName;

    @Override
    public int getCount() {
        return orderListList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderListList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row's place in the list rather than a
        // particular order.
        return position;
    }

    public ServiceHistoryListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ServiceHistoryViewHolder holder = null;
            // A new row is inflated once and its five text views are cached in the tag. A recycled
            // row takes the same holder back from the tag, so no further view lookups are needed.
            if (convertView == null) {
                holder = new ServiceHistoryViewHolder();
                convertView = View.inflate(mContext,R.layout.item_service_history, null);
                holder.deviceNameTv = (TextView) convertView.findViewById(R.id.device_name_tv);
                holder.serviceNameTv = (TextView) convertView.findViewById(R.id.service_name_tv);
                holder.serviceDateTv = (TextView) convertView.findViewById(R.id.service_date_tv);
                holder.servicePriceTv = (TextView) convertView.findViewById(R.id.service_price_tv);
                holder.serviceStateTv = (TextView) convertView.findViewById(R.id.service_state_tv);
                convertView.setTag(holder);
            } else {
                holder = (ServiceHistoryViewHolder) convertView.getTag();
            }

            OrderList.DataBean.InfosBean.OrderBaseInfoBean orderBean = orderListList.get(position).getOrder_base_info();
            List<OrderList.DataBean.InfosBean.ProductsBean> productsBeanList =  orderListList.get(position).getProducts();
            OrderList.DataBean.InfosBean.ProductsBean productsBean=null;
            // Only the first product is used. A null or empty product list leaves productsBean
            // null, which picks the fallback name further down.
            if(productsBeanList!=null && !productsBeanList.isEmpty()){
                productsBean = productsBeanList.get(0);
            }
            // The order id is put into the localized trade-number format string, and the result
            // goes in the top text view.
            nickName = String.format(mContext.getString(R.string.my_cloud_trade_no),orderBean.getOrder_id());
            holder.deviceNameTv.setText(nickName);
            String sign = orderBean.getOrder_currency();

            // The currency code picks the symbol and layout. For example, "EUR" with amount 9.99
            // shows "€9.99" and "JPY" with 500 shows "￥ 500 JPY". Any other non-empty code is
            // shown in the "$ … USD" form.
            if (!StringUtils.isEmpty(sign)) {
                if("GBP".equals(sign)){
                    holder.servicePriceTv.setText("￡"+orderBean.getOrder_amount());
                } else  if("EUR".equals(sign)){
                    holder.servicePriceTv.setText("€"+orderBean.getOrder_amount());
                }else  if("CNY".equals(sign)){
                    holder.servicePriceTv.setText("￥"+orderBean.getOrder_amount());
                }else  if("JPY".equals(sign)){
                    holder.servicePriceTv.setText("￥ "+orderBean.getOrder_amount()+" JPY");
                }else{
                    holder.servicePriceTv.setText("$ "+orderBean.getOrder_amount()+" USD");
                }
            }else {
                // With no currency code, a Chinese UI language shows the CNY amount after "￥" and
                // any other language shows the USD amount after "$".
                if(UbiaUtil.isLanguageCns()){
                    holder.servicePriceTv.setText("￥"+orderBean.getAmount_cny());
                }else{
                    holder.servicePriceTv.setText("$"+orderBean.getAmount_usd());
                }
            }

            // The stored creation time is in seconds and is scaled to milliseconds. The L suffix
            // makes the product long, so about 1.7 billion seconds becomes about 1.7 trillion
            // milliseconds without leaving int range.
            String dateStr = DateUtil.formatToNormalStyle(orderBean.getCreate_utc() * 1000L);
            holder.serviceDateTv.setText(dateStr);
            // Both branches set the text color as well as the label, because a recycled row would
            // otherwise keep the color of the order it showed before.
            if (orderBean.isIs_paid()) {
                holder.serviceStateTv.setText(R.string.my_cloud_payed);
                holder.serviceStateTv.setTextColor(mContext.getResources().getColor(R.color.theme_color));
            } else {
                holder.serviceStateTv.setText(R.string.my_cloud_unpay);
                holder.serviceStateTv.setTextColor(mContext.getResources().getColor(R.color.color_black));
            }

            // The product subject takes priority. Without a product, upgrade orders show the
            // upgrade label and other orders an empty name.
            if(productsBean!=null){
                holder.serviceNameTv.setText(productsBean.getSubject());
            } else{
                if (orderBean.isIs_upgrade()) {
                    holder.serviceNameTv.setText(mContext.getString(R.string.update_service));
                } else {
                    holder.serviceNameTv.setText("");
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ServiceHistoryViewHolder {
        TextView deviceNameTv;
        TextView serviceDateTv;
        TextView serviceNameTv;
        TextView servicePriceTv;
        TextView serviceStateTv;
    }

    /**
     * Expects a non-null list. The old entries are cleared before the new ones are added.
     */
    public void setData(List<OrderList.DataBean.InfosBean> orderLists){
        orderListList.clear();
        orderListList.addAll(orderLists);
        notifyDataSetChanged();
    }


}
