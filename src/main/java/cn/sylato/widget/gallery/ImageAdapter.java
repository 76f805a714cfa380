/*
 * Pages through image files in a ViewPager, each page a zoomable PhotoView. If a FileInfo already
 * holds a thumbnail bitmap, it is shown at once. Otherwise the view is stored in imageMap under
 * its position and the file's OssService downloads the image, reporting to aliHandler. Message 5
 * puts the bitmap into the stored view for the position in arg1. Message 6 shows a failure dialog
 * whose button closes the hosting Activity.
 */
package cn.sylato.widget.gallery;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import cn.sylato.UBell.R;
import cn.sylato.bean.FileInfo;
import cn.sylato.oss.OssService;

import app.dialog.DialogManager;

import com.zftlive.android.library.imageloader.photoview.PhotoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.zftlive.android.library.imageloader.ImageLoader;

public class ImageAdapter extends PagerAdapter {

    private Context context;
    private List<FileInfo> files = new ArrayList<>();
    private String filePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/iCamPlus/cloudVideo/";
    private ImageLoader imageLoader;
    /**
     * Maps a page position to the PhotoView waiting for its download; aliHandler finds the view
     * here by the position in arg1.
     */
    private Map<Integer, ImageView> imageMap;

    public ImageAdapter(Context context) {
        this.context = context;
        this.imageLoader= ImageLoader.getInstance();
        imageMap=new HashMap<>();
    }

    @Override
    public int getCount() {
        return files != null ? files.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page object is the root view returned by instantiateItem, so a reference check is
        // enough to match them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View pagerView = View.inflate(context, R.layout.item_pager_image, null);
        PhotoView photoView = pagerView.findViewById(R.id.iv_photo);
        FileInfo file=files.get(position);
        if(file.getThumbnailImg()!=null){
            photoView.setImageBitmap(file.getThumbnailImg());
        }else{
            // The view is stored before the request starts so the handler can find it when the
            // result arrives.
            imageMap.put(position,photoView);
            getHdpImg(file);
        }
        container.addView(pagerView);
        return pagerView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // With POSITION_NONE, ViewPager drops and rebuilds every page on notifyDataSetChanged, so
        // data from setDate shows even at unchanged positions.
        return POSITION_NONE;
    }

    /**
     * A null list keeps the current files but still notifies, which rebuilds all pages.
     */
    public void setDate(List<FileInfo> list){
        if(list!=null){
            this.files.clear();
            this.files.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    private void getHdpImg(FileInfo file) {
        OssService oss = file.getOss();
        // The handler is set on the file's OssService before each request so results come back to
        // this adapter. They arrive on the thread whose Looper was current when the adapter was
        // built.
        oss.setHandler(aliHandler);
        oss.asyncGetImg(file, false);
    }
    private Handler aliHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message arg0) {
            switch (arg0.what) {
                // image downloaded: arg1 is the page position
                case 5:
                    FileInfo file = (FileInfo) arg0.obj;
                    int position = arg0.arg1;
                    ImageView view=imageMap.get(position);
                    if(view!=null){
                        view.setImageBitmap(file.getThumbnailImg());
                    }
                    break;
                // image download failed
                case 6:
                    // The button casts context to Activity, so the adapter must be built with an
                    // Activity context or a ClassCastException is thrown on tap.
                    DialogManager.getInstance().showTextDialog(context, context.getString(R.string.download_fail), context.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.getInstance().dismiss2();
                            ((Activity) context).finish();
                        }
                    });
                    break;

            }
            // Returning false passes the message on to the Handler's own handleMessage, which does
            // nothing because the Handler is not subclassed.
            return false;
        }
    });

}
