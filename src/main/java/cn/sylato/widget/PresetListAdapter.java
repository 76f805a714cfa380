/*
 * A list adapter for PTZ presets. Each row shows a thumbnail, a name and a cruise badge inside a
 * swipe-to-delete layout, and user actions go to an onSwipeListener. setData replaces the list.
 * setMode and setSwipeEnable change flags that getView reads, then call notifyDataSetChanged so
 * the visible rows rebind. Row callbacks capture the position of the bind that attached them and
 * pass it on for clicks, deletes and badge taps.
 */
package cn.sylato.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.bean.PtzPresetInfo;

import com.blankj.utilcode.util.LogUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

import dao.DeviceDao;

public class PresetListAdapter extends BaseAdapter {
    private Context mContext;
    private List<PtzPresetInfo.PtzPresetResp> presetInfoList = new ArrayList<PtzPresetInfo.PtzPresetResp>();
    private DeviceDao deviceDB;
    private String uid;
    private int mode;
    /**
     * Read on every bind. Setting it directly does not rebind rows, unlike setSwipeEnable.
     */
    public boolean isSwipeEnable=true;
    /**
     * 监听接口
     */
    private onSwipeListener mOnSwipeListener;

    public interface onSwipeListener {
        /**
         * 删除
         *
         * @param position
         */
        void onDel(int position);

        /**
         * 点击
         *
         * @param position
         */
        void onItemClick(int position, int mode);

        void onSelect(int position);
    }

    /**
     * mode is stored as given, and getView allows swiping only when it is 1.
     */
    public PresetListAdapter(Context context, String uid, int mode) {
        this.mode = mode;
        this.mContext = context;
        deviceDB = new DeviceDao(mContext);
        this.uid = uid;
    }

    @Override
    public int getCount() {
        return presetInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return presetInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        // Any exception while binding is caught and printed, and mView is returned as it stands:
        // either convertView or the newly inflated row.
        try {

            PresetViewHolder holder = null;
            if (convertView == null) {
                holder = new PresetViewHolder();
                mView = View.inflate(mContext, R.layout.item_preset_list, null);
                holder.presetImage = (ImageView) mView.findViewById(R.id.preset_img);
                holder.nameText = (TextView) mView.findViewById(R.id.name_tv);
                holder.deleteButton = (Button) mView.findViewById(R.id.delete_btn);
                holder.cruiseCountLayout = mView.findViewById(R.id.cruise_count_rl);
                holder.cruiseCountText = mView.findViewById(R.id.cruise_count_tv);
                holder.rootLayout = mView.findViewById(R.id.relativeLayout);
                holder.swipeLayout = (SwipeMenuLayout) mView.findViewById(R.id.swipe_layout);
                mView.setTag(holder);
            } else {
                holder = (PresetViewHolder) mView.getTag();
            }
            final PtzPresetInfo.PtzPresetResp item = presetInfoList.get(position);
            final Bitmap bitmap = item.getBitmap();
            // The fallback image also replaces a bitmap left by a recycled row.
            if (bitmap != null) {
                holder.presetImage.setImageBitmap(bitmap);
            } else {
                holder.presetImage.setImageResource(R.mipmap.camera_thumbnail);
            }

            // A non-negative cruise index marks a preset in the cruise. The badge shows it 1-based
            // (0 gives "1") and swipe is off. Otherwise swipe is on only in mode 1 while
            // isSwipeEnable is set.
            if (item.getCruiseIndex() >= 0) {
                holder.cruiseCountLayout.setVisibility(View.VISIBLE);
                holder.cruiseCountText.setText("" + (item.getCruiseIndex() + 1));
                holder.swipeLayout.setSwipeEnable(false);
                holder.cruiseCountLayout.setBackgroundResource(R.mipmap.duoxuan2);
            } else {
                holder.cruiseCountLayout.setBackgroundResource(R.mipmap.duoxuan2);
                holder.swipeLayout.setSwipeEnable(isSwipeEnable && mode == 1);
                holder.cruiseCountText.setText("");
            }
            // Badge taps go to onSelect in every mode.
            holder.cruiseCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnSwipeListener.onSelect(position);
                }
            });
            LogUtils.dTag("guo..isSwipeEnable", String.format("isSwipeEnable=%s",isSwipeEnable));
            holder.nameText.setText(item.getName());

            // mode is read from the adapter at tap time, so a later setMode affects rows already
            // bound.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onItemClick(position, mode);
                    }
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        // Runs only when a listener is set. The cached SwipeMenuLayout, if any,
                        // gets smoothClose() before onDel.
                        SwipeMenuLayout view = SwipeMenuLayout.getViewCache();
                        if (view != null) {
                            view.smoothClose();
                        }
                        mOnSwipeListener.onDel(position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list show
     * only after another setData.
     */
    public void setData(List<PtzPresetInfo.PtzPresetResp> lists) {
        presetInfoList.clear();
        presetInfoList.addAll(lists);
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    // 设置模式
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnSwipeListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    class PresetViewHolder {
        ImageView presetImage;
        TextView nameText;
        Button deleteButton;
        RelativeLayout cruiseCountLayout;
        TextView cruiseCountText;
        RelativeLayout rootLayout;
        SwipeMenuLayout swipeLayout;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        isSwipeEnable = swipeEnable;
        notifyDataSetChanged();
    }
}
