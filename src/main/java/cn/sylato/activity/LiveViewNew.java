package cn.sylato.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.callback.DecoderCallback;
import app.callback.DeviceLoginCallback;
import app.callback.DeviceLoginDispatcher;
import app.callback.FrameInfoCallback;
import app.callback.FrameInfoDispatcher;
import app.callback.IoCtrlCallback;
import app.callback.IoCtrlDispatcher;
import app.callback.TimeCallback;
import app.callback.TimeDispatcher;
import app.callback.TimelineCallback;
import app.callback.TimelineDispatcher;
import app.callback.VideoFileCallback;
import app.callback.VideoFileDispatcher;
import app.callback.ViewCallback;
import app.callback.ViewCallbackDispatcher;
import app.device.DeviceFunctions;
import app.device.DeviceHandleManager;
import app.dialog.DialogManager;
import app.media.FrameInfo;

import api.ApiResponseHandler;
import api.UbiaApiClient;

import camera.CameraDevice;

import cn.sylato.UBell.R;
import cn.sylato.UBell.databinding.ActivityLiveviewNewBinding;
import cn.sylato.activity.feedback.IMUtil;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.EventResult;
import cn.sylato.bean.FileInfo;
import cn.sylato.bean.json.DiagHelpDocJsonBean;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultImUserInfos;
import cn.sylato.fragment.LiveEventListFragment;
import cn.sylato.util.BitmapUtil;
import cn.sylato.util.FileUtils;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.widget.NoScrollViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cysatec.fragment.PtzFragmentNew;
import com.sylato.IOTC.Packet;
import com.sylato.vr.GLView;
import com.sylato.vr.GLViewVertical;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dao.DeviceDao;

import manager.DeviceManager;

/**
 * 实时视频: the live picture of one camera (uid in the "device_uid" extra, or the camera's access
 * point name in "ap_name"), with snapshot, recording, sound and talk, and below it a pager with
 * the PTZ panel (PtzFragmentNew) and the events on the camera's memory card
 * (LiveEventListFragment). A camera that cannot be reached gets the reconnect button and the
 * offline diagnosis (tips, after-sales chat, SIM card). The camera list gets RESULT_OK with the
 * uid back (request 224).
 */
public class LiveViewNew extends BaseActivity implements View.OnClickListener, IoCtrlCallback,
        DeviceLoginCallback, DecoderCallback, VideoFileCallback, TimelineCallback, TimeCallback,
        FrameInfoCallback, ViewCallback {

    private static final String TAG = "dbg..LiveViewNew";
    /** No login record within this time counts as offline. */
    private static final int CONNECT_TIMEOUT = 20 * 1000;

    public ActivityLiveviewNewBinding binding;
    public NoScrollViewPager mViewPager;
    public GLView monitor;
    public IndicatorSeekBar landScaleSeekBar;
    /**
     * Fragments asking for a permission themselves hold this false meanwhile, so the screen does
     * not show its own permission tip too.
     */
    public boolean isShowPermission = true;

    private CameraDevice device;
    private String deviceUid;
    private PtzFragmentNew ptzFragment;
    private LiveEventListFragment eventFragment;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private volatile boolean frameShown;
    private boolean listening = true;
    private boolean talking;
    private boolean recording;
    private long recordStartTime;
    private short playRecordSeq;
    /** Time (seconds) of the last decoded frame: during card playback, the play position. */
    private volatile int playTime;

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            LogUtils.dTag(TAG, "连接超时 " + deviceUid);
            showOffline();
        }
    };

    private final Runnable recordTimer = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - recordStartTime) / 1000;
            binding.recodeTimeTxt.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
            uiHandler.postDelayed(this, 1000);
        }
    };

    private final Runnable calibrationQuery = new Runnable() {
        @Override
        public void run() {
            getCalibrationStatus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLiveviewNewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        deviceUid = getIntent().getStringExtra("device_uid");
        if (deviceUid == null) {
            // AP mode: the camera's access point carries its uid.
            deviceUid = getIntent().getStringExtra("ap_name");
        }
        device = DeviceManager.getDevice(deviceUid);
        if (device == null) {
            LogUtils.dTag(TAG, "no camera " + deviceUid);
            finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra("uid", deviceUid);
        setResult(RESULT_OK, result);

        mViewPager = binding.mViewPager;
        monitor = binding.monitorLayout;
        landScaleSeekBar = binding.landScaleSeekBar;
        monitor.attachDevice(device.info);
        monitor.setDevice(device);
        binding.tiN.title.setText(device.info.nickName);

        binding.photoBtn.setOnClickListener(this);
        binding.recBtn.setOnClickListener(this);
        binding.micBtn.setOnClickListener(this);
        binding.audioBtn.setOnClickListener(this);
        binding.reconnectBtn.setOnClickListener(this);
        binding.tvDiagnosis.setOnClickListener(this);
        binding.eventBtn.setOnClickListener(this);
        binding.ptzPanelBtn.setOnClickListener(this);
        binding.backtoliveTv.setOnClickListener(this);
        // the camera's settings, opened as the camera list's settings entry opens them
        binding.settingBtn.setOnClickListener(v -> startActivity(new Intent(this, com.cysatec.activity.settings.AdvancedSettingActivity.class).putExtra("dev_uid", deviceUid)));

        DeviceLoginDispatcher.getInstance().setDelegate(this);
        IoCtrlDispatcher.getInstance().setDelegate(this);
        VideoFileDispatcher.getInstance().setDelegate(this);
        device.setCallback(this);
        connect();
        setupParts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the settings screen clears the flags of the camera it shows; the sound button's choice holds here
        device.setLiveFlags(listening, true);
        DeviceLoginDispatcher.getInstance().setDelegate(this);
        VideoFileDispatcher.getInstance().setDelegate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
        if (device == null) {
            return;
        }
        if (talking) {
            DeviceHandleManager.getInstance().stopTalk();
        }
        if (recording) {
            DeviceHandleManager.getInstance().stopRecording();
        }
        // The last picture becomes the camera's picture in the list.
        Bitmap last = getSnapshot();
        if (last != null) {
            new DeviceDao(this).saveThumbnail(device.getThumbnailKey(), jpeg(last));
        }
        device.setCallback(null);
        device.stopStream();
        device.release();
        if (DeviceLoginDispatcher.getInstance().getDelegate() == this) {
            DeviceLoginDispatcher.getInstance().setDelegate(null);
        }
        if (IoCtrlDispatcher.getInstance().getDelegate() == this) {
            IoCtrlDispatcher.getInstance().setDelegate(null);
        }
        if (VideoFileDispatcher.getInstance().getDelegate() == this) {
            VideoFileDispatcher.getInstance().setDelegate(null);
        }
        releaseParts();
    }

    private void connect() {
        frameShown = false;
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.reconnectBtn.setVisibility(View.GONE);
        binding.tvDiagnosis.setVisibility(View.GONE);
        uiHandler.removeCallbacks(connectTimeout);
        uiHandler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
        device.startStream(listening, true);
    }

    private void showOffline() {
        uiHandler.removeCallbacks(connectTimeout);
        binding.progressBar.setVisibility(View.GONE);
        binding.reconnectBtn.setVisibility(View.VISIBLE);
        binding.tvDiagnosis.setVisibility(View.VISIBLE);
    }

    /**
     * The pages need what the camera said about itself (PTZ, presets, memory card), so they are
     * made when its first login record has come.
     */
    private void setupPages() {
        Bundle args = new Bundle();
        args.putString("uid", deviceUid);
        args.putString("name", device.info.nickName);
        ptzFragment = new PtzFragmentNew();
        ptzFragment.setArguments(args);
        eventFragment = new LiveEventListFragment();
        eventFragment.setArguments(args);
        final List<Fragment> pages = new ArrayList<>();
        pages.add(ptzFragment);
        pages.add(eventFragment);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageDot(position);
            }
        });
        showPageDot(0);
    }

    private void showPageDot(int position) {
        binding.dot1Img.setAlpha(position == 0 ? 1f : 0.3f);
        binding.dot2Img.setAlpha(position == 1 ? 1f : 0.3f);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.photo_btn) {
            takeSnapshot();
        } else if (id == R.id.rec_btn) {
            toggleRecording();
        } else if (id == R.id.mic_btn) {
            toggleTalk();
        } else if (id == R.id.audio_btn) {
            listening = !listening;
            device.setLiveFlags(listening, true);
            binding.audioBtn.setAlpha(listening ? 1f : 0.4f);
        } else if (id == R.id.reconnect_btn) {
            device.release();
            connect();
        } else if (id == R.id.tv_diagnosis) {
            requestDiagDocs();
        } else if (id == R.id.event_btn) {
            mViewPager.setCurrentItem(1);
        } else if (id == R.id.ptz_panel_btn) {
            mViewPager.setCurrentItem(0);
        } else if (id == R.id.backtolive_tv) {
            backToLive();
        }
    }

    /** The picture shown now, or null before the first one. */
    public Bitmap getSnapshot() {
        return monitor.getRenderer().getBitmap();
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Saves the picture shown now to the phone's album (DCIM/iCamPlus).
     */
    private void takeSnapshot() {
        Bitmap bitmap = getSnapshot();
        if (bitmap == null) {
            return;
        }
        isShowPermission = false;
        if (!requestPermission(CODE_FOR_WRITE_PERMISSION)) {
            isShowPermission = true;
            return;
        }
        isShowPermission = true;
        byte[] bytes = jpeg(bitmap);
        String name = "iCamPlus_" + DeviceFunctions.timestampFileName() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            BitmapUtil.saveFileByMediaStore(this, name, Environment.DIRECTORY_DCIM, bytes);
        } else {
            String photoDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/iCamPlus/";
            try {
                FileUtils.createFile(this, photoDir, name, bytes, bytes.length);
            } catch (java.io.IOException e) {
                e.printStackTrace();
                return;
            }
        }
        ToastUtils.showShort(R.string.live_snapshot_ok);
    }

    private void toggleRecording() {
        if (!recording) {
            DeviceHandleManager.getInstance().startRecording();
            recording = true;
            recordStartTime = System.currentTimeMillis();
            binding.recordFlagRl.setVisibility(View.VISIBLE);
            recordTimer.run();
        } else {
            DeviceHandleManager.getInstance().stopRecording();
            recording = false;
            uiHandler.removeCallbacks(recordTimer);
            binding.recordFlagRl.setVisibility(View.GONE);
            ToastUtils.showShort(R.string.live_record_saved);
        }
    }

    private void toggleTalk() {
        if (!talking) {
            if (!requestPermission(CODE_FOR_RECORD_AUDIO_PERMISSION)) {
                return;
            }
            DeviceHandleManager.getInstance().startTalk(this);
            talking = true;
        } else {
            DeviceHandleManager.getInstance().stopTalk();
            talking = false;
        }
        binding.micBtn.setAlpha(talking ? 1f : 0.6f);
    }

    /** Plays the memory-card recording that starts at stTime (seconds) instead of the live picture. */
    private void playRecord(int stTime) {
        playRecordSeq += 3;
        binding.seekBarRl.setVisibility(View.VISIBLE);
        binding.currentTimeTxt.setText(new SimpleDateFormat("HH:mm:ss").format(new Date(stTime * 1000L)));
        device.stopStream();
        device.playRecord(stTime, playRecordSeq, 1);
    }

    private void backToLive() {
        binding.seekBarRl.setVisibility(View.GONE);
        binding.downloadBtn.setVisibility(View.GONE);
        device.stopStream();
        device.startStream(listening, true);
    }

    // ---- PTZ panel ----

    /** Shows or hides the calibration marks; state is the camera's calibration state. */
    public void showCalibration(boolean show, int state) {
        if (ptzFragment != null) {
            ptzFragment.calibrateState = state;
            ptzFragment.resetButton.setEnabled(!show);
        }
        binding.aimRl.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Asks the camera for its calibration state; the answer comes to IOCtrlResultCallback. */
    public void getCalibrationStatus() {
        device.commander.ptzCalibrate(0);
    }

    // ---- offline diagnosis ----

    private void requestDiagDocs() {
        DiagHelpDocJsonBean bean = new DiagHelpDocJsonBean();
        bean.setModel_num(String.valueOf(device.info.modelNum));
        bean.setUid(device.getUid());
        bean.setStatuses(new ArrayList<String>());
        UbiaApiClient.getInstance().getDiagHelpDocs(bean, new LiveViewNewDiagDocHandler(this, device));
    }

    static void invokeShowOfflineReason(LiveViewNew liveView, int mode, String tips, View.OnClickListener listener) {
        DialogManager.getInstance().showDocDialog(liveView, mode, tips, listener);
    }

    static void callGetIMGroup(LiveViewNew liveView, String uid, String nickName, String type) {
        liveView.getIMGroup(uid, nickName, type);
    }

    /**
     * Opens the chat of the camera's IM group of the given type (after-sales); a uid starting
     * with "89" has none.
     */
    private void getIMGroup(final String uid, final String nickName, String type) {
        if (!TextUtils.isEmpty(uid) && uid.length() > 2 && "89".equals(uid.substring(0, 2))) {
            ToastUtils.showShort(R.string.add_qrcode_scan_alarm_photo);
            return;
        }
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("device_uid", uid);
        params.put("group_type", type);
        UbiaApiClient.getInstance().getImGroup(this, params, new ApiResponseHandler<ResultImUserInfos>() {
            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog(10);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissWaitDialog();
            }

            @Override
            public void onSuccess(int statusCode, ResultBase<ResultImUserInfos> response) {
                if (response.getData() != null && response.getData().getUbia_group_info() != null) {
                    IMUtil.goToChat(LiveViewNew.this, uid, response.getData().getUbia_group_info().getOpenim_group_id(), nickName, !response.getData().getUbia_group_info().isIs_submitted_issue());
                }
            }

            @Override
            public void onFailure(String responseString, Throwable throwable) {
                Log.i(TAG, "getIMGroup onFailure " + throwable);
            }
        });
    }

    // ---- from the camera ----

    @Override
    public void DeviceLoginCallbackToUiInterface(final String uid, byte[] functions, String iccid) {
        if (!deviceUid.equals(uid)) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                uiHandler.removeCallbacks(connectTimeout);
                binding.reconnectBtn.setVisibility(View.GONE);
                binding.tvDiagnosis.setVisibility(View.GONE);
                startSleepCountdown();
                if (ptzFragment == null) {
                    setupPages();
                } else {
                    ptzFragment.updateViewState();
                    ptzFragment.startCruiseIfSupported();
                }
            }
        });
    }

    @Override
    public void DeviceStateCallbackToUiInterface(String uid, final int state) {
        if (!deviceUid.equals(uid)) {
            return;
        }
        LogUtils.dTag(TAG, "state " + state);
        // 3, 4 and 5 are online; 6 and -2013 are timeouts.
        if (state == 6 || state == -2013) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    showOffline();
                }
            });
        }
    }

    @Override
    public void updateYUV(int width, int height, byte[] yuv, int colorFormat) {
        monitor.getRenderer().update(width, height, yuv, colorFormat);
        if (!frameShown) {
            frameShown = true;
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    binding.progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public boolean interceptDecode() {
        return false;
    }

    @Override
    public void showError(String msg) {
        LogUtils.eTag(TAG, "decode error " + msg);
    }

    @Override
    public void OnLiveEventVideoFileCallback(final EventResult event) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                playRecord(event.getStTime());
            }
        });
    }

    @Override
    public void OnLiveCloudVideoFileCallback(FileInfo fileInfo) {
        // Cloud files play from the cloud list, not on this screen.
        LogUtils.dTag(TAG, "cloud file " + fileInfo);
    }

    /**
     * Answers from the camera; LiveEventListFragment also passes on those it does not handle
     * itself.
     */
    @Override
    public void IOCtrlResultCallback(int sid, int channel, final int type, final byte[] data, int length) {
        if (data == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                onIoCtrlResult(type, data);
            }
        });
    }

    private void onIoCtrlResult(int type, byte[] data) {
        LogUtils.dTag(TAG, "IOCtrl answer " + Integer.toHexString(type));
        if (ptzFragment == null) {
            return;
        }
        switch (type) {
            case 0x2113:
                // The preset slots (answer to requestSensorInfo), as JSON text.
                ptzFragment.applyPresetData(textOf(data));
                break;
            case 0x211d:
                // The cruise route (answer to requestModelInfo), as JSON text.
                ptzFragment.applyCruiseInfo(textOf(data));
                break;
            case 0x2115:
                // A preset was stored or cleared.
                ptzFragment.onPresetSetResult();
                break;
            case 0x211b:
                // The watch position: byte 0 says whether it is on.
                ptzFragment.dismissWaitDialog(this);
                ptzFragment.showWatchDialog(data[0]);
                break;
            case 0x2123: {
                // The lens zoom, (progress + 1) * 10 as the zoom bar sends it.
                int zoom = Packet.byteArrayToInt_Little(data, 0);
                if (zoom >= 10 && !device.zooming) {
                    ptzFragment.zoomSeekBar.setProgress(zoom / 10f - 1);
                    landScaleSeekBar.setProgress(zoom / 10f - 1);
                }
                device.zooming = false;
                break;
            }
            case 0x1002:
                // PTZ operation 0xf1 is the calibration; its state is at byte 10.
                if ((data[5] & 0xFF) == 0xf1) {
                    int state = data[10];
                    boolean running = state == 1 || state == 3 || state == 5;
                    showCalibration(running, state);
                    uiHandler.removeCallbacks(calibrationQuery);
                    if (running) {
                        uiHandler.postDelayed(calibrationQuery, 1000);
                    }
                }
                break;
            default:
                break;
        }
    }

    // ---- card download, talk voice, auto-sleep, the aim ----

    private final Runnable sleepCountdown = new Runnable() {
        @Override
        public void run() {
            if (device.info.autoSleepTimeCount <= 0) {
                // no auto-sleep, or the session closed (the next login record sets it again)
                return;
            }
            // counted while live, not during card playback
            if (binding.seekBarRl.getVisibility() == View.VISIBLE || --device.info.autoSleepTimeCount > 0) {
                uiHandler.postDelayed(this, 1000);
                return;
            }
            LogUtils.dTag(TAG, "auto-sleep time over " + deviceUid);
            device.stopStream();
            binding.liveTimeoverRl.setVisibility(View.VISIBLE);
        }
    };

    /** The receivers of the first commit's dispatchers that only this screen has, and their buttons. */
    private void setupParts() {
        TimelineDispatcher.getInstance().setDelegate(this);
        TimeDispatcher.getInstance().setDelegate(this);
        FrameInfoDispatcher.getInstance().setDelegate(this);
        ViewCallbackDispatcher.getInstance().setDelegate(this);
        binding.downloadBtn.setOnClickListener(v -> {
            if (eventFragment != null) {
                eventFragment.downloadTimeline(playTime);
            }
        });
        binding.soundtouchRl.setOnClickListener(v -> pickVoice());
        binding.soundtouchImg.setSelected(voiceMode() != 0);
        device.setSoundTouchMode(voiceMode());
        binding.liveTimeoverRl.setOnClickListener(v -> {
            // back to live: the camera's time starts again
            binding.liveTimeoverRl.setVisibility(View.GONE);
            device.info.autoSleepTimeCount = device.info.autoSleepTime * 60;
            device.startStream(listening, true);
            startSleepCountdown();
        });
    }

    private void releaseParts() {
        if (TimelineDispatcher.getInstance().getDelegate() == this) {
            TimelineDispatcher.getInstance().setDelegate(null);
        }
        if (TimeDispatcher.getInstance().getDelegate() == this) {
            TimeDispatcher.getInstance().setDelegate(null);
        }
        if (FrameInfoDispatcher.getInstance().getDelegate() == this) {
            FrameInfoDispatcher.getInstance().setDelegate(null);
        }
        if (ViewCallbackDispatcher.getInstance().getDelegate() == this) {
            ViewCallbackDispatcher.getInstance().setDelegate(null);
        }
    }

    /** The user's talk voice: 0 own voice, 1 and 2 changed (AudioSendThread reads it per user). */
    private int voiceMode() {
        return SharedPreferencesMaganger.getSoundTouchMode(this, getHelper().getConfig("USER_NAME"));
    }

    private void pickVoice() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.live_voice_title)
                .setSingleChoiceItems(R.array.live_voice_modes, voiceMode(), (dialog, mode) -> {
                    dialog.dismiss();
                    SharedPreferencesMaganger.setSoundTouchMode(this, getHelper().getConfig("USER_NAME"), mode);
                    device.setSoundTouchMode(mode);
                    binding.soundtouchImg.setSelected(mode != 0);
                })
                .show();
    }

    /** Counts DeviceInfo.autoSleepTimeCount (seconds) down once a second; 0 is no auto-sleep. */
    private void startSleepCountdown() {
        uiHandler.removeCallbacks(sleepCountdown);
        if (device.info.autoSleepTimeCount > 0 && binding.liveTimeoverRl.getVisibility() != View.VISIBLE) {
            uiHandler.postDelayed(sleepCountdown, 1000);
        }
    }

    /** A new auto-sleep time from the settings, in seconds. */
    @Override
    public void TimeUTCStatecallback(final long ltime) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                device.info.autoSleepTimeCount = (int) ltime;
                startSleepCountdown();
            }
        });
    }

    @Override
    public void saveTimeMsSeccallback(long sec) {
        // nothing in the app sends it
    }

    /** Progress (0..100) of the card recording downloadTimeline fetches; -1: it was downloaded before. */
    @Override
    public void TimelineDownloadProgressCallback(final int nID, final boolean isSuccess) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean ended = isSuccess || nID < 0;
                binding.downloadProgressRl.setVisibility(ended ? View.GONE : View.VISIBLE);
                binding.downloadProgressBar.setProgress(Math.max(nID, 0));
                binding.downloadProgressTv.setText(Math.max(nID, 0) + "%");
                if (isSuccess) {
                    ToastUtils.showShort(R.string.download_success);
                }
            }
        });
    }

    /** Time-line playback of the card started (true) or the day has nothing to play (false). */
    @Override
    public void TimelinePlayStateCallback(final boolean playFinished) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                binding.playBtn.setSelected(playFinished);
                if (playFinished) {
                    binding.seekBarRl.setVisibility(View.VISIBLE);
                    binding.downloadBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /** Each decoded frame: its time is shown on the play bar and is the play position. */
    @Override
    public void onFrameInfoCallback(int nFrmNo, FrameInfo frameInfo, int nFaceCount, boolean aiquit) {
        final int time = (int) frameInfo.getTimestamp();
        if (time == playTime) {
            return;
        }
        playTime = time;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                binding.currentTimeTxt.setText(new SimpleDateFormat("HH:mm:ss").format(new Date(time * 1000L)));
            }
        });
    }

    /** The aim (MoveView) is taken: the lines that frame it show. */
    @Override
    public void onMoveDown() {
        binding.aimLineRl.setVisibility(View.VISIBLE);
    }

    /** The aim moved to (x, y) in the picture: the lines follow its edges. */
    @Override
    public void onUpdateAimLocation(int xTranslate, int yTranslate) {
        binding.aimLineUp.setTranslationY(yTranslate);
        binding.aimLineDown.setTranslationY(yTranslate + binding.aimImg.getHeight() - binding.aimLineRl.getHeight());
        binding.aimLineLeft.setTranslationX(xTranslate);
        binding.aimLineRight.setTranslationX(xTranslate + binding.aimImg.getWidth() - binding.aimLineRl.getWidth());
    }

    /** The aim was let go at (x, y) of a width x height picture: the camera is told the point. */
    @Override
    public void onMoveUp(int mMode, int ListMode, int current, int viewLayoutItem) {
        binding.aimLineRl.setVisibility(View.GONE);
        device.commander.setCropRegion(mMode, ListMode, current, viewLayoutItem);
    }

    @Override
    public void onClick(int gesture, int xLocation, int yLocation, int x, int y, int videoDataLen) {
        // nothing in the app sends it
    }

    @Override
    public void onDoubleClick(GLViewVertical glViewVertical) {
        // nothing in the app sends it
    }

    /** The NUL-terminated text at the start of an answer. */
    private static String textOf(byte[] data) {
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end);
    }
}
