/*
 * Full-screen viewer for one image or video named by intent extras. initView reads MEDIA_URL,
 * FIRST_FRAME and FILE_TYPE, then shows either the zoomable image or the Jzvd player. A value
 * containing "http" is loaded directly. Otherwise an image value is read from the disk cache as a
 * bitmap key, and a video value is sent as a file id to checkMessageFile, which fetches the real
 * URL off the main thread and hands it to the player. onDestroy disposes the pending request, and
 * onPause releases all video playback.
 */
package cn.sylato.activity.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultGuestImFileUrl;
import cn.sylato.view.PinchImageView;

import com.blankj.utilcode.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import api.UbiaApiClient;

public class PreviewActivity extends BaseActivity {
    public static final String MEDIA_URL = "media_url";
    public static final String FIRST_FRAME = "first_frame";
    public static final String FILE_TYPE = "file_type";
    public static final int FILE_TYPE_IMG = 0;
    public static final int FILE_TYPE_VIDEO = 1;
    private JzvdStd jzVideo;
    private PinchImageView pic;
    Disposable checkMessageDisposable;

    /**
     * Picks the user or guest endpoint from Constant.isUser, and both responses are read as
     * ResultGuestImFileUrl. Any thrown exception or failed cast reaches onError, which only logs
     * and closes the wait dialog.
     */
    private void checkMessageFile(String fileId) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                ResultBase response;
                Map<String, String> postParams = new LinkedHashMap<String, String>();
                postParams.put("file_id", fileId);
                postParams.put("im_instance", Constant.imInstance);
                if (Constant.isUser) {
                    response = UbiaApiClient.getInstance().fetchImFileUrl(postParams);

                } else {
                    response = UbiaApiClient.getInstance().fetchGuestImFileUrl(postParams);

                }
                LogUtils.aTag("jdoe", "response " + ((ResultGuestImFileUrl) response.getData()).getObj_url());
                emitter.onNext(((ResultGuestImFileUrl) response.getData()).getObj_url());
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String url) {
                        try {
                            // The fetched URL is URL-decoded as UTF-8 before playback; every Java
                            // platform supports UTF-8, so the rethrow path is not expected to run.
                            jzVideo.setUp(URLDecoder.decode(url, "UTF-8"), "");

                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The wait dialog opens at subscription and closes in onComplete or
                        // onError; keeping the Disposable lets onDestroy cancel a request that
                        // outlives the activity.
                        showWaitDialog();
                        checkMessageDisposable = d;
                    }

                    @Override
                    public void onComplete() {
                        dismissWaitDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("jdoe", "onError " + e.toString());
                        dismissWaitDialog();
                    }

                });
    }

    private void initView() {
        String url = getIntent().getStringExtra(MEDIA_URL);
        String firstFrame = getIntent().getStringExtra(FIRST_FRAME);
        int fileType = getIntent().getIntExtra(FILE_TYPE, FILE_TYPE_IMG);
            // With an empty URL the method returns before any view is looked up or made visible,
            // leaving a blank screen.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            jzVideo = findViewById(R.id.jzVideo);
            jzVideo.fullscreenButton.setVisibility(View.GONE);
            pic = findViewById(R.id.pic);

        if (fileType == FILE_TYPE_IMG) {
            pic.setVisibility(View.VISIBLE);
            pic.setOnClickListener(v -> {
                finish();
            });
            if (url.contains("http")) {
                com.bumptech.glide.Glide.with(this).load(url).into(pic);

            } else {
                // A non-http image value is used as a key into CacheDiskUtils, and the cached
                // bitmap is passed to Glide.
                com.bumptech.glide.Glide.with(this).load(com.blankj.utilcode.util.CacheDiskUtils.getInstance().getBitmap(url)).into(pic);

            }
        } else if (fileType == FILE_TYPE_VIDEO) {
            jzVideo.setVisibility(View.VISIBLE);
            if (url.contains("http")) {
                jzVideo.setUp(url, "");
                // The poster comes from FIRST_FRAME, which is only read for http videos.
                com.bumptech.glide.Glide.with(this).load(firstFrame).into(jzVideo.posterImageView);

            } else {
                checkMessageFile(url);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // If Jzvd handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preview);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (checkMessageDisposable != null) {
            checkMessageDisposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }
}
