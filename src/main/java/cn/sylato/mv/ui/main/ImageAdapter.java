/*
 * Supplies the grid cells for the photo list held by PhotoViewModel. Each position maps to an
 * ImageInfo in mImageInfos. Its cell shows a thumbnail loaded by Glide from the item's path, a
 * play badge for MP4 entries and, while the view model is in edit mode, a check mark that shows
 * whether that position is in deletemImageInfos. Cells are built once per position and kept in a
 * map instead of being recycled.
 */
package cn.sylato.mv.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import cn.sylato.UBell.R;
import cn.sylato.bean.DeviceInfo;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;

import java.util.HashMap;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ImageAdapter extends BaseAdapter {

    private Context context;
    private PhotoViewModel mViewModel;
    private Fragment fragment;

    /**
     * Cache of inflated cells keyed by position. A position's view is inflated on its first
     * request and returned from here afterwards, so convertView is not reused. The cache lasts
     * only as long as this adapter instance.
     */
    private HashMap<Integer, View> lamp = new HashMap();

    public ImageAdapter(Fragment activity, PhotoViewModel vm) {
        super();
        // Context comes from the fragment at construction, so the fragment must already be
        // attached for getView to inflate cells.
        this.context = activity.getContext();
        this.fragment = activity;
        this.mViewModel = vm;
    }


    @Override
    public Object getItem(int position) {
        LogUtils.vTag("getDeviceImages", "getDeviceImages getItem. imageInfo.uri. ");
        // Positions index the view model's list directly, with no copy, so item and count always
        // reflect its current contents.
        return mViewModel.mImageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取每一个条目的view视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // With an empty list nothing is built, and convertView is returned as it came.
        if (mViewModel.mImageInfos.size() > 0) {
            ImageInfo imageInfo = mViewModel.mImageInfos.get(position);
            ViewHolder viewHolder = null;

            if (lamp.get(position) == null) {
                viewHolder = new ViewHolder();

                v = LayoutInflater.from(context).inflate(R.layout.item_photo_grid, null);
                viewHolder.thumbnail = (ImageView) v.findViewById(R.id.cuepointListItemThumbnail);
                viewHolder.thumbnail.setTag(imageInfo.name);

                viewHolder.deleteIcon = (ImageView) v.findViewById(R.id.del_hook);
                viewHolder.playIcon = v.findViewById(R.id.PhotoPlayButton);
                v.setTag(viewHolder);

                lamp.put(position, v);
            } else {
                v = lamp.get(position);
                viewHolder = (ViewHolder) v.getTag();
            }

            // The check ignores case, so "clip.mp4" becomes "CLIP.MP4" and shows the play icon,
            // while "a.jpg" hides it. Both branches load from path with the camera thumbnail as
            // placeholder and error image and with disk caching off.
            if (imageInfo.uri.toUpperCase().contains(".MP4")) {
                viewHolder.playIcon.setVisibility(View.VISIBLE);
                Glide.with(fragment).load(imageInfo.path).placeholder(R.mipmap.camera_thumbnail).error(R.mipmap.camera_thumbnail).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.thumbnail);
            } else {
                viewHolder.playIcon.setVisibility(View.GONE);
                Glide.with(fragment).load(imageInfo.path).error(R.mipmap.camera_thumbnail).placeholder(R.mipmap.camera_thumbnail).diskCacheStrategy(DiskCacheStrategy.NONE).into(viewHolder.thumbnail);
            }


            if (mViewModel.isEditing) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
            }

            // deletemImageInfos holds positions, not ImageInfo objects, so a selection belongs to
            // an index in the current list.
            if (mViewModel.deletemImageInfos.contains(position)) {
                viewHolder.deleteIcon.setBackgroundResource(R.mipmap.checked);
            } else {
                viewHolder.deleteIcon.setBackgroundResource(R.mipmap.check);
            }
        }
        return v;
    }

    @Override
    public int getCount() {
        return mViewModel.mImageInfos.size();
    }

    class ViewHolder {
        public ImageView thumbnail;
        public ImageView deleteIcon;
        public ImageView playIcon;
    }

    public static class ImageInfo {
        public String uri;
        public String name;
        public DeviceInfo device;
        public String path;
        public long lastModifed;
    }
}
