/*
 * Maps a file extension to a media kind (image or video) and a MIME type through one fixed table.
 * The extension is the text after the last dot, lowercased. isImageType and isVideoType are checks
 * built on that lookup. getDuration reads a video's length through MediaMetadataRetriever.
 * saveBitmap writes a JPEG into a folder it creates if needed.
 */
package cn.sylato.activity.feedback;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 按文件扩展名判断媒体类型（图片 / 视频）及其 MIME 类型，取视频时长，保存图片。
 */
public class MediaFileUtil {
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_VIDEO = 2;

    /**
     * A table entry: the FILE_TYPE_IMAGE or FILE_TYPE_VIDEO constant and the MIME type sent with
     * the file.
     */
    public static class MediaFileType {
        public int fileType;
        public String mimeType;

        MediaFileType(int fileType, String mimeType) {
            this.fileType = fileType;
            this.mimeType = mimeType;
        }
    }

    /**
     * Keys are lowercase extensions without the dot. Several keys can share a MIME type, as
     * jpg/jpeg and mp4/m4v do.
     */
    private static final Map<String, MediaFileType> TYPES = new HashMap<>();

    static {
        TYPES.put("jpg", new MediaFileType(FILE_TYPE_IMAGE, "image/jpeg"));
        TYPES.put("jpeg", new MediaFileType(FILE_TYPE_IMAGE, "image/jpeg"));
        TYPES.put("png", new MediaFileType(FILE_TYPE_IMAGE, "image/png"));
        TYPES.put("gif", new MediaFileType(FILE_TYPE_IMAGE, "image/gif"));
        TYPES.put("bmp", new MediaFileType(FILE_TYPE_IMAGE, "image/x-ms-bmp"));
        TYPES.put("webp", new MediaFileType(FILE_TYPE_IMAGE, "image/webp"));
        TYPES.put("heic", new MediaFileType(FILE_TYPE_IMAGE, "image/heic"));
        TYPES.put("mp4", new MediaFileType(FILE_TYPE_VIDEO, "video/mp4"));
        TYPES.put("m4v", new MediaFileType(FILE_TYPE_VIDEO, "video/mp4"));
        TYPES.put("3gp", new MediaFileType(FILE_TYPE_VIDEO, "video/3gpp"));
        TYPES.put("mkv", new MediaFileType(FILE_TYPE_VIDEO, "video/x-matroska"));
        TYPES.put("webm", new MediaFileType(FILE_TYPE_VIDEO, "video/webm"));
        TYPES.put("mov", new MediaFileType(FILE_TYPE_VIDEO, "video/quicktime"));
        TYPES.put("avi", new MediaFileType(FILE_TYPE_VIDEO, "video/avi"));
        TYPES.put("ts", new MediaFileType(FILE_TYPE_VIDEO, "video/mp2ts"));
    }

    /** 按扩展名取类型，不认识的返回 null。 */
    public static MediaFileType getFileType(String path) {
        if (path == null) {
            return null;
        }
        // Example: "a/clip.MP4" gives "mp4", which is video/mp4. "photo" has no dot and gives
        // null. "x." gives an empty key and null. "dir.d/file" gives "d/file" and null.
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return TYPES.get(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    public static boolean isImageType(String path) {
        MediaFileType type = getFileType(path);
        return type != null && type.fileType == FILE_TYPE_IMAGE;
    }

    public static boolean isVideoType(String path) {
        MediaFileType type = getFileType(path);
        return type != null && type.fileType == FILE_TYPE_VIDEO;
    }

    /** 视频时长（毫秒），读不出时为 0。 */
    public static long getDuration(String path) {
        // Any failure, from a bad path, a missing duration key or an unparsable number, gives 0.
        // release runs in every case, and its own errors are ignored.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** 把图片存成 dir 下的 JPEG，返回文件路径。 */
    public static String saveBitmap(Bitmap bitmap, String dir) throws IOException {
        File folder = new File(dir);
        // The folder is created with any missing parents. If it can't be created, IOException is
        // thrown and no file is written.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name comes from the current millisecond.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90. The stream is closed by try-with-resources even if compress
            // throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }
}
