/*
 * Drives the pan-tilt panel of a live camera screen: direction buttons, speed level, lens zoom,
 * lock, calibration, saved presets with cloud snapshots, and a cruise route that visits presets.
 * Every device action goes out through deviceController.commander, while device replies come back
 * in through the public methods applyPresetData, applyCruiseInfo and onPresetSetResult, which
 * rebuild presetList, validPresetList and cruisePresets and hand validPresetList to the
 * PresetListAdapter. Saving a preset is a chain: a snapshot dialog, an API registration, a PUT of
 * the image bytes to the returned URL, a confirmation, and then a device command, with
 * pendingBitmap and pendingPresetName held until onPresetSetResult runs. onCreateView builds the
 * view once and reuses rootView afterwards; the device must be resolved from the "uid" argument
 * before views, view state and adapter are set up, in that order.
 */
package com.cysatec.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.DialogManager;

import api.UbiaApiClient;

import cn.sylato.UBell.R;
import cn.sylato.activity.LiveViewNew;
import cn.sylato.base.BaseFragment;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.bean.PtzCruiseInfo;
import cn.sylato.bean.PtzPresetInfo;
import cn.sylato.bean.json.PtzSnapDownloadJson;
import cn.sylato.bean.json.PtzSnapUploadJson;
import cn.sylato.util.BitmapUtil;
import cn.sylato.util.FileUtils;
import cn.sylato.util.PermissionUtil;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.DialogUtil;
import cn.sylato.widget.PresetListAdapter;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import camera.CameraDevice;

import dao.DeviceDao;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import manager.DeviceManager;

/**
 * Acts as the click listener for tap-mode direction buttons and for the speed-level popup rows,
 * and as the adapter's swipe listener, receiving onDel, onItemClick and onSelect with positions
 * into validPresetList.
 */
public class PtzFragmentNew extends BaseFragment implements View.OnClickListener, PresetListAdapter.onSwipeListener {


    private View             rootView;
    /**
     * Set by loadDeviceFromArguments from DeviceManager; most methods here read it and its info
     * without a null check, so they depend on the "uid" argument resolving to a device.
     */
    private CameraDevice     deviceController;
    private String           deviceUid;
    private LiveViewNew      liveView;
    private DeviceInfo       deviceInfo;
    /**
     * Current lock state as this screen sees it; unLock flips it and sends 1 for locked and 0 for
     * unlocked.
     */
    private boolean          locked;
    private String           lockPassword;
    private int messageDelay = 300;
    /**
     * When true, unLock sends the stored lockPassword directly instead of opening the password
     * dialog.
     */
    private boolean passwordSet = false;
    /**
     * Milliseconds used three ways: the delay before the first hold-mode move command, the repeat
     * period while a button stays pressed, and the short-press threshold for ptztype 4.
     */
    int          moveDelay   = 300;
    //VIEWS
    public TextView presetButton;
    public TextView watchButton;
    public TextView resetButton;
    /* presetList start */
    private LinearLayout presetListLayout;
    private TextView presetTitle;
    private TextView cruiseButton;
    private ListView presetListView;
    private View presetFooterView;
    private PopupWindow levelPopup;
    private ImageView presetHideButton;

    // cruiseMode: 0--stop; 1--cruise
    private int cruiseMode;
    /**
     * Full slot table parsed from the device, including slots whose isValid is 0; addPreset and
     * onPresetSetResult look for free slots here.
     */
    private List<PtzPresetInfo.PtzPresetResp> presetList = new ArrayList<>();
    private PresetListAdapter presetAdapter;
    /**
     * Only the slots with isValid 1, kept as the adapter's data, so every position the adapter
     * reports is an index into this list.
     */
    private List<PtzPresetInfo.PtzPresetResp> validPresetList    = new ArrayList<>();
    /**
     * Local cruise route in send order; a preset's cruiseIndex is its position in this list, or -1
     * when it is not on the route.
     */
    private List<PtzCruiseInfo.PtzCruisePresetInfo> cruisePresets = new ArrayList<>();
    /**
     * Raw cruise table from the last applyCruiseInfo call, kept only as the source for rebuilding
     * cruisePresets.
     */
    private List<PtzCruiseInfo.PtzCruisePresetInfo>  cruiseInfoList = new ArrayList<>();
    private int                                     maxCruiseCount  = 10;
    /**
     * Set once the snapshot is confirmed; while it is non-null, onPresetSetResult treats the next
     * result as the newly saved preset rather than a cue to refresh cruise data.
     */
    public  Bitmap                                  pendingBitmap;
    public  String                                  pendingPresetName;
    /**
     * Read by the reset button to decide which calibration command, if any, to send; this class
     * never assigns it.
     */
    public  int     calibrateState;
    public  ImageView lockButton;
    public  ImageView ptzLockButton;
    public  LinearLayout ptzLayout;
    public  LinearLayout presetButtonLayout;
    public  ImageView upButton;
    public  ImageView downButton;
    public  ImageView leftButton;
    public  ImageView rightButton;
    public  ImageView levelImage;
    public  TextView  zoomText;
    public  ImageView zoomInImage;
    public  ImageView zoomOutImage;
    public  IndicatorSeekBar zoomSeekBar;
    public  RelativeLayout scaleBarLayout;
    public  RelativeLayout levelLayout;
    /**
     * Forwards msg.arg1 unchanged as the lens zoom value; returning false lets the Handler's own
     * handleMessage run as well.
     */
    public Handler   focusHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int mCurrentProgress = msg.arg1;
            deviceController.commander.setLensZoom(mCurrentProgress);
            return false;
        }
    });
    /*
     * 移动时延迟发送指令
     * */
    //Handler callback
    public  Handler moveHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    deviceController.commander.
                            setStorageConfig(0, deviceController.info.speedLevel);
                    break;
                case 1:
                case 2:
                case 3:
                case 6:
                    //发送指令
                    deviceController.commander.
                            setStorageConfig(msg.what, deviceController.info.speedLevel);

                    // Reposting the same what keeps the move going: a button held for 1 s sends
                    // the direction at roughly 300, 600 and 900 ms.
                    moveHandler.sendEmptyMessageDelayed(msg.what, moveDelay);
                    break;

                default:
                    break;
            }

            return false;
        }
    });
    /**
     * Set on each ACTION_DOWN so the release branch can measure how long the button was held.
     */
    long lastTouchTime;    //最后一次触摸时间
    //触摸移动ptz锁拖拽
    View.OnTouchListener moveTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Drops a pending what-1 message left from an earlier press before a new one
                    // can be scheduled.
                    moveHandler.removeMessages(1);
                    lastTouchTime = System.currentTimeMillis();
                    // Without ptz permission nothing is scheduled and the button keeps its normal
                    // image, but the release branch still runs its own check.
                    if (PermissionUtil.checkPermission(getActivity(), deviceController.info, PermissionUtil.permission_ptz)) {
                        // Stops the activity's pager from taking the drag as a page swipe while a
                        // direction is held; release turns this back off.
                        liveView.mViewPager.setNoScroll(true);
                        switch (view.getId()) {
                            case R.id.ptz_up_btn:
                                LogUtils.dTag("guo..", "ptz up,level=" + deviceController.info.speedLevel + ",direction=" + 1);
                                view.setBackgroundResource(R.mipmap.ptz_up_highlight);
                                // The first command waits moveDelay, so a press shorter than 300
                                // ms sends no direction from this path.
                                moveHandler.sendEmptyMessageDelayed(1, moveDelay);
                                break;
                            case R.id.ptz_down_btn:
                                view.setBackgroundResource(R.mipmap.ptz_down_highlight);
                                LogUtils.dTag("guo..", "ptz down,level=" + deviceController.info.speedLevel + ",direction=" + 2);
                                moveHandler.sendEmptyMessageDelayed(2, moveDelay);
                                break;
                            case R.id.ptz_right_btn:
                                LogUtils.dTag("guo..", "ptz right,level=" + deviceController.info.speedLevel + ",direction=" + 3);
                                view.setBackgroundResource(R.mipmap.ptz_right_highlight);
                                moveHandler.sendEmptyMessageDelayed(3, moveDelay);
                                break;
                            case R.id.ptz_left_btn:
                                LogUtils.dTag("guo..", "ptz left,level=" + deviceController.info.speedLevel + ",direction=" + 6);
                                view.setBackgroundResource(R.mipmap.ptz_left_highlight);
                                moveHandler.sendEmptyMessageDelayed(6, moveDelay);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    // Clears the repeat loop and any stop still queued from the previous release
                    // before deciding what to send now.
                    moveHandler.removeCallbacksAndMessages(null);
                    liveView.mViewPager.setNoScroll(false);
                    switch (view.getId()) {
                        case R.id.ptz_up_btn:
                            LogUtils.dTag("guo..", "ptz up stop");
                            view.setBackgroundResource(R.mipmap.ptz_up);
                            break;
                        case R.id.ptz_left_btn:
                            LogUtils.dTag("guo..", "ptz left stop");
                            view.setBackgroundResource(R.mipmap.ptz_left);
                            break;
                        case R.id.ptz_right_btn:
                            LogUtils.dTag("guo..", "ptz right stop");
                            view.setBackgroundResource(R.mipmap.ptz_right);
                            break;
                        case R.id.ptz_down_btn:
                            LogUtils.dTag("guo..", "ptz down stop");
                            view.setBackgroundResource(R.mipmap.ptz_down);
                            break;
                        default:
                            break;
                    }

                    // A stop is sent when the device reports no permission list, when that list
                    // contains ptz, or when owner is not 0; in every other case the method returns
                    // false and no stop goes out.
                    if (deviceController.info.permissions == null || deviceController.info.permissions
                            .contains(PermissionUtil.permission_ptz) || deviceInfo.owner != 0) {//ptz permission for Share
                        // Devices other than ptztype 4 only ever receive a stop here; how soon
                        // depends on the press length.
                        if (deviceController.info.ptztype != 4) {
                            long moveStopTime = System.currentTimeMillis();
                            // A 600 ms press posts the stop for 500 ms later, while a 1500 ms
                            // press sends it at once; any new press clears the queued stop through
                            // removeCallbacksAndMessages.
                            if ((moveStopTime - lastTouchTime) < 1000) {
                                moveHandler.sendEmptyMessageDelayed(0, 500);
                            } else {
                                deviceController.commander.
                                        setStorageConfig(0, deviceController.info.speedLevel);
                            }
                        } else {
                            long moveStopTime = System.currentTimeMillis();
                            // For ptztype 4 a press under moveDelay has sent no direction yet, so
                            // one command is sent instead, 41 for up, 42 down, 44 left and 43
                            // right; a 200 ms tap on up sends 41, and longer presses end with code
                            // 0.
                            if ((moveStopTime - lastTouchTime) < moveDelay) {//move time too short
                                switch (view.getId()) {
                                    case R.id.ptz_up_btn:
                                        deviceController.commander.setStorageConfig(41, deviceController.info.speedLevel);
                                        break;
                                    case R.id.ptz_down_btn:
                                        deviceController.commander.setStorageConfig(42, deviceController.info.speedLevel);
                                        break;
                                    case R.id.ptz_left_btn:
                                        deviceController.commander.setStorageConfig(44, deviceController.info.speedLevel);
                                        break;
                                    case R.id.ptz_right_btn:
                                        deviceController.commander.setStorageConfig(43, deviceController.info.speedLevel);
                                        break;
                                }
                            } else {
                                deviceController.commander.
                                        setStorageConfig(0, deviceController.info.speedLevel);
                            }
                        }
                    } else {
                        return false;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Binds the views and attaches their listeners; liveView is assigned near the end, which is
     * safe only because the listeners read it when events fire, not while they are being set.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        //layout views binding
        presetButton = (TextView) rootView.findViewById(R.id.ptz_preset_button);
        presetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPresetPanelVisible(true);
            }
        });
        watchButton = (TextView) rootView.findViewById(R.id.ptz_watch_button);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a wait dialog with arguments 4 and false before asking the device for
                // firmware info; this click handler never closes the dialog.
                showWaitDialog(getActivity(), 4, false);
                deviceController.commander.requestFirmwareInfo();
            }
        });
        resetButton = (TextView) rootView.findViewById(R.id.ptz_reset_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PermissionUtil.checkPermission(getActivity(), deviceController.info, PermissionUtil.permission_ptz)) {
                    // States 1, 3 and 5 ignore the tap; states 2, 7 and 8 send ptzCalibrate(2) and
                    // disable the button; every other value sends ptzCalibrate(1), shows the
                    // calibration overlay in mode 1 and requests its status.
                    switch (PtzFragmentNew.this.calibrateState) {
                        case 1:
                        case 3:
                        case 5:
                            return;
                        case 2:
                        case 7:
                        case 8:
                            deviceController.commander.ptzCalibrate(2);
                            PtzFragmentNew.this.resetButton.setEnabled(false);
                            return;
                        default:
                            deviceController.commander.ptzCalibrate(1);
                            liveView.showCalibration(true, 1);
                            liveView.getCalibrationStatus();
                            return;
                    }
                }
            }
        });
        presetListLayout = (LinearLayout) rootView.findViewById(R.id.ptz_preset_list_ll);
        // Consumes clicks on the open panel so they do not fall through to the views behind it.
        presetListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //do nothing
            }
        });
        presetTitle = (TextView) rootView.findViewById(R.id.ptz_preset_title);
        cruiseButton = (TextView) rootView.findViewById(R.id.ptz_cruise_button);
        cruiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.dTag("guo..startCruise", String.format("cruiseEnable=%s", cruiseMode));
                // Toggles between the two cruise modes; setCruiseMode(1) may refuse and leave
                // cruiseMode unchanged.
                if (cruiseMode == 1) {
                    setCruiseMode(0);
                } else {
                    setCruiseMode(1);
                }
            }
        });
        //PRESET LIST
        presetListView = (ListView) rootView.findViewById(R.id.ptz_preset_lv);
        //Click event
        presetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.dTag("guo..", "onItemClick position=" + i + ",presetRespList=" + presetList.size());
                // Every row click the ListView reports, including the add footer, starts a new
                // preset; the clicked position is only logged.
                addPreset();
            }
        });
        presetHideButton = (ImageView) rootView.findViewById(R.id.ptz_preset_hide);
        presetHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPresetPanelVisible(false);
            }
        });
        zoomSeekBar = (IndicatorSeekBar) rootView.findViewById(R.id.indicatorSeekBar);
        scaleBarLayout = (RelativeLayout) rootView.findViewById(R.id.scalebar_rl);
        lockButton = (ImageView) rootView.findViewById(R.id.lock_btn);
        ptzLockButton = (ImageView) rootView.findViewById(R.id.ptz_lock_btn);
        levelLayout = (RelativeLayout) rootView.findViewById(R.id.ptz_level_rl);
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLevelDialog();
            }
        });
        ptzLayout = (LinearLayout) rootView.findViewById(R.id.ptz_ll);
        presetButtonLayout = (LinearLayout) rootView.findViewById(R.id.ptz_preset_button_ll);
        upButton = (ImageView) rootView.findViewById(R.id.ptz_up_btn);
        downButton = (ImageView) rootView.findViewById(R.id.ptz_down_btn);
        leftButton = (ImageView) rootView.findViewById(R.id.ptz_left_btn);
        rightButton = (ImageView) rootView.findViewById(R.id.ptz_right_btn);
        levelImage = (ImageView) rootView.findViewById(R.id.ptz_level_img);
        zoomText = (TextView) rootView.findViewById(R.id.ptz_zoom_tv);
        zoomInImage = (ImageView) rootView.findViewById(R.id.ptz_zoomin_img);
        // With focus equal to 1 the press sends setCarrierSetting(1, 5) to the device; otherwise
        // the monitor zooms in. Releasing stops monitor zoom in both cases, and returning true
        // keeps ACTION_UP coming.
        zoomInImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogUtils.dTag("guo..onTouch", "event.getAction() = " + motionEvent.getAction());
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (deviceController.info.focus == 1) {
                            deviceController.commander.setCarrierSetting(1, 5);
                        } else {
                            liveView.monitor.zoom(1, null);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        liveView.monitor.stopZoom();
                        break;
                }

                return true;
            }
        });

        zoomOutImage = (ImageView) rootView.findViewById(R.id.ptz_zoomout_img);
        // Mirror of the zoom-in handler using 0 in place of 1 for both the device command and the
        // monitor zoom.
        zoomOutImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                LogUtils.dTag("guo..onTouch", "event.getAction() = " + motionEvent.getAction());
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (deviceController.info.focus == 1) {
                            deviceController.commander.setCarrierSetting(0, 5);
                        } else {
                            liveView.monitor.zoom(0, null);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        liveView.monitor.stopZoom();
                        break;
                }
                return true;
            }
        });
        liveView = (LiveViewNew) getActivity();
        zoomSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                LogUtils.dTag("guo..", "onStopTrackingTouch");
                float f = seekBar.getProgressFloat();
                f = f + 1;
                int mCurrentProgress = (int) (f * 10) ;
                try {
                    deviceController.commander.setLensZoom(mCurrentProgress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSeeking(SeekParams params) {
                float mzoom = params.progressFloat;
                if (params.fromUser) {
                    liveView.landScaleSeekBar.setProgress(params.progressFloat);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                // Marks the device as zooming when a drag begins; this listener never clears the
                // flag.
                deviceController.zooming = true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The footer is added only when the device's owner is 1 or the app is in AP mode, and it is
     * attached before setAdapter is called, as ListView has long required.
     */
    private void setupPresetAdapter() {
        //组件设置
        presetAdapter = new PresetListAdapter(getActivity(), deviceUid, deviceController.info.owner);
        presetAdapter.setOnSwipeListener(this);
        //footerView
        if ((deviceController != null && deviceController.info.owner == 1) || UbiaUtil.isAPMode(getContext())) {
            presetFooterView = getActivity().getLayoutInflater().inflate(R.layout.camera_list_foot, null);
            TextView addView = (TextView) presetFooterView.findViewById(R.id.add_tv);
            addView.setText(R.string.add_preset_position);
            presetListView.addFooterView(presetFooterView);
        }
        //适配器设置
        presetListView.setAdapter(presetAdapter);

    }

    /**
     * First step of saving a preset: register the snapshot with the API, upload the bytes to the
     * returned URL, confirm, then ask the device to store the position. The wait dialog opened in
     * showPresetSnapDialog is dismissed in the confirm step, or when the snapshot upload fails.
     */
    private void uploadPresetSnap(int index, final String name, final byte[] bytes) {
        // Builds a one-item request holding the name, slot index and device uid; bucket and
        // provider are not known yet and are filled in at the confirm step.
        PtzSnapUploadJson reqJson;
        reqJson = new PtzSnapUploadJson();
        PtzSnapUploadJson.ItemsBean itemsBean = new PtzSnapUploadJson.ItemsBean();
        itemsBean.setName(name);
        itemsBean.setPtz_index(index);
        itemsBean.setDevice_uid(deviceUid);
        List<PtzSnapUploadJson.ItemsBean> itemsBeans = new ArrayList<>();
        itemsBeans.add(itemsBean);
        reqJson.setItems(itemsBeans);
        UbiaApiClient.getInstance().putPresetSnap(getActivity(), reqJson, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                int code = response.optInt("code");
                LogUtils.dTag("guo..", "putPresetSnap response:" + response.toString());
                if (code == 0) {
                    Gson gson = new Gson();
                    PtzSnapUploadJson.Resp resp = gson.fromJson(response.toString(), PtzSnapUploadJson.Resp.class);
                    // Only the first returned snap entry is used, and the upload itself happens in
                    // uploadSnapToCloud; a non-zero code ends the chain here.
                    uploadSnapToCloud(resp.getData().getPtz_snaps().get(0).getSnap_url(),
                            resp.getData().getPtz_snaps().get(0).getBucket(),
                            resp.getData().getPtz_snaps().get(0).getCloud_provider(), index, name, bytes);
                }
                super.onSuccess(statusCode, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });

    }

    /**
     * Last cloud step: reports the same slot and name together with the bucket and provider
     * returned by putPresetSnap, so the API can match them to the uploaded bytes.
     */
    private void confirmPresetSnap(int index, String name, String bucket,
                                   String cloudProvider, byte[] bytes) {
        PtzSnapUploadJson reqJson;
        reqJson = new PtzSnapUploadJson();
        PtzSnapUploadJson.ItemsBean itemsBean = new PtzSnapUploadJson.ItemsBean();
        itemsBean.setName(name);
        itemsBean.setPtz_index(index);
        itemsBean.setDevice_uid(deviceUid);
        itemsBean.setBucket(bucket);
        itemsBean.setCloud_provider(cloudProvider);
        List<PtzSnapUploadJson.ItemsBean> itemsBeans = new ArrayList<>();
        itemsBeans.add(itemsBean);
        reqJson.setItems(itemsBeans);
        UbiaApiClient.getInstance().confirmPresetSnap(getActivity(), reqJson, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBytes) {
                try {
                    dismissWaitDialog(getActivity());
                    String response = new String(responseBytes);
                    LogUtils.dTag("guo..", "confirmPresetSnap response:" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // On code 0 the image and name are parked for onPresetSetResult, and
                    // setTextOverlay(index, 0, name) asks the device to store the position in that
                    // slot.
                    if (code == 0) {
                        pendingBitmap = BitmapUtil.byteToBitmap(bytes);
                        pendingPresetName = name;
                        deviceController.commander.setTextOverlay(index, 0, name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(i, headers, responseBytes);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(i, headers, responseBytes, throwable);
            }

        });

    }

    /**
     * Sends setTextOverlay with second argument 1 and an empty name after a cloud snapshot is
     * deleted; saving uses the same command with 0 and the preset name.
     */
    private void updatePresetSnap(int index) {
        deviceController.commander.setTextOverlay(index, 1, "");
    }

    /**
     * Fetches the cloud snapshot list for this device and starts one download per entry; an empty
     * list closes the wait dialog here, otherwise setSnapToList closes it.
     */
    private void requestPresetList() {
        PtzSnapDownloadJson downloadJson;
        downloadJson = new PtzSnapDownloadJson();
        downloadJson.setDevice_uid(deviceUid);
        UbiaApiClient.getInstance().getPresetSnap(getActivity(), downloadJson, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                int code = response.optInt("code");
                LogUtils.dTag("guo..", "getPresetSnap response:" + response.toString());
                if (code == 0) {
                    Gson gson = new Gson();
                    PtzSnapDownloadJson.Resp resp;
                    try {
                        resp = gson.fromJson(response.toString(), PtzSnapDownloadJson.Resp.class);
                        List<PtzSnapDownloadJson.Resp.DataBean.PtzSnapsBean> ptzSnapsBeans = resp.getData().getPtz_snaps();
                        if (ptzSnapsBeans.size() > 0) {
                            for (PtzSnapDownloadJson.Resp.DataBean.PtzSnapsBean ptzSnapsBean : ptzSnapsBeans) {
                                downloadSnap(ptzSnapsBean.getSnap_url(), ptzSnapsBean.getPtz_index());
                            }
                        } else {
                            dismissWaitDialog(getActivity());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                super.onSuccess(statusCode, response);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    //下载快照
    private void downloadSnap(String url, final int imgIndex) {
        Request request = new Request.Builder().url(url).get().build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call httpCall, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {

                // Codes below 300 are accepted except 203: 200 is decoded, while 203 and 404 are
                // only logged.
                if (response.code() != 203 && response.code() < 300) {
                    InputStream inputStream = response.body().byteStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    //读取
                    while ((len = inputStream.read(buffer)) != -1) {
                        //写入
                        byteArrayOutputStream.write(buffer, 0, len);
                        byteArrayOutputStream.flush();
                    }
                    Bitmap bitmap = BitmapUtil.byteToBitmap(byteArrayOutputStream.toByteArray());
                    setSnapToList(imgIndex, bitmap);

                } else {
                    LogUtils.dTag("guo..download", "fail");
                    LogUtils.dTag("guo..download", response.body().string());
                }
            }
        });
    }

    /**
     * Moves to the UI thread because it changes adapter data; the snapshot goes to the preset with
     * the same index, and a snapshot whose index matches no valid preset is dropped.
     */
    private void setSnapToList(final int imgIndex, final Bitmap bitmap) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (PtzPresetInfo.PtzPresetResp presetResp : validPresetList) {
                        if (presetResp.getIndex() == imgIndex) {
                            LogUtils.dTag("guo..", "setSnapToList:imgIndex=" + imgIndex + ".getIndex=" + presetResp.getIndex());
                            presetResp.setBitmap(bitmap);
                            LogUtils.dTag("guo..", "setSnapToList end");
                            presetAdapter.notifyDataSetChanged();
                            // Any matching snapshot closes the wait dialog, so it can close before
                            // later downloads finish.
                            dismissWaitDialog(getActivity());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The position is an index into validPresetList, and it is looked up again in the callback to
     * send the device update.
     */
    private void deletePresetSnap(final int position) {
        PtzSnapUploadJson reqJson;
        reqJson = new PtzSnapUploadJson();
        PtzSnapUploadJson.ItemsBean itemsBean = new PtzSnapUploadJson.ItemsBean();
        itemsBean.setPtz_index(validPresetList.get(position).getIndex());
        itemsBean.setDevice_uid(deviceUid);
        List<PtzSnapUploadJson.ItemsBean> itemsBeans = new ArrayList<>();
        itemsBeans.add(itemsBean);
        reqJson.setItems(itemsBeans);
        UbiaApiClient.getInstance().deletePresetSnap(getActivity(), reqJson, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                int code = response.optInt("code");
                LogUtils.dTag("guo..", "delPresetSnap response:" + response.toString());
                if (code == 0) {
                    updatePresetSnap(validPresetList.get(position).getIndex());
                }
                super.onSuccess(statusCode, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });

    }

    /**
     * Chooses the slot for a new preset: an empty table uses slot 0, otherwise the index of the
     * first slot with isValid 0 is used, so slots valid, valid, free give index 2. When no slot is
     * free, nothing happens.
     */
    private void addPreset() {
        if (presetList.size() == 0) {
            showPresetSnapDialog(0);
        } else {
            for (final PtzPresetInfo.PtzPresetResp temp : presetList) {
                if (temp.getIsValid() == 0) {
                    LogUtils.dTag("guo..", "addPreset.." + temp.getIndex());
                    showPresetSnapDialog(temp.getIndex());
                    return;
                }
            }
        }
    }

    /**
     * Resolves the device from the "uid" argument; a failed lookup is only logged and leaves
     * deviceController null.
     */
    private void loadDeviceFromArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                deviceUid = bundle.getString("uid");
                deviceController = DeviceManager.getDevice(deviceUid);
                deviceInfo = deviceController.info;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces presetList with the device's full table, rebuilds validPresetList from the slots
     * whose isValid is 1, and updates the footer before refreshing the adapter.
     */
    public void applyPresetData(String data) {
        LogUtils.dTag("guo..setPresetData", "json=" + data);
        Type type = new TypeToken<List<PtzPresetInfo.PtzPresetResp>>() {
        }.getType();
        Gson gson = new Gson();
        presetList = gson.fromJson(data, type);
        validPresetList.clear();
        presetAdapter.setData(validPresetList);
        for (PtzPresetInfo.PtzPresetResp ptzPresetResp : presetList) {
            if (ptzPresetResp.getIsValid() == 1) {
                validPresetList.add(ptzPresetResp);
            }
        }
        try {
            if (presetListView != null) {
                // The footer is removed once 16 presets are valid and added back when there are
                // fewer, so the add row shows only while a slot can still be filled.
                if (validPresetList.size() >= 16) {
                    if (presetListView.getFooterViewsCount() > 0) {
                        presetListView.removeFooterView(presetFooterView);
                    }
                } else {
                    if (presetListView.getFooterViewsCount() == 0) {
                        presetListView.addFooterView(presetFooterView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        presetAdapter.setData(validPresetList);
        // Starts two refreshes: requestPresetList pulls cloud snapshots into the new list, and
        // requestPresetListInternal asks the device for model info.
        requestPresetList();
        requestPresetListInternal();
    }

    /**
     * Reads the device's cruise table and enable flag; with swipe on only when cruise is off, the
     * preset rows cannot be edited during a cruise.
     */
    public void applyCruiseInfo(String data) {
        Gson gson = new Gson();
        PtzCruiseInfo info = gson.fromJson(data, PtzCruiseInfo.class);
        cruiseInfoList = info.getPtzCruisePresetInfo();
        cruiseMode = info.getUcEnable();
        if (cruiseMode == 0) {
            presetAdapter.setSwipeEnable(true);
        } else {
            presetAdapter.setSwipeEnable(false);
        }
        // Rebuilds the local route from the device's table. Each valid preset takes the first
        // enabled entry whose ucPreset matches its index. cruiseIndex is set to the entry's
        // position in cruisePresets, which is filled in validPresetList order.
        // Presets with no enabled entry get -1.
        cruisePresets.clear();
        for (PtzPresetInfo.PtzPresetResp resp : validPresetList) {
            resp.setCruiseIndex(-1);
            for (int i = 0; i < cruiseInfoList.size(); i++) {
                PtzCruiseInfo.PtzCruisePresetInfo temp = cruiseInfoList.get(i);
                int preset = temp.getUcPreset();
                if (preset == resp.getIndex()) {
                    if (temp.getUcEnable() == 1) {
                        resp.setCruiseIndex(cruisePresets.size());
                        cruisePresets.add(temp);
                        break;
                    }
                }
            }
        }
        presetAdapter.setData(validPresetList);
    }

    /**
     * Handles a preset result from the device. With a parked image it fills the first free slot;
     * without one it treats the result as a cue to refresh cruise data.
     */
    public void onPresetSetResult() {
        if (pendingBitmap != null) {
            try {
                // the new preset takes the first free slot
                for (int i = 0; i < presetList.size(); i++) {
                    PtzPresetInfo.PtzPresetResp presetResp = presetList.get(i);
                    if (presetResp.getIsValid() == 0) {
                        // The slot's index becomes its position in presetList, which matches
                        // addPreset's choice when each slot's index equals its position.
                        presetResp.setIndex(i);
                        presetResp.setName(pendingPresetName);
                        presetResp.setBitmap(pendingBitmap);
                        presetResp.setIsValid(1);
                        validPresetList.add(presetResp);
                        break;
                    }
                }
                // Sorting by index keeps the list in slot order after the new preset is appended,
                // so slots 0, 3 and a new 1 display as 0, 1, 3.
                Collections.sort(validPresetList, new Comparator<PtzPresetInfo.PtzPresetResp>() {
                    @Override
                    public int compare(PtzPresetInfo.PtzPresetResp first, PtzPresetInfo.PtzPresetResp second) {
                        return first.getIndex() - second.getIndex();
                    }
                });
                presetAdapter.setData(validPresetList);
                // Removes the footer when this addition reaches the 16-preset limit, the same
                // limit applyPresetData uses.
                if (validPresetList.size() == 16 && presetListView.getFooterViewsCount() > 0) {
                    presetListView.removeFooterView(presetFooterView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared after every attempt, including a failed one, so a later result is not
            // mistaken for this save.
            pendingBitmap = null;
        } else {
            startCruiseIfSupported();
        }
    }

    //preset panel show: true; hide: false
    private void setPresetPanelVisible(boolean visible) {
        if (visible) {
            presetTitle.setText(R.string.preset_position);
            cruiseButton.setVisibility(View.VISIBLE);
            zoomSeekBar.setEnabled(false);
            if (cruiseMode == 1) {
                cruiseButton.setText(R.string.end_cruis);
            } else {
                cruiseButton.setText(R.string.start_cruise);
            }
            presetListLayout.setVisibility(View.VISIBLE);
        } else {
            zoomSeekBar.setEnabled(true);
            presetListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends requestSensorInfo only when the device reports preset_cruise as 1; it is called at
     * setup and after any preset result without a pending image.
     */
    public void startCruiseIfSupported() {
        if (deviceController.info.preset_cruise == 1) {
            deviceController.commander.requestSensorInfo();
        }
    }

    //ptz 档位调节
    public void showLevelDialog() {
        View view = View.inflate(getActivity(), R.layout.dialog_ptz_level, null);
        float width = getResources().getDimension(R.dimen.x800);
        levelPopup = new PopupWindow(view, (int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
        levelPopup.setTouchable(true);
        levelPopup.setFocusable(true);
        levelPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        levelPopup.showAsDropDown(view, 100, 100);

        TextView low = (TextView) view.findViewById(R.id.ptz_low_tv);
        low.setOnClickListener(this);
        TextView medium = (TextView) view.findViewById(R.id.ptz_medium_tv);
        medium.setOnClickListener(this);
        TextView high = (TextView) view.findViewById(R.id.ptz_high_tv);
        high.setOnClickListener(this);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                levelPopup.dismiss();
            }
        });
        // Gives the grey background to whichever row matches the current speedLevel of 1, 2 or 3;
        // any other value highlights none.
        if (deviceController.info.speedLevel == 1) {
            low.setBackgroundColor(getResources().getColor(R.color.bg_gary_page));
        }
        if (deviceController.info.speedLevel == 2) {
            medium.setBackgroundColor(getResources().getColor(R.color.bg_gary_page));
        }
        if (deviceController.info.speedLevel == 3) {
            high.setBackgroundColor(getResources().getColor(R.color.bg_gary_page));
        }

    }

    /**
     * Serves two cases: tap-mode direction buttons send setMemoryMode with the same direction
     * codes as hold mode (1 up, 2 down, 6 left, 3 right), and level rows store speedLevel 1 to 3,
     * then send code 0 with the new level.
     */
    @Override
    public void onClick(View v) {
        if (PermissionUtil.checkPermission(getActivity(), deviceController.info, PermissionUtil.permission_ptz)) {
            switch (v.getId()) {
                case R.id.ptz_up_btn:
                    deviceController.commander.setMemoryMode(1);
                    break;
                case R.id.ptz_down_btn:
                    deviceController.commander.setMemoryMode(2);
                    break;
                case R.id.ptz_left_btn:
                    deviceController.commander.setMemoryMode(6);
                    break;
                case R.id.ptz_right_btn:
                    deviceController.commander.setMemoryMode(3);
                    break;
                case R.id.ptz_low_tv:
                    deviceController.info.speedLevel = 1;
                    levelPopup.dismiss();
                    deviceController.commander.setStorageConfig(0, deviceController.info.speedLevel);
                    break;
                case R.id.ptz_medium_tv:
                    deviceController.info.speedLevel = 2;
                    levelPopup.dismiss();
                    deviceController.commander.setStorageConfig(0, deviceController.info.speedLevel );
                    break;
                case R.id.ptz_high_tv:
                    deviceController.info.speedLevel = 3;
                    levelPopup.dismiss();
                    deviceController.commander.setStorageConfig(0, deviceController.info.speedLevel);
                default:
                    break;
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG, stores it as a thumbnail under key, and unless type is -1
     * also writes it to DCIM; the returned path is empty when bitmap is null, type is -1 or an
     * exception occurs.
     */
    private String saveSnapshot(String key, Bitmap bitmap, int type) {
        String saveSnapPath = "";
        if (bitmap != null) {
            byte[] bytes;
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                int limitKb = 200;
                // The size limit is 200 KB unless the full-quality JPEG exceeds 1 MB, in which
                // case it is half that size: a 3072 KB image gets a 1536 KB limit.
                if (out.toByteArray().length > 1024 * 1024) {
                    limitKb = out.toByteArray().length / 1024 / 2;
                }
                int quality = 100;
                // The first pass compresses again at quality 100, and each later pass lowers
                // quality by 10 until the output fits the limit.
                while (out.toByteArray().length > limitKb * 1024) {
                    out.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    quality -= 10;
                }
                bytes = out.toByteArray();
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                DeviceDao dao = new DeviceDao(getActivity());
                dao.saveThumbnail(key, bytes);
                // Type -1 stops after the database thumbnail, and this is how showWatchDialog
                // stores its image.
                if (type == -1) {
                    return saveSnapPath;
                }
                // From Android 11 the file is written through MediaStore and the path is only
                // built as a string; older versions write the file directly into the same folder.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    BitmapUtil.saveFileByMediaStore(getActivity(), key, Environment.DIRECTORY_DCIM, bytes);
                    saveSnapPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/iCamPlus/" + key;
                } else {
                    String photoDir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/iCamPlus/";
                    FileUtils.createFile(getActivity(), photoDir, key, bytes, bytes.length);
                    saveSnapPath = photoDir + key;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return saveSnapPath;
    }

    /**
     * Any dialog already showing through DialogManager is dismissed first, so only the preset
     * dialog is left on screen.
     */
    private void showPresetSnapDialog(final int index) {
        try {
            if (DialogManager.getInstance().getDialog() != null && DialogManager.getInstance().getDialog().isShowing()) {
                DialogManager.getInstance().getDialog().dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //callback预置位名称回调
        final Bitmap bitmap = liveView.getSnapshot();
        DialogManager.getInstance().showPresetAddDialog(getActivity(), bitmap, new DialogManager.PresetNameCallback() {
            @Override
            public void commit(String name) {
                showWaitDialog(getActivity());
                // The wait dialog shown here is closed later in the upload chain, not in this
                // callback.
                byte[] bytes = BitmapUtil.bitmapToBytes(bitmap);
                uploadPresetSnap(index, name, bytes);
            }
        });
    }

    /**
     * Shows the image saved under "watch_" plus the device uid, or no image when none is stored,
     * with position passed through to the dialog.
     */
    public void showWatchDialog(int position) {
        final String key = String.format("watch_%s", deviceController.getUid());
        DeviceDao dao = new DeviceDao(getActivity());
        byte[] watchSnapbytes = dao.getThumbnail(key);
        Bitmap bitmap = null;
        if (watchSnapbytes != null) {
            bitmap = BitmapFactory.decodeByteArray(watchSnapbytes, 0, watchSnapbytes.length);
        }
        DialogManager.getInstance().showPresetWatchDialog(getActivity(), position, bitmap, new DialogManager.PresetWatchCallback() {
            @Override
            public void onSettingClick(ImageView imageView) {
                try {
                    Bitmap bitmap = liveView.getSnapshot();
                    imageView.setImageBitmap(bitmap);
                    // Takes a new frame, shows it and saves it only as a thumbnail under the same
                    // key, so the next dialog opens with it, then sends sendFormatSd.
                    saveSnapshot(key, bitmap, -1);
                    deviceController.commander.sendFormatSd();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onConfirm() {
                deviceController.commander.setDigitalZoom(1, 30);
            }

            @Override
            public void cancel() {
                deviceController.commander.setDigitalZoom(0, 0);
            }
        });
    }

    /**
     * Applies the device's capability flags to the panel: focus controls, preset and watch
     * buttons, lock buttons, and whether the direction buttons work in tap or hold mode.
     */
    public void updateViewState() {
        if (deviceController != null) {
            if (zoomSeekBar != null && deviceController.info.focus == 1) {
                zoomText.setText(R.string.live_adjust_focus);
                scaleBarLayout.setVisibility(View.VISIBLE);
                // A zero maximum is replaced with 120, which gives both bars a maximum of (120 −
                // 10) / 10 = 11 and keeps the lens range at 10 to 120.
                if (deviceController.info.usAfLensZoomMax == 0) {
                    deviceController.info.usAfLensZoomMax = 120;
                }
                zoomSeekBar.setMax((deviceController.info.usAfLensZoomMax - 10) / 10.0f);
                zoomSeekBar.setTickCount(12);
                liveView.landScaleSeekBar.setMax((deviceController.info.usAfLensZoomMax - 10) / 10.0f);
                liveView.landScaleSeekBar.setTickCount(12);
                deviceController.commander.requestLensZoom();
                if (deviceController.info.ptz == 0) {
                    ptzLayout.setVisibility(View.GONE);
                    presetButtonLayout.setVisibility(View.GONE);
                }
                if (deviceController.info.hide_times == 1) {
                    zoomSeekBar.hideThumbText(true);
                }
            }

            // Without preset cruise, ptztype 4 hides only the watch and preset buttons, and every
            // other type hides the whole preset row.
            if (deviceController.info.preset_cruise == 0) {
                if (deviceController.info.ptztype == 4) {
                    watchButton.setVisibility(View.GONE);
                    presetButton.setVisibility(View.GONE);
                } else {
                    presetButtonLayout.setVisibility(View.GONE);
                }
            }
            if (deviceController.info.hide_times == 1) {
                resetButton.setVisibility(View.GONE);
            }
            // With lock support, a ptz device shows the separate PTZ lock button, while other
            // devices hide the direction pad and show a lock button whose image follows
            // lockStatus.
            if (deviceController.info.lock == 1) {
                if (deviceController.info.ptz == 1) {
                    ptzLockButton.setVisibility(View.VISIBLE);
                } else {
                    if (deviceController.info.lockStatus == 1) {
                        locked = true;
                        lockButton.setBackgroundResource(R.mipmap.lock_open_img);
                    } else {
                        lockButton.setBackgroundResource(R.mipmap.lock_close_img);
                    }
                    ptzLayout.setVisibility(View.GONE);
                    lockButton.setVisibility(View.VISIBLE);
                }
            }
            // speedLevel 0 on a device other than ptztype 4 uses tap mode, where one click sends
            // one setMemoryMode; everything else uses hold mode with moveTouchListener and shows
            // the zoom row, plus the level row when ptz is 1 or more.
            if (deviceController.info.speedLevel == 0 && deviceController.info.ptztype != 4) {
                upButton.setOnClickListener(this);
                downButton.setOnClickListener(this);
                leftButton.setOnClickListener(this);
                rightButton.setOnClickListener(this);
                upButton.setOnClickListener(this);
                rootView.findViewById(R.id.ptz_up_btn).setOnClickListener(this);
                rootView.findViewById(R.id.ptz_down_btn).setOnClickListener(this);
                rootView.findViewById(R.id.ptz_right_btn).setOnClickListener(this);
                rootView.findViewById(R.id.ptz_left_btn).setOnClickListener(this);
            } else {
                if (deviceController.info.ptz >= 1) {
                    rootView.findViewById(R.id.ptz_level_rl).setVisibility(View.VISIBLE);
                }
                rootView.findViewById(R.id.ptz_zoom_ll).setVisibility(View.VISIBLE);
                upButton.setOnTouchListener(moveTouchListener);
                downButton.setOnTouchListener(moveTouchListener);
                leftButton.setOnTouchListener(moveTouchListener);
                rightButton.setOnTouchListener(moveTouchListener);
                rootView.findViewById(R.id.ptz_up_btn).setOnTouchListener(moveTouchListener);
                rootView.findViewById(R.id.ptz_down_btn).setOnTouchListener(moveTouchListener);
                rootView.findViewById(R.id.ptz_right_btn).setOnTouchListener(moveTouchListener);
                rootView.findViewById(R.id.ptz_left_btn).setOnTouchListener(moveTouchListener);
            }
            // Devices that report ptz 0 never show the preset row, whatever the earlier branches
            // set.
            if (deviceController.info.ptz == 0) {
                presetButtonLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Asks the device for model info as the device-side part of a preset refresh.
     */
    private void requestPresetListInternal() {
        deviceController.commander.requestModelInfo();
    }

    /**
     * Starting a cruise needs at least two route entries, so a route of one gives a message and
     * nothing is sent; stopping always sends.
     */
    private void setCruiseMode(int type) {
        try {
            if (type == 1) {
                LogUtils.dTag("guo..", "startCruise:size=" + cruisePresets.size());
                if (cruisePresets.size() <= 1) {
                    getHelper().showMessage(R.string.cruise_preset_position_tip);
                    return;
                }
                cruiseMode = 1;
                presetAdapter.setSwipeEnable(false);
                cruiseButton.setText(R.string.end_cruis);
            } else {
                cruiseMode = 0;
                presetAdapter.setSwipeEnable(true);
                cruiseButton.setText(R.string.start_cruise);
            }
            // The 68-byte frame has type in byte 0, then 4-byte entries from offset 4 holding the
            // preset, delay 3 and enable 1, which leaves room for 16 entries; two presets 2 and 5
            // fill bytes 4 to 6 and 8 to 10.
            byte[] buf = new byte[68];
            buf[0] = (byte) type;
            int addCount = 0;
            for (int i = 0; i < cruisePresets.size(); i++) {
                buf[4 + addCount] = (byte) cruisePresets.get(i).getUcPreset();
                buf[5 + addCount] = 3;
                buf[6 + addCount] = 1;
                LogUtils.dTag("guo..CRUISE_GET_RESP", String.format("ucPreset=%s,delay=%s,enable=%s",
                        buf[4 + addCount], buf[5 + addCount], buf[6 + addCount]));
                addCount += 4;
            }
            deviceController.commander.sendRawData(buf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the state and sends setIndexedName with the new state and the password, either at once
     * when passwordSet is true or after the user enters a password.
     */
    public void unLock(View v) {
        if (PermissionUtil.checkPermission(getActivity(), deviceController.info, PermissionUtil.permission_lock)) {
            // The lock state is flipped before the command is sent, and setLock is given the new
            // state; cancelling the password dialog flips it back.
            locked = !this.locked;
            int lockStatus = this.locked ? 1 : 0;
            if (passwordSet) {
                deviceController.commander.setIndexedName(lockStatus, lockPassword);
            } else {
                DialogUtil.getInstance().showLockPwdEditTipDialog(getActivity(), getString(R.string.setting_lock_pwd),
                        new DialogUtil.DialogCallback() {
                            @Override
                            public void commit() {
                            }

                            @Override
                            public void cancel() {
                                PtzFragmentNew.this.locked = !PtzFragmentNew.this.locked;
                            }

                            @Override
                            public void commit(String text) {
                                // The entered text is kept in lockPassword and sent with the state
                                // that was flipped before the dialog opened.
                                lockPassword = text;
                                deviceController.commander.setIndexedName(PtzFragmentNew.this.locked ? 1 : 0, lockPassword);
                            }
                        });
            }
        }
    }

    //uploadSnap
    private void uploadSnapToCloud(String url, final String bucket, final String cloudProvider, final int index, final String name, final byte[] bytes) {
        LogUtils.dTag("guo..", "uploadSnap url:" + url);
        Request request = new Request.Builder().url(url).put(RequestBody.Companion.create(bytes)).build();
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call httpCall, IOException e) {
                e.printStackTrace();
                dismissWaitDialog(getActivity());
                getHelper().showMessage(R.string.login_neterror);
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                // OkHttp allows a body to be read only once, and it is read here just for the log.
                LogUtils.dTag("guo..response", response.body().string());
                // Only a successful upload moves on to confirmation.
                if (response.isSuccessful()) {
                    confirmPresetSnap(index, name, bucket, cloudProvider, bytes);
                } else {
                    dismissWaitDialog(getActivity());
                }
            }
        });
    }

    /**
     * Opens the wait dialog before the cloud delete; the delete callback does not close it.
     */
    @Override
    public void onDel(int position) {
        showWaitDialog(getActivity());
        deletePresetSnap(position);
    }

    @Override
    public void onItemClick(int position, int mode) {
        LogUtils.dTag("guo..", "onItemClick position=" + position + ",mode=" + mode);
        if (cruiseMode == 1) {
            getHelper().showMessage(R.string.ptz_cruising);
        } else {
            LogUtils.dTag("guo..", String.format("CruiseIndex=%s,size=%s",
                    validPresetList.get(position).getCruiseIndex(), cruisePresets.size()));
            deviceController.commander.setCameraMode(validPresetList.get(position).getIndex());
        }
    }

    @Override
    public void onSelect(int position) {
        if (cruiseMode == 1) {
            //is cruising
            getHelper().showMessage(R.string.ptz_cruising);

        } else {
            // A preset not on the route is appended with delay 3 and enable 1, and its cruiseIndex
            // becomes the new last position.
            if (validPresetList.get(position).getCruiseIndex() == -1) {
                PtzCruiseInfo t = new PtzCruiseInfo();
                PtzCruiseInfo.PtzCruisePresetInfo info = t.new PtzCruisePresetInfo();
                info.setUcPreset(validPresetList.get(position).getIndex());
                info.setUcEnable(1);
                info.setUcDelaySec(3);
                cruisePresets.add(info);
                validPresetList.get(position).setCruiseIndex(cruisePresets.size() - 1);
            } else if ((validPresetList.get(position).getCruiseIndex() + 1) >= cruisePresets.size()) {
                validPresetList.get(position).setCruiseIndex(-1);
                //认为是追加到list最后
                cruisePresets.remove(cruisePresets.size() - 1);
            }
            LogUtils.dTag("guo..", "cruiseDataList size=" + cruisePresets.size());
            presetAdapter.setData(validPresetList);
            byte[] buf = new byte[68];
            buf[0] = (byte) 0;
            int addCount = 0;
            for (int i = 0; i < cruisePresets.size(); i++) {
                buf[4 + addCount] = (byte) cruisePresets.get(i).getUcPreset();
                buf[5 + addCount] = 3;
                buf[6 + addCount] = 1;
                LogUtils.dTag("guo..CRUISE_GET_RESP", String.format("ucPreset=%s,delay=%s,enable=%s",
                        buf[4 + addCount], buf[5 + addCount], buf[6 + addCount]));
                addCount = addCount + 4;
            }
            deviceController.commander.sendRawData(buf);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (rootView != null) {
            //cache view
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.view_ptz_new, null);
            LogUtils.dTag("guo..", "ptzFragment ..onCreateView.");
            // The order matters: the device must exist before listeners and view state use it,
            // views must be bound before updateViewState and the adapter touch them, and liveView
            // must be set in initView before updateViewState reads its landscape bar.
            loadDeviceFromArguments();
            initView();
            updateViewState();
            setupPresetAdapter();
            startCruiseIfSupported();
        }

        return rootView;
    }
}
