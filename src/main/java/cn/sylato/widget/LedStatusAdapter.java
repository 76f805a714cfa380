/*
 * Feeds a grid with one animated-image cell per resource id in the given array. It highlights the
 * cell last passed to select and redraws every cell on each selection.
 */
package cn.sylato.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.cunoraz.gifview.library.GifView;

/**
 * 工单里指示灯状态的选择格：每格播放一种灯效动图，选中的一格带底色。
 */
public class LedStatusAdapter extends BaseAdapter {
    private final Context mContext;
    private final int[] ledStatus;
    /**
     * The start value -1 matches no position, so no cell is highlighted until select is called.
     */
    private int selected = -1;

    public LedStatusAdapter(Context context, int[] ledStatus) {
        this.mContext = context;
        this.ledStatus = ledStatus;
    }

    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ledStatus.length;
    }

    @Override
    public Object getItem(int position) {
        return ledStatus[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is reused only when it is a GifView. Its layout size, image and
        // background are set again on every bind.
        GifView gifView = convertView instanceof GifView ? (GifView) convertView : new GifView(mContext);
        // 64 dp converted to pixels, e.g. 128 at density 2.
        int size = (int) (64 * mContext.getResources().getDisplayMetrics().density);
        gifView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        gifView.setGifResource(ledStatus[position]);
        gifView.setBackgroundColor(position == selected ? Color.LTGRAY : Color.TRANSPARENT);
        return gifView;
    }
}
