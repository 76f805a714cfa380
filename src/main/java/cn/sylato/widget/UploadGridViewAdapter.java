/*
 * Feeds a grid of upload slots, where each slot shows either a picked bitmap with its remove icon
 * visible or the upload placeholder with the remove icon hidden. The caller supplies two click
 * listeners that every row shares. Each row tags its image views with its position so a listener
 * can tell which slot was tapped. setData replaces the list and redraws the grid.
 */
package cn.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.sylato.UBell.R;
import cn.sylato.bean.UploadImage;

import java.util.ArrayList;
import java.util.List;

public class UploadGridViewAdapter extends BaseAdapter {

    private Context mContext;
    public List<UploadImage> uploadImgs = new ArrayList<>();
    public View.OnClickListener uploadOnclick;
    public View.OnClickListener removeOnclick;

    public UploadGridViewAdapter(Context mContext) {
        this.mContext = mContext;
    }
    public UploadGridViewAdapter(Context mContext, View.OnClickListener uploadOnclick, View.OnClickListener removeOnclick) {
        this.mContext = mContext;
        this.uploadOnclick = uploadOnclick;
        this.removeOnclick = removeOnclick;
    }

    @Override
    public int getCount() {
        return uploadImgs.size();
    }

    @Override
    public Object getItem(int position) {
        return uploadImgs.get(position);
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
            convertView = View.inflate(mContext, R.layout.item_upload_img, null);
            holder.image = convertView.findViewById(R.id.item_img);
            holder.removeIcon = convertView.findViewById(R.id.item_remove);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Tags are reset on every bind because recycled rows move between positions, and the
        // shared listeners read getTag() to find their slot.
        holder.image.setTag(position);
        holder.removeIcon.setTag(position);
        holder.image.setOnClickListener(uploadOnclick);
        holder.removeIcon.setOnClickListener(removeOnclick);
        UploadImage img = uploadImgs.get(position);
        // A null entry skips both branches, so a recycled row keeps whatever image and icon state
        // it last had.
        if (img != null) {
            if (uploadImgs.get(position).getBitmap() != null) {
                // Clearing the background stops a placeholder left from an earlier bind of this
                // recycled view from showing behind the bitmap.
                holder.image.setBackground(null);
                holder.image.setImageBitmap(img.getBitmap());
                holder.removeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.image.setImageBitmap(null);
                holder.image.setBackgroundResource(R.mipmap.upload);
                holder.removeIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView image, removeIcon;
    }

    /**
     * A null list is ignored and the current slots are kept. Otherwise the entries are copied into
     * uploadImgs, so later adds or removes on the caller's list do not change the grid.
     */
    public void setData(List<UploadImage> list) {
        if (list != null) {
            uploadImgs.clear();
            uploadImgs.addAll(list);
            notifyDataSetChanged();
        }
    }
}
