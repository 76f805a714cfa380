/*
 * Shows camera events as recyclable rows and tracks the download progress of each row. The host
 * fills the rows with setData and reports download steps through setDownloadProgress. It learns of
 * row taps from the listener given to setOnDelListener, and of download-icon taps from the shared
 * click listener passed to setData. Both setters redraw the list. setData drops the progress
 * because progress is keyed by position, which would point at the wrong rows of a new list.
 */
package cn.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylato.UBell.R;
import cn.sylato.bean.EventResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import camera.CameraDevice;

/**
 * Lists the events recorded on a camera's memory card: time, length, thumbnail and a download
 * button (tagged with the row position) whose progress is shown in the row.
 */
public class EventVideoAdapter extends BaseAdapter {

    public interface onSwipeListener {
        void onDel(int position);

        /**
         * A row was tapped: play that event.
         */
        void onItemClick(int position);
    }

    private Context mContext;
    private CameraDevice device;
    /**
     * Replaced, not changed in place, by setData, so later changes to the caller's list do not
     * alter the rows shown.
     */
    private List<EventResult> eventList = new ArrayList<>();
    private View.OnClickListener downloadListener;
    private onSwipeListener mOnSwipeListener;
    /** Download progress per row: percent, or 100 when done. */
    private Map<Integer, Integer> progressMap = new HashMap<>();

    public EventVideoAdapter(Context context, CameraDevice device) {
        this.mContext = context;
        this.device = device;
    }

    public void setOnDelListener(onSwipeListener listener) {
        this.mOnSwipeListener = listener;
    }

    /**
     * Copies the list and drops the download progress; a null download listener keeps the one
     * set before.
     */
    public void setData(List<EventResult> list, View.OnClickListener downloadListener) {
        eventList = new ArrayList<>(list);
        progressMap.clear();
        if (downloadListener != null) {
            this.downloadListener = downloadListener;
        }
        notifyDataSetChanged();
    }

    /**
     * A finished download is stored as 100, which getView treats as done whatever progress was
     * passed.
     */
    public void setDownloadProgress(int position, int progress, boolean finished) {
        progressMap.put(position, finished ? 100 : progress);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return eventList.size();
    }

    @Override
    public Object getItem(int position) {
        return eventList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EventViewHolder holder;
        if (convertView == null) {
            holder = new EventViewHolder();
            convertView = View.inflate(mContext, R.layout.item_event_video, null);
            holder.thumbnailImg = (ImageView) convertView.findViewById(R.id.event_thumbnail_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.event_name_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.event_time_tv);
            holder.lengthTv = (TextView) convertView.findViewById(R.id.event_length_tv);
            holder.downloadImg = (ImageView) convertView.findViewById(R.id.event_download_img);
            holder.progressTv = (TextView) convertView.findViewById(R.id.event_progress_tv);
            convertView.setTag(holder);
        } else {
            holder = (EventViewHolder) convertView.getTag();
        }
        // A recycled row still holds the previous row's state, so each branch below sets again
        // every view it touches.
        EventResult item = eventList.get(position);
        if (item.getThumbnail() != null) {
            holder.thumbnailImg.setImageBitmap(item.getThumbnail());
        } else {
            holder.thumbnailImg.setImageResource(R.mipmap.camera_thumbnail);
        }
        holder.nameTv.setText(device != null && device.info.nickName != null ? device.info.nickName : "");
        // The start time is in seconds and Date takes milliseconds; multiplying by a long keeps
        // the product in long arithmetic. The time is shown as hours, minutes and seconds in the
        // device's default time zone; for example, 3661 in UTC gives 01:01:01.
        holder.timeTv.setText(new SimpleDateFormat("HH:mm:ss").format(new Date(item.getStTime() * 1000L)));
        holder.lengthTv.setText(item.getLength() + "s");
        Integer progress = progressMap.get(position);
        // A file already present, or a progress of 100, hides the icon. With no progress entry
        // yet, the progress text is blank.
        if (item.isExist() || (progress != null && progress == 100)) {
            holder.downloadImg.setVisibility(View.GONE);
            holder.progressTv.setText(R.string.download_success);
        } else {
            holder.downloadImg.setVisibility(View.VISIBLE);
            holder.progressTv.setText(progress == null ? "" : progress + "%");
        }
        // The tag lets the one shared download listener tell which row's icon was tapped.
        holder.downloadImg.setTag(position);
        holder.downloadImg.setOnClickListener(downloadListener);
        // A new listener is made on each bind to capture this row's position, because the view may
        // have served another row before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    static class EventViewHolder {
        ImageView thumbnailImg;
        TextView nameTv;
        TextView timeTv;
        TextView lengthTv;
        ImageView downloadImg;
        TextView progressTv;
    }
}
