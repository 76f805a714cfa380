/*
 * Lists the users a device is shared with, one row each, showing a name, a role, the share time
 * and a cancel label. setData copies the entries in and redraws. getView reuses each row's cached
 * views and tags the cancel label with the row position, so the shared pause listener can tell
 * which user was tapped.
 */
package cn.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.bean.json.ShareJsonBean;
import cn.sylato.util.StringUtils;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShareJsonBean.ShareDeviceUser.Result.Data> shareList = new ArrayList<>();
    /**
     * The input pattern strToDate uses to parse a four-digit hour and minute.
     */
    public String DATE_TO_STRING_DETAIAL_PATTERN = "HHmm";
    private View.OnClickListener pauseOnClickListener;

    @Override
    public int getCount() {
        return shareList.size();
    }

    @Override
    public Object getItem(int position) {
        return shareList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ShareListAdapter(Context Context,View.OnClickListener pauseOnClickListener) {
        this.pauseOnClickListener = pauseOnClickListener;
        this.mContext = Context;
    }

    /**
     * Parses text such as "0930" with the HHmm pattern and re-formats it as "09:30". Parsing with
     * a ParsePosition returns null instead of throwing when the text does not match.
     */
    private String strToDate(String str) {
        DateFormat bartDateFormat = new SimpleDateFormat(DATE_TO_STRING_DETAIAL_PATTERN);
        Date date = bartDateFormat.parse(str, new ParsePosition(0));
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(date);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ShareViewHolder holder = null;
            if (convertView == null) {
                holder = new ShareViewHolder();
                convertView = View.inflate(mContext, R.layout.item_share_user_list, null);
                holder.aliasTv = (TextView) convertView.findViewById(R.id.share_alias_tv);
                holder.roleTv = (TextView) convertView.findViewById(R.id.share_role_tv);
                holder.timeTv = (TextView) convertView.findViewById(R.id.share_time_tv);
                holder.pauseTv = (TextView) convertView.findViewById(R.id.share_pause_tv);
                holder.roleFlagIv = (ImageView) convertView.findViewById(R.id.role_flag_iv);
                convertView.setTag(holder);
            } else {
                holder = (ShareViewHolder) convertView.getTag();
            }
            // The position tag is set before the null check, so even a row with no data carries
            // its index.
            holder.pauseTv.setTag(position);
            ShareJsonBean.ShareDeviceUser.Result.Data shareData = shareList.get(position);
            if (shareData != null) {
                String userName="";
                // The display name is used when it is set, and the account name otherwise.
                if(!StringUtils.isEmpty(shareData.getTo_user_name())){
                    userName=shareData.getTo_user_name();
                }else{
                    userName=shareData.getTo_user_account();
                }
                holder.aliasTv.setText(userName);
                // An empty role name is shown as "custer".
                if(shareData.getRole_name().equals("")){
                    holder.roleTv.setText("custer");
                }else{
                    holder.roleTv.setText(shareData.getRole_name());
                }
                // The creation time is shown as received, without reformatting.
                holder.timeTv.setText(shareData.getCreate_at());
                holder.pauseTv.setOnClickListener(pauseOnClickListener);
                holder.pauseTv.setText(R.string.setting_share_cancel);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ShareViewHolder {
        TextView aliasTv;
        ImageView roleFlagIv;
        TextView roleTv;
        TextView timeTv;
        TextView pauseTv;
    }

    /**
     * The new entries are copied into the adapter's own list, so the caller's list object is not
     * kept.
     */
    public void setData(List<ShareJsonBean.ShareDeviceUser.Result.Data> shareList){
        this.shareList.clear();
        this.shareList.addAll(shareList);
        notifyDataSetChanged();
    }


}
