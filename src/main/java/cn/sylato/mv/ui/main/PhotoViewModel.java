/*
 * Loads either the app's album folder or the device's MediaStore images and videos into one list
 * sorted newest first, then lets the grid pick entries for deletion or open one for playback. The
 * first onResume starts loadPhoto, which reads on an IO thread and, back on the main thread, swaps
 * in the new list, clears the picks and fires taskEndEvent. Picks are positions into mImageInfos,
 * so they are only valid until the next load. This is why every load clears them, and deleteFile
 * ends in a reload.
 */
package cn.sylato.mv.ui.main;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import cn.sylato.activity.Mp4PlayActivity;
import cn.sylato.mv.app.BaseAbViewModel;
import cn.sylato.mvvm.binding.command.BindingCommand;
import cn.sylato.mvvm.binding.command.BindingConsumer;
import cn.sylato.mvvm.bus.event.SingleLiveEvent;

import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The photo album: the app's own album (snapshots and recordings the app saved under
 * DCIM/iCamPlus) or the phone's system album, newest first, and deleting from the app's album.
 */
public class PhotoViewModel extends BaseAbViewModel {
    private static final String TAG = "PhotoViewModel";

    /**
     * Each load replaces this list as a whole instead of changing it in place, so anything holding
     * the old list must read the field again after taskEndEvent.
     */
    public List<ImageAdapter.ImageInfo> mImageInfos = new ArrayList<>();
    /**
     * Positions in mImageInfos picked for deletion.
     */
    public List<Integer> deletemImageInfos = new ArrayList<>();
    /**
     * The grid tap reads this: true makes a tap toggle a pick, false makes it open the file.
     */
    public boolean isEditing = false;
    /**
     * Read only when loadPhoto starts, so changing it has no effect until the next load.
     */
    public boolean showSystemAlbum = false;
    /**
     * Set once an album has been loaded; the first resume loads the app's album.
     */
    public boolean mDataLoaded = false;

    /**
     * Events the screen observes: notifyDataSetChangedEvent after a pick is toggled, and
     * taskEndEvent after a load succeeds.
     */
    public class UIChangeObservable {
        public SingleLiveEvent<Void> notifyDataSetChangedEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<Void> taskEndEvent = new SingleLiveEvent<>();
    }

    public UIChangeObservable uc = new UIChangeObservable();

    /**
     * A tap on the grid: in edit mode it picks or unpicks the file, otherwise it opens it.
     */
    public BindingCommand<Integer> gridOnClickCommand = new BindingCommand<>(new BindingConsumer<Integer>() {
        @Override
        public void call(Integer position) {
            if (isEditing) {
                if (deletemImageInfos.contains(position)) {
                    // position is a boxed Integer, so contains and remove match by value. With
                    // picks [5, 2], tapping 2 calls remove(Object) and leaves [5]; an int argument
                    // would remove index 2 instead.
                    deletemImageInfos.remove(position);
                } else {
                    deletemImageInfos.add(position);
                }
                uc.notifyDataSetChangedEvent.call();
            } else if (position < mImageInfos.size()) {
                Bundle bundle = new Bundle();
                bundle.putString("path", mImageInfos.get(position).path);
                // Images and videos both open in Mp4PlayActivity, with the absolute path under the
                // key path.
                startActivity(Mp4PlayActivity.class, bundle);
            }
        }
    });

    public PhotoViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failed load leaves mDataLoaded false, so the next resume tries again; after a success,
        // resuming no longer reloads.
        if (!mDataLoaded) {
            loadPhoto();
        }
    }

    /**
     * Reads the album picked by showSystemAlbum off the main thread, then replaces mImageInfos and
     * sends taskEndEvent on the main thread.
     */
    public void loadPhoto() {
        // Copied before going async, so the album this load reads stays fixed even if
        // showSystemAlbum changes while it runs.
        final boolean system = showSystemAlbum;
        // addSubscribe ties the subscription to the view model, which disposes it when cleared. On
        // error only a log is written, and the list, picks and flags stay as they were.
        addSubscribe(Observable.fromCallable(() -> system ? loadSystemAlbum() : loadLocalAlbum())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    mImageInfos = list;
                    // Old picks are positions in the previous list and would point at other files
                    // in the new one.
                    deletemImageInfos.clear();
                    mDataLoaded = true;
                    uc.taskEndEvent.call();
                }, e -> LogUtils.eTag(TAG, "loadPhoto " + e)));
    }

    /**
     * The app's album folder, where snapshots and recordings are saved.
     */
    public static File getAlbumDir() {
        return new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/iCamPlus");
    }

    private List<ImageAdapter.ImageInfo> loadLocalAlbum() {
        List<ImageAdapter.ImageInfo> list = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] files = getAlbumDir().listFiles();
        if (files != null) {
            for (File file : files) {
                // Lowercased so IMG.JPG matches too. Only .jpg, .jpeg, .png and .mp4 files are
                // kept, and folders are skipped.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".mp4"))) {
                    ImageAdapter.ImageInfo info = new ImageAdapter.ImageInfo();
                    info.uri = Uri.fromFile(file).toString();
                    info.name = file.getName();
                    info.path = file.getAbsolutePath();
                    // In milliseconds, or 0 when the time cannot be read, which sorts that file
                    // last.
                    info.lastModifed = file.lastModified();
                    list.add(info);
                }
            }
        }
        sortNewestFirst(list);
        return list;
    }

    private List<ImageAdapter.ImageInfo> loadSystemAlbum() {
        List<ImageAdapter.ImageInfo> list = new ArrayList<>();
        // Images and videos go into the same list and are sorted together once both queries
        // finish.
        queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, list);
        queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, list);
        sortNewestFirst(list);
        return list;
    }

    private void queryMedia(Uri collection, List<ImageAdapter.ImageInfo> list) {
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_MODIFIED};
        // try-with-resources closes the cursor, and a null cursor ends the loop at once. Any
        // exception, such as a missing read permission, is logged and keeps the rows already
        // added.
        try (Cursor cursor = getApplication().getContentResolver().query(collection, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ImageAdapter.ImageInfo info = new ImageAdapter.ImageInfo();
                // Column indices follow the projection order: 0 id, 1 display name, 2 file path, 3
                // modified date.
                info.name = cursor.getString(1);
                info.path = cursor.getString(2);
                // MediaStore gives this date in seconds. Multiplying by 1000 puts it on the
                // millisecond scale of File.lastModified, so 5 becomes 5000 and both albums sort
                // alike.
                info.lastModifed = cursor.getLong(3) * 1000L;
                // The file's URI keeps its extension, which tells a video apart.
                info.uri = info.path != null ? Uri.fromFile(new File(info.path)).toString()
                        : Uri.withAppendedPath(collection, String.valueOf(cursor.getLong(0))).toString();
                list.add(info);
            }
        } catch (Exception e) {
            LogUtils.eTag(TAG, "queryMedia " + e);
        }
    }

    private static void sortNewestFirst(List<ImageAdapter.ImageInfo> list) {
        Collections.sort(list, new Comparator<ImageAdapter.ImageInfo>() {
            @Override
            public int compare(ImageAdapter.ImageInfo a, ImageAdapter.ImageInfo b) {
                // The arguments are swapped to sort in descending order: a at 1000 and b at 2000
                // gives a positive result, so b comes first. Collections.sort is stable, so equal
                // times keep their read order.
                return Long.compare(b.lastModifed, a.lastModifed);
            }
        });
    }

    /**
     * Deletes the picked files of the app's album, then reloads it.
     */
    public void deleteFile() {
        // Positions index the list as shown, and any past its end is skipped.
        for (int position : deletemImageInfos) {
            if (position < mImageInfos.size()) {
                File file = new File(mImageInfos.get(position).path);
                // A failed delete is only logged, and the loop goes on with the next pick.
                if (!file.delete()) {
                    LogUtils.wTag(TAG, "delete failed: " + file);
                }
            }
        }
        deletemImageInfos.clear();
        // The deletes run on the calling thread; the reload then reads the folder again and fires
        // taskEndEvent.
        loadPhoto();
    }
}
