package cn.sylato.oss;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import cloud.obderia.CloudVideoDownloader;

import cn.sylato.bean.FileInfo;
import cn.sylato.widget.CloudVideoAdapter;

import com.amazonaws.s3transferutility.S3Oss;

import java.io.File;

/**
 * The cloud store one recording lies in: an end point and a bucket at a provider (cp 1 Amazon S3,
 * 2 Tencent COS). Other providers are reached like COS, through the signed URL the vendor server
 * hands out for the file. Results go to the handler given to setHandler, as the storage clients
 * send them: 256 when a video is saved, 4 when a download failed, 5 when a picture arrived.
 */
public class OssService {
    private final Context context;
    private final String endPoint;
    private final String bucketName;
    private final int cp;
    private Handler handler;
    private S3Oss s3Oss;
    private CloudVideoDownloader cosDownloader;

    public OssService(Context context, String endPoint, String bucketName, int cp) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.endPoint = endPoint;
        this.bucketName = bucketName;
        this.cp = cp;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        if (s3Oss != null) {
            s3Oss.setHandler(handler);
        }
        if (cosDownloader != null) {
            cosDownloader.setUiHandler(handler);
        }
    }

    // The clients are built on first use, since every listed recording gets its own OssService.
    private S3Oss s3() {
        if (s3Oss == null) {
            s3Oss = new S3Oss(context, endPoint, bucketName);
            s3Oss.setHandler(handler);
        }
        return s3Oss;
    }

    private CloudVideoDownloader cos() {
        if (cosDownloader == null) {
            // Files are fetched through signed URLs, so no key pair is kept on the phone.
            cosDownloader = new CloudVideoDownloader(context, endPoint, "", "");
            cosDownloader.setUiHandler(handler);
        }
        return cosDownloader;
    }

    /**
     * Downloads the recording's video. Without an adapter it is saved under its own name in
     * Download/iCamPlus, where the cloud list looks for local copies, and 256 goes to the handler.
     * With one (downloads picked in the list) it goes to the album and progress goes to the adapter
     * row at position.
     */
    public void downloadVideoForUrl(FileInfo fileInfo, CloudVideoAdapter adapter, int position) {
        if (cp == 1) {
            if (adapter == null) {
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/iCamPlus");
                dir.mkdirs();
                s3().asyncGetVideo(fileInfo, new File(dir, fileInfo.getFileName()).getAbsolutePath());
            } else {
                File dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/iCamPlus");
                dir.mkdirs();
                String name = "iCamPlus_Cloud_" + fileInfo.getFileName().replace(".txt", "");
                s3().downloadVideo(fileInfo, new File(dir, name).getAbsolutePath(), position, adapter);
            }
        } else {
            cos().requestVideoUrl(context, fileInfo, position, adapter);
        }
    }

    /**
     * Fetches the recording's picture (the high-definition one with isHdp) and sends 5.
     */
    public void asyncGetImg(FileInfo fileInfo, boolean isHdp) {
        if (cp == 1) {
            if (isHdp) {
                s3().downHdImgForUrl(fileInfo, true);
            } else {
                s3().downloadImage(fileInfo);
            }
        } else {
            cos().downloadCloudFile(isHdp ? fileInfo.getFileCloudHdImageUrl() : fileInfo.getCloud_image_url(), fileInfo);
        }
    }
}
