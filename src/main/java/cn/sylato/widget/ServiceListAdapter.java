/*
 * Drives an expandable list in which each group is a service and each child is one of its
 * purchasable products. setData stores the groups and resets a checked flag for every product id
 * to false. It also works out, from the free-trial argument, share status, cloud service status
 * and bind count, whether free offers apply. getGroupView uses those flags to show a free or
 * upgrade label with the matching click listener. getChildView shows a product's price, day count
 * and its checked flag from the map. The map and the flags are public fields, so other code can
 * change them between redraws.
 */
package cn.sylato.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylato.UBell.R;
import pay.PayType;
import cn.sylato.bean.json.DeviceServiceJsonBean;
import cn.sylato.util.UbiaUtil;

import com.service.pay.json.product.Products;
import com.service.pay.json.product.ServiceList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<ServiceList> serviceLists = new ArrayList<>();

    /**
     * Maps a product id to whether that product is ticked. setData replaces the whole map with
     * fresh false entries, so earlier selections are dropped and any reference to the old map goes
     * stale.
     */
    public HashMap<String, Boolean> statusHashMap;
    private PayType payType;
    private int currService;
    /**
     * setData always assigns cloudFree, aiFree and alexFree together and to the same value.
     */
    public boolean cloudFree = false;
    public boolean aiFree = false;
    public boolean alexFree = false;
    public boolean needUpgrade=false;
    /**
     * Copied from the device service in setData. A count above 3 ends free eligibility unless
     * canFree was passed.
     */
    public int bindTime;
    /**
     * Both listeners are attached to the group's free label, which also carries the group position
     * as its tag, so a handler can tell which service was tapped.
     */
    public View.OnClickListener freeOnClickListener;
    public View.OnClickListener updateOnClickListener;

    public ServiceListAdapter(Context Context,View.OnClickListener freeOnClickListener,View.OnClickListener updateOnClickListener) {
        this.mContext = Context;
        statusHashMap = new HashMap<>();
        this.freeOnClickListener=freeOnClickListener;
        this.updateOnClickListener=updateOnClickListener;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            ServiceChildViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_servicelist_details, null);
                holder = new ServiceChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ServiceChildViewHolder) convertView.getTag();
            }
            // The price has its own try block, so a failure while formatting the price still lets
            // the day count and checkbox be bound. The price text then keeps whatever the recycled
            // row showed before.
            try {
                String cy = serviceLists.get(groupPosition).getProducts().get(childPosition).getCurrency();
                float priceUsd =serviceLists.get(groupPosition).getProducts().get(childPosition).getAmount_usd();
                float priceCny = serviceLists.get(groupPosition).getProducts().get(childPosition).getAmount_cny();
                // The currency code chooses both the amount field and the format: EUR reads the
                // USD amount, while GBP and JPY read the CNY amount. For example, USD with 4.99
                // gives "$ 4.99 USD" and CNY with 30.0 gives "￥30.0". Unknown codes use the USD
                // form.
                if (cy != null) {
                    if("USD".equals(cy)){
                        holder.priceTv.setText("$ "+priceUsd+" USD");
                        if(priceUsd==0){
                            holder.priceTv.setText("$ "+serviceLists.get(groupPosition).getProducts().get(childPosition).getAmount_usd()+" USD");
                        }
                    } else  if("EUR".equals(cy)){
                        holder.priceTv.setText("€"+priceUsd);
                        if(priceUsd==0){
                            holder.priceTv.setText(serviceLists.get(groupPosition).getProducts().get(childPosition).getAmount_usd()+"€");
                        }
                    }else  if("CNY".equals(cy)){
                        holder.priceTv.setText("￥"+priceCny);
                        if(priceCny==0){
                            holder.priceTv.setText("￥"+serviceLists.get(groupPosition).getProducts().get(childPosition).getAmount_cny());
                        }
                    }else  if("JPY".equals(cy)){
                        holder.priceTv.setText("￥"+priceCny+" JPY");
                        if(priceCny==0){
                            holder.priceTv.setText("￥"+serviceLists.get(groupPosition).getProducts().get(childPosition).getAmount_cny()+" JPY");
                        }
                    }else  if("GBP".equals(cy)){
                        holder.priceTv.setText("￡"+priceCny);
                        if(priceCny==0){
                            holder.priceTv.setText(serviceLists.get(groupPosition).getProducts().get(childPosition).getAmount_cny()+"￡");
                        }
                    }else{
                        holder.priceTv.setText("$ "+priceUsd+" USD");
                        if(priceUsd==0){
                            holder.priceTv.setText("$ "+serviceLists.get(groupPosition).getProducts().get(childPosition).getAmount_usd()+" USD");
                        }
                    }
                } else {
                    // With no currency code, the UI language picks the CNY or the USD amount.
                    if(UbiaUtil.isLanguageCns()){
                        holder.priceTv.setText("￥"+priceCny);
                        if(priceCny==0){
                            holder.priceTv.setText("￥"+serviceLists.get(groupPosition).getProducts().get(childPosition).getAmount_cny());
                        }
                    }else{
                        holder.priceTv.setText("$ "+priceUsd+" USD");
                        if(priceUsd==0){
                            holder.priceTv.setText("$ "+serviceLists.get(groupPosition).getProducts().get(childPosition).getAmount_usd()+" USD");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The product's day count is put into the localized day format string.
            String dayStr = String.format(mContext.getString(R.string.day), serviceLists.get(groupPosition).getProducts().get(childPosition).getDay_num());
            holder.dayNumTv.setText(dayStr);
            // The product id is the key into statusHashMap. setData creates an entry for every
            // product id it was given.
            String key = serviceLists.get(groupPosition).getProducts().get(childPosition).getId();
            Boolean checkStatus = statusHashMap.get(key);
            holder.checkBox.setChecked(checkStatus);

            // The checkbox is made non-clickable so it only mirrors statusHashMap. Ticking a
            // product therefore means changing the map and redrawing.
            holder.checkBox.setClickable(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ServiceChildViewHolder {
        TextView priceTv;
        TextView dayNumTv;
        CheckBox checkBox;

        public ServiceChildViewHolder(View layoutView) {
            this.dayNumTv = (TextView) layoutView.findViewById(R.id.service_daynum_tv);
            this.priceTv = (TextView) layoutView.findViewById(R.id.service_price_tv);
            this.checkBox = (CheckBox) layoutView.findViewById(R.id.service_detail_checkbox);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return serviceLists.get(groupPosition).getProducts().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's child count is the size of its product list.
        return serviceLists.get(groupPosition).getProducts().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return serviceLists.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return serviceLists.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        try {
            ServiceGroupViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_servicelist_title, null);
                holder = new ServiceGroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ServiceGroupViewHolder) convertView.getTag();
            }
            // Only groups after the first have their note replaced by a blank, so the first group
            // keeps the note text from the layout.
            if(groupPosition!=0){
                holder.noteTv.setText(" ");
            }
            // The free label is hidden first on every bind, because a recycled group row may still
            // show it from another service.
            holder.freeTv.setVisibility(View.GONE);
            // Any ident containing "Ucloud" counts as the cloud service. The free label appears
            // with the free listener when cloudFree is set. needUpgrade then takes over that same
            // label, changing its text and listener to the upgrade action.
            if(serviceLists.get(groupPosition).getIdent().contains("Ucloud")){
                if (cloudFree ) {
                    holder.freeTv.setVisibility(View.VISIBLE);
                    holder.freeTv.setOnClickListener(freeOnClickListener);
                    holder.freeTv.setTag(groupPosition);
                }else{
                    holder.freeTv.setVisibility(View.GONE);
                }
                if(needUpgrade){
                    holder.freeTv.setVisibility(View.VISIBLE);
                    holder.freeTv.setText(R.string.update_service);
                    holder.freeTv.setOnClickListener(updateOnClickListener);
                    holder.freeTv.setTag(groupPosition);
                }
            }
            holder.nameTv.setText(serviceLists.get(groupPosition).getName());
            holder.descTv.setText(serviceLists.get(groupPosition).getDesc());
            // The expanded image is set first, then swapped for the collapsed one when the group
            // is closed.
            holder.checkImg.setBackgroundResource(R.mipmap.duoxuan);
            // Only an exact "FaceID" ident with aiFree set shows the label here. No listener or
            // tag is assigned for it in this branch.
            if(serviceLists.get(groupPosition).getIdent().equals("FaceID") && aiFree ){
                holder.freeTv.setVisibility(View.VISIBLE);
            }
            if(!isExpanded){
                holder.checkImg.setBackgroundResource(R.mipmap.duoxuan2);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ServiceGroupViewHolder {
        ImageView checkImg;
        TextView nameTv;
        TextView descTv;
        TextView noteTv;
        TextView freeTv;

        public ServiceGroupViewHolder(View layoutView) {
            this.checkImg = (ImageView) layoutView.findViewById(R.id.service_check_img);
            this.nameTv = (TextView) layoutView.findViewById(R.id.service_name_tv);
            this.descTv = (TextView) layoutView.findViewById(R.id.service_desc_tv);
            this.noteTv = (TextView) layoutView.findViewById(R.id.note_tv);
            this.freeTv = (TextView) layoutView.findViewById(R.id.free_tv);
        }
    }

    /**
     * Free offers are decided in this order. canFree makes everything free, and a share user gets
     * nothing free. Otherwise a cloud status of "1" or "2" means not free, and any other or null
     * status means free only while bindTime is 3 or less. For example, a non-share user with
     * status "0" and bindTime 2 gets free offers, while bindTime 4 does not.
     */
    public void setData(List<ServiceList> serviceList, final DeviceServiceJsonBean.Data.SList deviceService, PayType payTypePara, boolean canFree,final boolean isShareUser,boolean needUpgrade,int service) {
        this.currService=service;
        this.payType=payTypePara;
        this.needUpgrade=needUpgrade;
        // The groups are copied into the adapter's own list, so the caller's list object is not
        // kept.
        serviceLists.clear();
        serviceLists.addAll(serviceList);
        statusHashMap = new HashMap<>();
        for (ServiceList serviceList1 : serviceList) {
            List<Products> products = serviceList1.getProducts();
            for (Products products1 : products) {
                statusHashMap.put(products1.getId(), false);
            }
        }
        // deviceService must not be null, because its bind count is read before any branch.
        bindTime=deviceService.getBind_times();
        if(canFree ){
            cloudFree=true;
            aiFree=true;
            alexFree=true;
        }else{
            if(!isShareUser){
                if( deviceService.getService().getUcloud().getStatus()!=null){
                    if((deviceService.getService().getUcloud().getStatus().equals("1")||deviceService.getService().getUcloud().getStatus().equals("2"))){
                        cloudFree=false;
                        aiFree=false;
                        alexFree=false;
                    }else{
                        if(bindTime>3){
                            cloudFree=false;
                            aiFree=false;
                            alexFree=false;
                        }else{
                            cloudFree=true;
                            aiFree=true;
                            alexFree=true;
                        }
                    }
                }else{
                    if(bindTime>3){
                        cloudFree=false;
                        aiFree=false;
                        alexFree=false;
                    }else{
                        cloudFree=true;
                        aiFree=true;
                        alexFree=true;
                    }
                }

            }else{
                cloudFree=false;
                aiFree=false;
                alexFree=false;
            }
        }
        // The redraw comes last, so the group views read the flags just computed.
        notifyDataSetChanged();
    }


}
