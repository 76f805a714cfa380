/*
 * Downloads cloud recordings and thumbnails over HTTP and stores them locally, reporting results
 * through an optional Handler. requestVideoUrl asks the API client for a video URL and passes it
 * to downloadFile, which reads the whole body into memory and hands it to saveDownloadedFile.
 * downloadCloudFile instead stores the bytes as a thumbnail through the DAO. The adapter and
 * position fields are set only by requestVideoUrl and decide where saveDownloadedFile writes and
 * whom it notifies, so they carry over into later downloads on the same instance. Call
 * setUiHandler first, or no Handler message is delivered.
 */
package cloud.obderia;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.sylato.UbiaApplication;
import cn.sylato.bean.FileInfo;
import cn.sylato.bean.json.CVideoUrlBean;
import cn.sylato.util.BitmapUtil;
import cn.sylato.util.FileUtils;
import cn.sylato.widget.CloudVideoAdapter;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.CloudDownloadDispatcher;

import api.UbiaApiClient;

import dao.DeviceDao;

public class CloudVideoDownloader {
    /**
     * Receives thumbnail bytes in downloadCloudFile, keyed by the file's cloud path.
     */
    private DeviceDao fileStore;
    private TransferManager transferManager;
    // 云存储 文件服务
    private CosXmlService cosService;
    /**
     * Every send is guarded by a null check, so without setUiHandler results are silent.
     */
    private Handler uiHandler;
    /**
     * Set by requestVideoUrl; when adapter is non-null, a finished download is reported to it at
     * this row index instead of through the Handler.
     */
    private int position;
    private CloudVideoAdapter adapter;

    /**
     * Passes refresh as true, so a new cached COS service is built for the region with these keys,
     * replacing any earlier entry for that region.
     */
    public CloudVideoDownloader(Context context, String region, String secretId, String secretKey) {
        this.cosService = CosServiceCache.getService(context, region, secretId, secretKey, true);
        TransferConfig config = new TransferConfig.Builder().build();
        this.transferManager = new TransferManager(cosService, config);
        this.fileStore = new DeviceDao(context);
    }

    /**
     * Writes the bytes to shared storage and records the resulting path on fileInfo. With an
     * adapter set, a name like "clip.mp4.txt" becomes "iCamPlus_Cloud_clip.mp4" under DCIM;
     * otherwise the name is kept and Downloads is used.
     */
    private void saveDownloadedFile(byte[] bytes, FileInfo fileInfo) {
        String fileName = fileInfo.getFileName();
        String sub_dir = Environment.DIRECTORY_DOWNLOADS;

        if (adapter != null) {
            fileName = "iCamPlus_Cloud_" + fileName.replace(".txt", "");
            sub_dir = Environment.DIRECTORY_DCIM;
        }

        String path = "";
        try {
            LogUtils.dTag(UbiaApplication.LOG_TAG, "writeFile:fileName=" + fileName);
            // From API 30 the file is written through MediaStore, and the path is only rebuilt for
            // the record, e.g. <external>/DCIM/iCamPlus/iCamPlus_Cloud_clip.mp4.
            if (Build.VERSION.SDK_INT >= 30) {
                BitmapUtil.saveFileByMediaStore(UbiaApplication.context, fileName, sub_dir, bytes);
                path = Environment.getExternalStorageDirectory() + "/"
                        + sub_dir + "/iCamPlus/" + fileName;
            } else {
                // Below API 30 the file is written straight into this directory, then the file
                // name is appended so fileInfo gets the full path.
                path = Environment.getExternalStorageDirectory() + "/"
                        + sub_dir + "/iCamPlus/";
                FileUtils.createFile(UbiaApplication.context, path,
                        fileName, bytes, bytes.length);

                path = path + fileName;
            }
            LogUtils.dTag("guo..", "writeFile:" + uiHandler);
            fileInfo.setFileLocatPath(path);
        } catch (IOException e) {
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(4);
            }
            e.printStackTrace();
            return;
        }

        // Without an adapter the saved FileInfo is posted as message 256; with one, the row is
        // marked state 2, shown at 100 and the dispatcher is told.
        if (adapter == null) {
            // 更新本地列表
            if (uiHandler != null) {
                Message msg = new Message();
                msg.what = 256;
                msg.obj = fileInfo;
                uiHandler.sendMessage(msg);
            }
        } else {
            fileInfo.setDownloadStates(2);
            adapter.updateDownloadState(position, 100);
            CloudDownloadDispatcher.getInstance().OnCloudVideoDownloadState(256, 100);
        }
    }

    /**
     * Results arrive asynchronously through the Callback methods. The body is read fully into memory
     * before saving.
     */
    public void downloadFile(final Context mContext, String url, final FileInfo mFile) {
        // Builds a new client for each call; enqueue runs the request off the calling thread, and
        // the callbacks below run on OkHttp's worker thread.
        OkHttpClient mHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = mHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(4);
                }
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Treats 203 and every status from 300 up as failure: the body is logged and
                // message 4 sent. For example, 200 and 206 go on to be read, while 203 and 404 do
                // not.
                if(response.code() == 203 || response.code() >= 300) {
                    LogUtils.dTag("guo..download", "fail");
                    LogUtils.dTag("guo..download", response.body().string());
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(4);
                    }
                    return;
                }
                InputStream is = response.body().byteStream();
                long total = response.body().contentLength();
                int sum = 0;
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buf = new byte[2048];
                int len;
                while((len = is.read(buf)) != -1) {
                    sum = sum + len;
                    // Multiplying by 100L widens to long before the division, so large byte counts
                    // can't overflow int; 1024 bytes read of 4096 gives 25.
                    long progress = (sum * 100L) / total;
                    try {
                        os.write(buf, 0, len);
                        os.flush();
                    } catch (IOException e) {
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(4);
                        }
                        e.printStackTrace();
                    }
                }
                byte[] downloadBuf = os.toByteArray();
                // Runs on the OkHttp callback thread, so the save and the notifications it sends
                // start off the main thread.
                saveDownloadedFile(downloadBuf, mFile);
            }
        });
    }

    /**
     * Fetches a thumbnail for mFile, stores it through the DAO under its cloud path, then posts
     * message 5 carrying mFile. Failures only log or print a stack trace; no Handler message is
     * sent.
     */
    public void downloadCloudFile(String url, final FileInfo mFile) {
        OkHttpClient mHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = mHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code() == 203 || response.code() >= 300) {
                    LogUtils.dTag("guo..download", "fail");
                    LogUtils.dTag("guo..download", response.body().string());
                    return;
                }
                InputStream is = response.body().byteStream();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int len;
                byte[] buf = new byte[2048];
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                    os.flush();
                }
                byte[] downloadBuf = os.toByteArray();
                fileStore.saveThumbnail(mFile.getFileCloudPath(),downloadBuf);
                if (uiHandler != null) {
                    Message message = new Message();
                    message.obj = mFile;
                    message.what = 5;
                    uiHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {// 下载失败
                e.printStackTrace();
            }
        });
    }

    /**
     * Stores adapter and position on the instance, replacing any from an earlier call, then
     * requests the video URL for mFile with the provider fixed to "2_tencent". Message 4 is sent
     * when the API returns a non-zero code or the request fails.
     */
    public void requestVideoUrl(Context context, final FileInfo mFile, int position, CloudVideoAdapter adapter) {
        this.adapter = adapter;
        this.position = position;

        CVideoUrlBean cVideoUrlBean=new CVideoUrlBean();
        cVideoUrlBean.setEndpoint(mFile.getEnd_point());
        cVideoUrlBean.setBucket_name(mFile.getBucket_name());
        cVideoUrlBean.setCloud_provider("2_tencent");
        cVideoUrlBean.setGuid(mFile.getUuid());
        cVideoUrlBean.setImage(mFile.getFileCloudPath());
        cVideoUrlBean.setUid(mFile.getUid());

        UbiaApiClient.getInstance().getCloudVideoUrl(context, cVideoUrlBean, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                String json = null;
                try {
                    json = new String(bytes);
                    LogUtils.dTag("guo..", "getVideoUrl response:" + json);
                    JSONObject jsonObject = new JSONObject(json);
                    int errorCode = jsonObject.getInt("code");

                    // A "code" of 0 means success; the same JSON is then parsed with Gson to reach
                    // data.video_url, which starts the download.
                    if (0 == errorCode) {
                        Gson gson = new Gson();
                        CVideoUrlBean.Resp resp = gson.fromJson(json, CVideoUrlBean.Resp.class);
                        String videoUrl = resp.getData().getVideo_url();
                        downloadFile(context, videoUrl, mFile);
                    } else {//获取超时等超时
                        if (uiHandler != null) {
                            uiHandler.sendEmptyMessage(4);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, bytes);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(4);
                }
                super.onFailure(statusCode, headers, bytes, throwable);
            }
        });
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

}
