/*
 * Downloads videos and images from one S3 bucket and reports each result either as a Handler
 * message or through a CloudVideoAdapter and CloudDownloadDispatcher. The constructor gets a
 * TransferUtility and an AmazonS3 client from its own S3Util. File transfers run through the
 * TransferUtility and its listener callbacks, image bytes come from a direct getObject call on a
 * new thread, and HD images are fetched by plain URL with OkHttp. Handler messages go out only if
 * setHandler has stored a non-null handler by the time a callback runs, and every method returns
 * at once and reports later.
 */
package com.amazonaws.s3transferutility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import app.callback.CloudDownloadDispatcher;
import cn.sylato.bean.FileInfo;
import cn.sylato.util.BitmapUtil;
import cn.sylato.widget.CloudVideoAdapter;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.blankj.utilcode.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class S3Oss {
	private AmazonS3 s3Client;
	private TransferUtility transferUtility;

	Context context;
	private String mBucket;
	private Handler aliHandler;
	private S3Util util;
	private int retryCount = 0;
	private String Tag = "guo..S3Oss";

	public S3Oss(Context context, String REGION, String mBucket) {
		this.context = context;
		this.mBucket = mBucket;
		util = new S3Util();
		// getTransferUtility builds the S3 client itself, so the next line usually gets that
		// cached client back; either field stays null if its setup threw, since S3Util swallows
		// those errors.
		transferUtility = util.getTransferUtility(context, mBucket, REGION);
		s3Client = util.getS3Client(context, REGION);
	}

	public void delete() {

	}

	public void setHandler(Handler handler) {
		this.aliHandler = handler;
	}

	/**
	 * @param fileInfo
	 * @param filePath
	 * @Description 下载视频
	 */
	public void asyncGetVideo(final FileInfo fileInfo, String filePath) {
		File cacheFile = new File(filePath);
		// The cloud path is used as the object key; the bucket comes from the configuration the
		// TransferUtility was built with.
		TransferObserver observer = transferUtility.download(fileInfo.getFileCloudPath(), cacheFile);
		LogUtils.dTag(Tag, "asyncGetVideo:" + fileInfo.getFileCloudPath() + "," + mBucket);
		observer.setTransferListener(new TransferListener() {

			@Override
			public void onStateChanged(int id, TransferState state) {
				// Other states are ignored; the message carries fileInfo so the handler receives
				// the finished file itself.
				if (state == TransferState.COMPLETED) {
					if (aliHandler != null) {
						Message msg = new Message();
						msg.what = 0x100;
						msg.obj = fileInfo;
						aliHandler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
				// Sets status 2 on every progress callback, whatever the byte counts are.
				fileInfo.setStatus(2);
			}

			@Override
			public void onError(int id, Exception ex) {
				// Sync state is reset to 0 only when a handler is present, while the stack trace
				// prints either way.
				if (aliHandler != null) {
					fileInfo.setSyncState(0);
					aliHandler.sendEmptyMessage(4);
				}
				ex.printStackTrace();
			}
		});
	}

	/**
	 * @param fileInfo
	 * @param isHdp
	 * @Description 下载高清图片(url的形式)s
	 */
	public void downHdImgForUrl(final FileInfo fileInfo, final boolean isHdp) {
		OkHttpClient httpClient = new OkHttpClient();
		Request request = new Request.Builder().url(fileInfo.getFileCloudHdImageUrl()).get().build();
		LogUtils.dTag("guo..downHdImgForUrl", fileInfo.getFileCloudHdImageUrl());
		httpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call httpCall, IOException e) {
				// Network failures only print the trace, and no message reaches the handler.
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call httpCall, Response httpResponse) throws IOException {
				// Code 203 and any code from 300 up count as failure: 200 passes, while 203 or 404
				// logs the body and returns without a handler message.
				if (httpResponse.code() == HttpURLConnection.HTTP_NOT_AUTHORITATIVE
						|| httpResponse.code() >= HttpURLConnection.HTTP_MULT_CHOICE) {
					LogUtils.dTag("guo..download", "fail");
					LogUtils.dTag("guo..download", httpResponse.body().string());
					return;
				}
				// The whole body is buffered in memory before decoding; decodeByteArray returns
				// null for bytes it cannot decode, and that null is stored as the HD thumbnail.
				InputStream in = httpResponse.body().byteStream();
				ByteArrayOutputStream bis = new ByteArrayOutputStream();
				byte[] buffers = new byte[2048];
				int length;
				while ((length = in.read(buffers)) != -1) {
					bis.write(buffers, 0, length);
					bis.flush();
				}
				buffers = bis.toByteArray();
				Bitmap bp = BitmapFactory.decodeByteArray(buffers, 0, buffers.length);
				fileInfo.setThumbnailHdImg(bp);
				if (aliHandler != null) {
					Message msg = new Message();
					msg.obj = fileInfo;
					// arg1 carries isHdp as 1 or 0 alongside the same what value 5.
					msg.arg1 = isHdp ? 1 : 0;
					msg.what = 5;
					aliHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * @param fileInfo
	 * @Description 下载图片
	 */
	public void downloadImage(final FileInfo fileInfo) {
		// getObject is a blocking network call, so it runs on a new thread and reports back
		// through the handler.
		new Thread() {
			@Override
			public void run() {
				try {
					// Reads directly from mBucket with the image cloud path as key, without the
					// TransferUtility or a cache file.
					GetObjectRequest getObjectRequest = new GetObjectRequest(mBucket,
							fileInfo.getFileImgCloudPath());
					S3Object s3Object = s3Client.getObject(getObjectRequest);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					try (InputStream in = s3Object.getObjectContent()) {
						byte[] buffer = new byte[1024];
						int len = -1;
						while ((len = in.read(buffer)) != -1) {
							baos.write(buffer, 0, len);
						}
					}
					baos.close();
					byte[] ch = baos.toByteArray();
					Bitmap bp = BitmapFactory.decodeByteArray(ch, 0, ch.length);
					fileInfo.setThumbnailImg(bp);
					if (aliHandler != null) {
						Message msg = new Message();
						msg.obj = fileInfo;
						msg.what = 5;
						aliHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					// Any failure, including a missing object, sends the empty message 6; bytes
					// that fail to decode throw nothing and still send 5 with a null thumbnail.
					LogUtils.dTag(Tag, "下载失败=" + fileInfo.getFileImgCloudPath());
					e.printStackTrace();
					if (aliHandler != null) {
						aliHandler.sendEmptyMessage(6);
					}
				}
				super.run();
			}
		}.start();
	}

	/**
	 * @param fileInfo
	 * @Description 下载视频
	 */
	public void downloadVideo(final FileInfo fileInfo, final String path, final int index,
			final CloudVideoAdapter adapter) {
		File cacheFile = new File(path);
		String logPath;
		// Status 4 switches the key to the HDP image cloud path, and every other status downloads
		// the video path.
		if(fileInfo.getStatus() == 4){
			logPath = fileInfo.getFileHdpImgCloudPath();
		}else{
			logPath = fileInfo.getFileCloudPath();
		}


		TransferObserver observer = transferUtility.download(logPath, cacheFile);
		observer.setTransferListener(new TransferListener() {
			//下载状态，比如COMPLETED表示下载完成
			@Override
			public void onStateChanged(int id, TransferState state) {

				if (state == TransferState.COMPLETED) {
					// Registers the saved video with the album under a prefixed name built from
					// the file name with ".txt" removed, so clip.txt contributes clip.
					BitmapUtil.syncAlbumVideo(context, "iCamPlus_Cloud_" + fileInfo.getFileName().replace(".txt", ""));

					retryCount = 0;
					fileInfo.setDownloadStates(2);
					adapter.updateDownloadState(index, 100);
					//通知下载状态。
					CloudDownloadDispatcher.getInstance().OnCloudVideoDownloadState(256, 100);
				}
			}
			//用于显示下载的进度
			@Override
			public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
				// Example: 512 of 2048 bytes gives 0.25 and then 25; a zero bytesTotal gives NaN,
				// cast to 0, or Infinity, cast to Integer.MAX_VALUE.
				double progress = (double) bytesCurrent / bytesTotal;
				int l = (int)(progress * 100);
				// 100 is skipped here because onStateChanged posts it once the state is COMPLETED.
				if(l != 100){
					adapter.updateDownloadState(index, l);
				}

			}
			//下载出错
			@Override
			public void onError(int id, Exception ex) {
				ex.printStackTrace();
				// retryCount is shared by every download on this instance and reset when one
				// completes. Each error starts a fresh download with a new listener until the third
				// error in a row, which resets the count and reports -1.
				retryCount++;
				if(retryCount == 3){
					retryCount = 0;

					LogUtils.dTag("guo..oss", "下载失败.");
					adapter.updateDownloadState(index, -1);
					//通知下载状态。
					CloudDownloadDispatcher.getInstance().OnCloudVideoDownloadState(4, -1);
				}else{
					// The retry reuses the same path, index and adapter, so progress keeps going
					// to the same row.
					downloadVideo(fileInfo, path, index, adapter);
				}


			}
		});
	}
}
