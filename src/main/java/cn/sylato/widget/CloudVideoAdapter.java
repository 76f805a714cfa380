/*
 * Rows are bound in getView from the copy that setData makes, from progressMap and from
 * deletemImageInfos, and the public flags set by the caller decide edit mode, swipe and whether a
 * tap may select a row. A caller that changes those flags must call notifyDataSetChanged for rows
 * to follow. downloadFile marks each selected position at 0% and counts the downloads it starts.
 * updateDownloadState moves every report onto the main thread, where it redraws the progress and
 * counts down until it sends 5.
 */
package cn.sylato.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.sylato.UBell.R;
import cn.sylato.bean.FileInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Cloud recording rows: thumbnail, time, download progress, a check box in edit mode and
 * swipe-to-delete. Taps and deletes go to onSwipeListener, selection changes to onSelectListener.
 * The list's handler hears 5 when the downloads started by downloadFile have all ended.
 */
public class CloudVideoAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and read strings, and for Glide when no fragment is given.
     */
    private Context mContext;
    /**
     * Set only by the four-argument constructor. When present, Glide loads are tied to this
     * fragment.
     */
    private Fragment fragment;
    /**
     * Receives message 5 from updateDownloadState; it may be null.
     */
    private Handler handler;
    private boolean isLiveView;
    private List<FileInfo> files = new ArrayList<>();
    /**
     * Download progress by position: 0-99 running, 100 done, -1 failed.
     */
    private Map<Integer, Integer> progressMap = new HashMap<>();
    /**
     * Downloads from the latest downloadFile that have not yet reported 100 or a failure. It is
     * changed only on the main thread.
     */
    private int pendingDownloads;
    /**
     * Runs download reports on the main thread, where progressMap, pendingDownloads and the views
     * are touched.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read on every bind and tap: check boxes show, swipe is off, and a tap toggles selection
     * instead of calling onItemClick.
     */
    public boolean isEditing;
    /**
     * While true, taps do not change the selection and setData keeps progressMap.
     */
    public boolean isDownloading;
    public boolean isAllSelect;
    /**
     * Swipe-to-delete works only while this is true and isEditing is false.
     */
    public boolean isSwipeEnable = true;
    /**
     * Positions of the selected rows.
     */
    public List<Integer> deletemImageInfos = new ArrayList<>();

    private onSwipeListener mOnSwipeListener;
    private onSelectListener mOnSelectListener;

    public interface onSwipeListener {
        /**
         * 删除
         */
        void onDel(int position);

        /**
         * 点击
         */
        void onItemClick(int position);
    }

    public interface onSelectListener {
        /**
         * @param size 选中的数量
         */
        void onSelect(int size);
    }

    /**
     * The live view's list, which has no edit mode.
     */
    public CloudVideoAdapter(Context context, boolean isLiveView, Handler handler) {
        this.mContext = context;
        this.isLiveView = isLiveView;
        this.handler = handler;
    }

    public CloudVideoAdapter(Context context, Fragment fragment, Handler handler, boolean isLiveView) {
        this(context, isLiveView, handler);
        this.fragment = fragment;
    }

    public void setOnDelListener(onSwipeListener listener) {
        this.mOnSwipeListener = listener;
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.mOnSelectListener = listener;
    }

    /**
     * Copies the given list, so later changes to the caller's list show only after the next
     * setData. The list must not be null.
     */
    public void setData(List<FileInfo> list) {
        // Progress is kept by position, so it is dropped with a new list unless downloads run.
        if (!isDownloading) {
            progressMap.clear();
        }
        files.clear();
        files.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View mView = convertView;
        ViewHolder holder;
        // Only a fresh row is inflated and its views looked up; a recycled row takes its
        // ViewHolder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            mView = View.inflate(mContext, R.layout.item_cloud_video, null);
            holder.swipeLayout = (SwipeMenuLayout) mView.findViewById(R.id.swipe_layout);
            holder.rootLayout = mView.findViewById(R.id.relativeLayout);
            holder.thumbnail = mView.findViewById(R.id.cloud_video_img);
            holder.timeText = mView.findViewById(R.id.cloud_video_time_tv);
            holder.progressText = mView.findViewById(R.id.cloud_video_progress_tv);
            holder.checkImage = mView.findViewById(R.id.cloud_video_check_img);
            holder.deleteButton = mView.findViewById(R.id.delete_btn);
            mView.setTag(holder);
        } else {
            holder = (ViewHolder) mView.getTag();
        }
        final FileInfo fileInfo = files.get(position);
        // A picture loaded by the list comes first; otherwise the picture URL is loaded here.
        RequestManager glide = fragment != null ? Glide.with(fragment) : Glide.with(mContext);
        if (fileInfo.getThumbnailImg() != null) {
            // Clearing cancels a load a recycled row may still have running, so that load cannot
            // replace this bitmap later.
            glide.clear(holder.thumbnail);
            holder.thumbnail.setImageBitmap(fileInfo.getThumbnailImg());
        } else if (fileInfo.getCloud_image_url() != null && !fileInfo.getCloud_image_url().isEmpty()) {
            glide.load(fileInfo.getCloud_image_url()).placeholder(R.mipmap.camera_thumbnail).error(R.mipmap.camera_thumbnail).into(holder.thumbnail);
        } else {
            glide.clear(holder.thumbnail);
            holder.thumbnail.setImageResource(R.mipmap.camera_thumbnail);
        }
        // A record time of 14:05:09 shows as "14:05:09"; without a time the file name shows.
        holder.timeText.setText(fileInfo.getRecordTime() == null ? fileInfo.getFileName()
                : new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(fileInfo.getRecordTime()));

        // No entry hides the text; -1 shows the failure string, and 42 shows "42%".
        Integer progress = progressMap.get(position);
        if (progress == null) {
            holder.progressText.setVisibility(View.GONE);
        } else {
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressText.setText(progress < 0 ? mContext.getString(R.string.download_fail) : progress + "%");
        }

        if (isEditing) {
            // In edit mode only recordings with getCloud() of 1 get a check box, checked when the
            // position is selected.
            holder.checkImage.setVisibility(fileInfo.getCloud() == 1 ? View.VISIBLE : View.GONE);
            holder.checkImage.setBackgroundResource(deletemImageInfos.contains(position) ? R.mipmap.checked : R.mipmap.check);
        } else {
            holder.checkImage.setVisibility(View.GONE);
        }
        holder.swipeLayout.setSwipeEnable(isSwipeEnable && !isEditing);

        // A new listener on every bind takes this row's current position and fileInfo.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditing) {
                    // Only recordings still in the cloud can be picked, as in select-all.
                    if (isDownloading || fileInfo.getCloud() != 1) {
                        return;
                    }
                    if (deletemImageInfos.contains(position)) {
                        // Integer.valueOf makes List.remove delete the element equal to position,
                        // not the element at that index.
                        deletemImageInfos.remove(Integer.valueOf(position));
                    } else {
                        deletemImageInfos.add(position);
                    }
                    // Redraws the check boxes, then reports how many rows are selected.
                    notifyDataSetChanged();
                    if (mOnSelectListener != null) {
                        mOnSelectListener.onSelect(deletemImageInfos.size());
                    }
                } else if (mOnSwipeListener != null) {
                    mOnSwipeListener.onItemClick(position);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swipe menu cached by the swipe library before the delete is reported.
                SwipeMenuLayout view = SwipeMenuLayout.getViewCache();
                if (view != null) {
                    view.smoothClose();
                }
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onDel(position);
                }
            }
        });
        return mView;
    }

    /**
     * Downloads every selected recording through its OssService; each reports back through
     * updateDownloadState.
     */
    public void downloadFile() {
        // With nothing selected, no download starts and isDownloading stays as it was.
        if (deletemImageInfos.isEmpty()) {
            return;
        }
        isDownloading = true;
        // With 3 positions selected the counter is 3, and 5 is sent when the third download ends.
        pendingDownloads = deletemImageInfos.size();
        // Iterates over a copy, so the loop is not disturbed if deletemImageInfos changes during
        // the calls.
        for (int position : new ArrayList<>(deletemImageInfos)) {
            FileInfo fileInfo = files.get(position);
            // Position 0 is stored before the call, so updateDownloadState counts this download as
            // running when it ends.
            progressMap.put(position, 0);
            fileInfo.getOss().downloadVideoForUrl(fileInfo, this, position);
        }
        notifyDataSetChanged();
    }

    /**
     * @param progress 0-99 while running, 100 when saved, -1 when it failed. May be called from
     *                 any thread.
     */
    public void updateDownloadState(final int position, final int progress) {
        // Reports can come from any thread; all state changes happen in this posted block on the
        // main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Integer old = progressMap.get(position);
                progressMap.put(position, progress);
                boolean ended = progress == 100 || progress < 0;
                // Only a move from running to ended counts, so a second report of 100 for a
                // position sees 100 and does not count it again.
                boolean wasRunning = old != null && old >= 0 && old < 100;
                // Short-circuiting decrements only on a counted end. isDownloading makes message 5
                // go out once per batch: 3 pending, 2 then 1, and 0 sends 5.
                if (ended && wasRunning && --pendingDownloads <= 0 && isDownloading) {
                    isDownloading = false;
                    if (handler != null) {
                        handler.sendEmptyMessage(5);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds a row's views so a recycled row skips findViewById.
     */
    class ViewHolder {
        SwipeMenuLayout swipeLayout;
        RelativeLayout rootLayout;
        ImageView thumbnail;
        TextView timeText;
        TextView progressText;
        ImageView checkImage;
        Button deleteButton;
    }
}
