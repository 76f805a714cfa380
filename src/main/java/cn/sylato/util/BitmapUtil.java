/*
 * Converts between bitmaps and JPEG bytes and saves images or videos into the shared DCIM/iCamPlus
 * album. On Android 10 and later, saving goes through MediaStore with a relative path. On older
 * releases saveImage writes the file directly and then asks the media scanner to index it. Cloud
 * video thumbnails are not written to the album but are stored as bytes in DeviceDao under their
 * cloud path.
 */
package cn.sylato.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.blankj.utilcode.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import dao.DeviceDao;

/**
 * 图片的编解码与保存到相册（DCIM/iCamPlus）。
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    private static final String ALBUM = "iCamPlus";

    public static Bitmap byteToBitmap(byte[] data) {
        // Null or empty input returns null without calling the decoder; bytes that are not an
        // image also yield null from decodeByteArray.
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * JPEG（质量 90）编码。
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 on the 0 to 100 scale; the output stream grows as needed, so no size is fixed
        // in advance.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * 经 MediaStore 把文件写进相册的 subDir/iCamPlus/ 下（Android 10 起用），按扩展名分图片或视频。
     * 返回写入的 Uri，失败时为 null。
     */
    public static Uri saveFileByMediaStore(Context context, String fileName, String subDir, byte[] data) {
        // Only an .mp4 suffix, in any case, selects the video collection and MIME type; every
        // other name is stored as JPEG.
        boolean video = fileName.toLowerCase().endsWith(".mp4");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        // The RELATIVE_PATH column exists only from Android Q, so it is not set on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // With subDir set to Environment.DIRECTORY_DCIM this gives "DCIM/iCamPlus".
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, subDir + "/" + ALBUM);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri uri = null;
        try {
            uri = resolver.insert(collection, values);
            if (uri == null) {
                return null;
            }
            // try-with-resources closes the stream before the Uri is returned, so the bytes are
            // flushed by the time the caller sees it.
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    return null;
                }
                out.write(data);
            }
            return uri;
        } catch (Exception e) {
            LogUtils.eTag(TAG, "saveFileByMediaStore " + fileName + ": " + e.getMessage());
            // When the write fails, the row inserted above is deleted so no empty media entry
            // remains.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return null;
        }
    }

    /**
     * 保存为 JPEG：Android 10 起 path 只是文件名，经 MediaStore 存进 DCIM/iCamPlus；更早时 path 为完整路径。
     */
    public static boolean saveImage(Context context, String path, Bitmap bitmap) {
        byte[] data = bitmapToBytes(bitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only the name part of path is used here; any directories in path are ignored.
            return saveFileByMediaStore(context, new File(path).getName(), Environment.DIRECTORY_DCIM, data) != null;
        }
        File file = new File(path);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Lets the gallery index the new file; the scan is asynchronous, so true is returned
        // before it finishes.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return true;
    }

    /**
     * 云存储视频的缩略图以 JPEG 存进 DeviceDao，键为它的云端路径（列表再次显示时按此取回）。
     */
    public static void savePhoto(Context context, Bitmap bitmap, String cloudPath) {
        // The thumbnail is JPEG-encoded at the same quality 90 as album images.
        new DeviceDao(context).saveThumbnail(cloudPath, bitmapToBytes(bitmap));
    }

    /**
     * 通知相册刷新刚下载到 DCIM/iCamPlus 下名为 name 的视频。
     */
    public static void syncAlbumVideo(Context context, String name) {
        // Builds the legacy external-storage path, so name must be the bare file name inside
        // DCIM/iCamPlus.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/" + ALBUM + "/" + name);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
