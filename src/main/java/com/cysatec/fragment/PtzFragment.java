/*
 * Drives the pan-tilt-zoom panel shown over a live camera view. It covers direction buttons, a
 * zoom or focus slider, a speed-level popup, a lock toggle, and a list of saved preset positions
 * that can be chained into a cruise sequence. Capability flags on controller.info decide in
 * updateControls which controls appear, and whether direction buttons send one command per click
 * or keep repeating commands through ptzRepeatHandler while held. Adding a preset is a chain of
 * asynchronous steps: showSnapDialog, putPresetSnap, uploadSnap, then confirmPresetSnap, which
 * leaves the image in pendingSnapshot for addPresetFromSnap to move into the list. Preset and
 * cruise JSON come in through parsePresetData and parseCruiseInfo, which fill allPresets,
 * validPresets and cruiseList; the adapter callbacks then read and change these lists.
 */
package com.cysatec.fragment;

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

import api.UbiaApiClient;
import app.dialog.DialogManager;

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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import camera.CameraDevice;

import dao.DeviceDao;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import manager.DeviceManager;

/**
 * Implements the adapter's onSwipeListener so that delete, tap and select gestures on preset rows
 * arrive as onDel, onItemClick and onSelect, each with a position in validPresets.
 */
public class PtzFragment extends BaseFragment implements View.OnClickListener,PresetListAdapter.onSwipeListener {

    private View rootView;
    private CameraDevice controller;
    private String deviceUid;
    public ImageView lockButton;
    private boolean passwordSet = false;
    private String lockPassword;
    /**
     * Lock state that unLock toggles before sending it. updateControls sets it to true when the
     * device reports lockStatus 1.
     */
    private boolean locked;
    private LinearLayout controlLayout;
    private TextView watchButton;
    private TextView resetButton;
    private TextView presetButton;
    public ImageView ptzLockButton;
    private LinearLayout presetListLayout;
    private ListView presetListView;
    private DeviceInfo deviceInfo;
    public LinearLayout ptzLayout;
    public LinearLayout presetButtonLayout;
    public ImageView upButton;
    public ImageView downButton;
    public ImageView levelImage;
    public ImageView leftButton;
    public ImageView rightButton;
    private PresetListAdapter presetAdapter;
    /**
     * Every preset slot from the last parsePresetData call, including slots with isValid 0.
     * addPreset and addPresetFromSnap pick the first such free slot.
     */
    private List<PtzPresetInfo.PtzPresetResp> allPresets = new ArrayList<>();
    /**
     * Only the slots with isValid 1. This exact list is handed to the adapter, so adapter
     * positions index into it and getIndex gives the device-side preset number.
     */
    private List<PtzPresetInfo.PtzPresetResp> validPresets = new ArrayList<>();
    /**
     * Cruise entries in sequence order. Each valid preset's cruiseIndex is its position in this
     * list, or -1 when it is not part of the cruise; setCruiseMode and onSelect serialise this
     * list to the device.
     */
    private List<PtzCruiseInfo.PtzCruisePresetInfo> cruiseList = new ArrayList<>();
    /**
     * Raw cruise entries from the most recent parseCruiseInfo call, before filtering down to
     * enabled presets.
     */
    private List<PtzCruiseInfo.PtzCruisePresetInfo> cruisePresetInfos = new ArrayList<>();
    /**
     * Image of a preset that the server has just confirmed. addPresetFromSnap consumes it and
     * resets it to null, and its null check decides which branch that method takes.
     */
    public Bitmap pendingSnapshot;
    public String pendingPresetName;

    private ImageView presetHideButton;
    private View addPresetFooter;
    private TextView presetTitle;
    private int defaultDelay = 300;
    /**
     * 1 while the device is cruising, otherwise 0. While it is 1, row swiping is disabled and
     * preset taps and selections only show a message.
     */
    private int cruiseMode;
    private TextView cruiseButton;
    private PopupWindow levelPopup;

    /**
     * Opens the naming dialog for the first slot in allPresets whose isValid is 0, using that
     * slot's own index. For example, with validity flags [1, 1, 0, 0] the third slot's getIndex is
     * used. An empty allPresets uses index 0, and when every slot is valid nothing happens.
     */
    private void addPreset(){
        if(allPresets.size()!=0) {
            for (PtzPresetInfo.PtzPresetResp preItem : allPresets) {
                if(preItem.getIsValid()==0){
                    LogUtils.dTag("trace..", "addPreset.." + preItem.getIndex());
                    showSnapDialog(preItem.getIndex());
                    break;
                }
            }
        }else{
            showSnapDialog(0);
        }
    }

    /**
     * Last step of adding a preset: registers the uploaded image with the server under this name,
     * index, bucket and cloud provider. When the reply code is 0, it keeps the image and name for
     * addPresetFromSnap and tells the device to store the preset under that name.
     */
    private void confirmPresetSnap(int index,String name,String bucket,String cloudProvider,byte[] img){
        PtzSnapUploadJson ptzJson = new PtzSnapUploadJson();

        PtzSnapUploadJson.ItemsBean itemsBean = new PtzSnapUploadJson.ItemsBean();
        itemsBean.setName(name);
        itemsBean.setPtz_index(index);
        itemsBean.setDevice_uid(deviceUid);
        itemsBean.setBucket(bucket);
        itemsBean.setCloud_provider(cloudProvider);
        List<PtzSnapUploadJson.ItemsBean> list = new ArrayList<>();
        list.add(itemsBean);
        ptzJson.setItems(list);
        UbiaApiClient.getInstance().confirmPresetSnap(getActivity(), ptzJson, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    // Runs before the JSON is parsed, so any successful HTTP reply clears the wait
                    // dialog, even a malformed one or one with a non-zero code.
                    dismissWaitDialog(getActivity());

                    String result = new String(responseBody);
                    LogUtils.dTag("trace..", "confirmPresetSnap response:" + result);
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if(code==0){
                        // The bytes are the same snapshot that was uploaded, decoded back into a
                        // Bitmap for the list row.
                        pendingSnapshot = BitmapUtil.byteToBitmap(img);
                        pendingPresetName = name;
                        // Mode 0 with a name is used here to store a preset; deletePresetOnDevice
                        // uses mode 1 with an empty name for the same index.
                        controller.commander.setTextOverlay(index, 0, name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        });
    }

    /**
     * position is an adapter position. It is turned into the device preset number through
     * validPresets, sent to the server for deletion, and only after a reply code of 0 is the
     * preset removed on the device. This method does not remove the entry from validPresets.
     */
    private void deletePresetSnap(int index){
        PtzSnapUploadJson ptzJson = new PtzSnapUploadJson();
        PtzSnapUploadJson.ItemsBean itemsBean = new PtzSnapUploadJson.ItemsBean();
        itemsBean.setPtz_index(validPresets.get(index).getIndex());
        itemsBean.setDevice_uid(deviceUid);
        List<PtzSnapUploadJson.ItemsBean> list = new ArrayList<>();
        list.add(itemsBean);
        ptzJson.setItems(list);
        UbiaApiClient.getInstance().deletePresetSnap(getActivity(), ptzJson, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                int code = response.optInt("code");
                LogUtils.dTag("trace..", "delPresetSnap response:" + response.toString());
                if(code==0){
                    // validPresets is read again inside the callback, so the list must not change
                    // between the request and the reply for the same preset to be deleted on the
                    // device.
                    deletePresetOnDevice(validPresets.get(index).getIndex());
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
     * Clears the device-side preset by sending setTextOverlay in mode 1 with an empty name.
     */
    private void deletePresetOnDevice(int index){
        controller.commander.setTextOverlay(index, 1, "");
    }

    /**
     * Fetches one preset thumbnail from a server-provided URL with a fresh OkHttpClient. The
     * callback runs on an OkHttp worker thread, so the decoded image is handed to setSnapToList,
     * which switches to the UI thread. Network failures are only printed.
     */
    private void downloadSnap(String url,int imgIndex){
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        OkHttpClient httpClient = new OkHttpClient();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Accepts statuses below 300 except 203. For example, 200 is decoded while 203 or
                // 404 only log the body.
                if(response.code()!=203&&response.code()<300) {
                    InputStream is = response.body().byteStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[2048];
                    int len = 0;
                    // Copies the whole body into memory in 2048-byte chunks so the image can be
                    // decoded from a single byte array.
                    while ((len = is.read(buf)) != -1) {
                        baos.write(buf, 0, len);
                        baos.flush();
                    }
                    Bitmap bitmap = BitmapUtil.byteToBitmap(baos.toByteArray());
                    setSnapToList(imgIndex, bitmap);
                }else{
                    LogUtils.dTag("trace..download", "fail");
                    LogUtils.dTag("trace..download", response.body().string());
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Posts to the UI thread because it is called from the download thread and touches adapter
     * data. Every valid preset whose index equals imgIndex gets the bitmap. If the fragment is
     * detached, the null activity makes runOnUiThread throw, and the catch prints it.
     */
    private void setSnapToList(final int imgIndex, final Bitmap bitmap){
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (PtzPresetInfo.PtzPresetResp preItem : validPresets) {
                        if (preItem.getIndex() == imgIndex) {
                            LogUtils.dTag("trace..", "setSnapToList:imgIndex=" + imgIndex + ".getIndex=" + preItem.getIndex());
                            preItem.setBitmap(bitmap);
                            LogUtils.dTag("trace..", "setSnapToList end");
                            presetAdapter.notifyDataSetChanged();
                            // Each finished download dismisses the wait dialog, so the first
                            // matching image to arrive is enough to clear it.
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
     * Asks the server which presets of this device have stored snapshots. When the reply code is
     * 0, one downloadSnap is started per returned URL with its preset index.
     */
    private void fetchPresetSnaps(){
        PtzSnapDownloadJson ptzJson = new PtzSnapDownloadJson();
        ptzJson.setDevice_uid(deviceUid);
        UbiaApiClient.getInstance().getPresetSnap(getActivity(), ptzJson, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                int code = response.optInt("code");
                LogUtils.dTag("trace..", "getPresetSnap response:" + response.toString());

                if(code==0) {
                    try {
                        PtzSnapDownloadJson.Resp presets = new Gson().fromJson(response.toString(), PtzSnapDownloadJson.Resp.class);
                        List<PtzSnapDownloadJson.Resp.DataBean.PtzSnapsBean> ptzSnapsBeanList = presets.getData().getPtz_snaps();

                        // An empty list has nothing to download, so the wait dialog is dismissed
                        // here. Otherwise setSnapToList dismisses it as images arrive.
                        if(ptzSnapsBeanList.size()>0) {
                            for (PtzSnapDownloadJson.Resp.DataBean.PtzSnapsBean itemBean : ptzSnapsBeanList) {
                                downloadSnap(itemBean.getSnap_url(), itemBean.getPtz_index());
                            }
                        }else{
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

    /**
     * Creates the preset adapter, passing the owner flag, and registers this fragment as its swipe
     * listener. Does nothing when the device lookup failed.
     */
    private void setupPresetList(){
        if(controller!=null) {

            presetAdapter = new PresetListAdapter(getActivity(), deviceUid, controller.info.owner);
            presetAdapter.setOnSwipeListener(this);
            // Only owners (owner == 1) get the "add preset" footer, so other users cannot start
            // addPreset from the list.
            if (controller.info.owner == 1) {
                addPresetFooter = getActivity().getLayoutInflater().inflate(R.layout.camera_list_foot, null);
                TextView addTextView = (TextView) addPresetFooter.findViewById(R.id.add_tv);
                addTextView.setText(R.string.add_preset_position);
                // The footer is added before setAdapter, which older platform versions of ListView
                // require. parsePresetData later removes and re-adds this same view.
                presetListView.addFooterView(addPresetFooter);
            }
            presetListView.setAdapter(presetAdapter);
        }
    }

    /**
     * Second step of adding a preset: registers the name and index with the server. On code 0 the
     * reply's first ptz_snaps entry supplies the upload URL, bucket and cloud provider, which go
     * to uploadSnap along with the image bytes.
     */
    private void putPresetSnap(int index, String name, byte[] img){
        PtzSnapUploadJson ptzJson = new PtzSnapUploadJson();
        PtzSnapUploadJson.ItemsBean itemsBean = new PtzSnapUploadJson.ItemsBean();
        itemsBean.setName(name);
        itemsBean.setPtz_index(index);
        itemsBean.setDevice_uid(deviceUid);
        List<PtzSnapUploadJson.ItemsBean> list = new ArrayList<>();
        list.add(itemsBean);
        ptzJson.setItems(list);
        UbiaApiClient.getInstance().putPresetSnap(getActivity(), ptzJson, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                int code = response.optInt("code");
                LogUtils.dTag("trace..", "putPresetSnap response:" + response.toString());
                if(code==0) {
                    // Only element 0 is read because exactly one item was sent in the request.
                    PtzSnapUploadJson.Resp presets = new Gson().fromJson(response.toString(), PtzSnapUploadJson.Resp.class);
                    uploadSnap(presets.getData().getPtz_snaps().get(0).getSnap_url(), presets.getData().getPtz_snaps().get(0).getBucket(), presets.getData().getPtz_snaps().get(0).getCloud_provider(), index, name, img);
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
     * Reads the device uid from the fragment arguments and looks up the live device. An exception
     * during the lookup is printed, leaving deviceInfo unset. Later code guards on controller
     * being non-null.
     */
    private void loadDeviceArgs(){
        Bundle args = getArguments();
        if(args != null) {
            try {
                deviceUid = args.getString("uid");
                controller = DeviceManager.getDevice(deviceUid);
                deviceInfo = controller.info;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds every view and wires its listeners. It must run before updateControls and
     * setupPresetList, which use these fields. It also takes liveView by casting the host
     * activity, so the fragment must be hosted by LiveViewNew.
     */
    private void initView(){
        controlLayout = (LinearLayout) rootView.findViewById(R.id.control_rl);

        presetButton = (TextView) rootView.findViewById(R.id.ptz_preset_button);
        presetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPresetPanel(true);
            }
        });

        watchButton = (TextView) rootView.findViewById(R.id.ptz_watch_button);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wait dialog stays up until showWatchDialog dismisses it; the button itself
                // only sends requestFirmwareInfo.
                showWaitDialog(getActivity(), 4, false);
                if(controller!=null) {
                    controller.commander.requestFirmwareInfo();
                }
            }
        });

        resetButton = (TextView) rootView.findViewById(R.id.ptz_reset_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.commander.sendSdFormat();
            }
        });

        presetListLayout = (LinearLayout) rootView.findViewById(R.id.ptz_preset_list_ll);
        // The empty listener makes the panel consume taps, so they do not fall through to controls
        // underneath it.
        presetListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        presetTitle = (TextView) rootView.findViewById(R.id.ptz_preset_title);
        cruiseButton = (TextView) rootView.findViewById(R.id.ptz_cruise_button);
        cruiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles cruising: mode 1 sends stop (0), and any other value sends start (1).
                // setCruiseMode may refuse to start.
                int cruiseEnable = cruiseMode;
                LogUtils.dTag("trace..startCruise", String.format("cruiseEnable=%s", cruiseEnable));
                if (cruiseEnable == 1) {
                    setCruiseMode(0);
                } else {
                    setCruiseMode(1);
                }
            }
        });

        presetListView = (ListView) rootView.findViewById(R.id.ptz_preset_lv);
        // The position is ignored, so any item click, including one on the footer, goes to
        // addPreset.
        presetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.dTag("trace..", "onItemClick position=" + i + ",presetRespList=" + allPresets.size());
                addPreset();
            }
        });

        presetHideButton = (ImageView) rootView.findViewById(R.id.ptz_preset_hide);
        presetHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPresetPanel(false);
            }
        });

        zoomSeekBar = (IndicatorSeekBar)rootView.findViewById(R.id.indicatorSeekBar);
        scalebarLayout = (RelativeLayout) rootView.findViewById(R.id.scalebar_rl);
        lockButton = (ImageView) rootView.findViewById(R.id.lock_btn);
        ptzLockButton = (ImageView) rootView.findViewById(R.id.ptz_lock_btn);
        levelLayout = (RelativeLayout)rootView.findViewById(R.id.ptz_level_rl);
        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        zoomInImage =    (ImageView) rootView.findViewById(R.id.ptz_zoomin_img);
        zoomInImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.dTag("trace..onTouch", "event.getAction() = " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Press handling takes one of three paths. Focus-capable devices (focus 1)
                        // get setCarrierSetting(1, 5). Devices with vrexttype 3 mark zooming and
                        // let the monitor drive the seek bar. All others zoom the local picture
                        // with no bar.
                        if(controller.info.focus ==1) {
                            controller.commander.setCarrierSetting(1,5);
                        }else if(controller.info.vrexttype==3){
                            controller.zooming = true;
                            liveView.monitor.zoom(1, zoomSeekBar);
                        }else{
                            liveView.monitor.zoom(1, null);
                        }
                        break;
                    // On release, vrexttype 3 devices without focus get the final bar position as
                    // a lens value. It goes through zoomHandler after 300 ms, and any pending
                    // value is dropped first, so only the latest value is sent.
                    case MotionEvent.ACTION_UP:
                        liveView.monitor.stopZoom();
                        if(controller.info.vrexttype==3&&controller.info.focus==0) {
                            // The bar is zero-based while lens values start at 10. For example,
                            // progress 2.5 gives 3.5, and the message carries 35.
                            float sectionValue = zoomSeekBar.getProgressFloat() + 1;
                            zoomHandler.removeMessages(0);
                            Message message = new Message();
                            message.arg1 = (int) (sectionValue * 10.0F);
                            message.what = 0;
                            zoomHandler.sendMessageDelayed(message, 300);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Same as zoom-in, but with direction 0. On release it sends setLensZoom at once instead
        // of going through zoomHandler.
        zoomOutImage =  (ImageView) rootView.findViewById(R.id.ptz_zoomout_img);
        zoomOutImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.dTag("trace..onTouch", "event.getAction() = " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if(controller.info.focus ==1) {
                            controller.commander.setCarrierSetting(0,5);
                        }else if(controller.info.vrexttype==3){
                            liveView.monitor.zoom(0, zoomSeekBar);
                            controller.zooming = true;
                        }else{
                            liveView.monitor.zoom(0, null);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        liveView.monitor.stopZoom();
                        if(controller.info.vrexttype==3&&controller.info.focus==0) {
                            float sectionValue = zoomSeekBar.getProgressFloat() + 1;
                            controller.commander.setLensZoom((int) (sectionValue * 10.0F));
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Assigned after the touch listeners are created, which still works because those
        // listeners only read liveView when touched.
        liveView = (LiveViewNew) getActivity();

        zoomSeekBar.setOnSeekChangeListener(new OnSeekChangeListener(){

            @Override
            public void onSeeking(SeekParams seekParams) {
                float cValue = seekParams.progressFloat;
                if(seekParams.fromUser){
                    // Only user drags are mirrored to the landscape bar; programmatic updates do
                    // not echo back.
                    liveView.landScaleSeekBar.setProgress(seekParams.progressFloat);
                }
            }

            // Invoked by the seek bar library through the method named a. Setting
            // controller.zooming marks that the user is dragging the zoom bar.
            @Override
            public void a(IndicatorSeekBar indicatorSeekBar) {
                controller.zooming = true;
            }

            // Invoked through the method named b once dragging ends. It sends the lens value at
            // once. For non-focus devices it also re-sends the same value after 2000 ms and clears
            // the zooming flag.
            @Override
            public void b(IndicatorSeekBar seekBar) {
                LogUtils.dTag("trace..", "onStopTrackingTouch");
                float sectionValue = seekBar.getProgressFloat() + 1;
                try {
                    // Value mapping: progress p becomes (p + 1) * 10, so progress 0 gives 10 and
                    // progress 11 gives 120.
                    controller.commander.setLensZoom((int) (sectionValue * 10.0F));
                    if(controller.info.focus ==0) {
                        if (zoomHandler.hasMessages(0)) {
                            zoomHandler.removeMessages(0);
                        }

                        Message message = new Message();
                        message.arg1 = (int) (sectionValue * 10.0F);
                        message.what = 0;
                        // Any earlier delayed zoom was removed just above, so only this value is
                        // re-sent 2000 ms later.
                        zoomHandler.sendMessageDelayed(message, 2000);
                        controller.zooming = false;
                        // A final progress below 1, for example 0.4 giving lens value 14, also
                        // re-centres the monitor view.
                        if (seekBar.getProgressFloat() < 1) {
                            liveView.monitor.moveCenter();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public RelativeLayout scalebarLayout;
    public RelativeLayout levelLayout;
    private LiveViewNew liveView;
    public TextView zoomText;
    public IndicatorSeekBar zoomSeekBar;
    public ImageView zoomInImage;
    public ImageView zoomOutImage;
    /**
     * Created in a field initializer without an explicit Looper, so it runs on the thread that
     * builds the fragment. Each message sends arg1 as the lens zoom value. The only message code
     * posted in this code is 0.
     */
    public Handler zoomHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            int extra = message.arg1;
            controller.commander.setLensZoom(extra);
            return false;
        }
    });

    /**
     * Interval in milliseconds between repeated direction commands. The ptztype 4 release path
     * also uses it as its short-tap threshold.
     */
    int repeatDelay = 300;
    /**
     * Message code 0 sends a single setStorageConfig(0, speedLevel). Codes 1, 2, 3 and 6, logged
     * as up, down, right and left, send the command and then schedule themselves again every
     * repeatDelay ms. The chain stops only when the touch listener clears the handler on release.
     */
    public Handler ptzRepeatHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Code 0 is not rescheduled, so the delayed code 0 that the touch listener posts on a
            // short press fires exactly once.
            if(message.what==0){
                controller.commander.setStorageConfig(message.what,controller.info.speedLevel);
            }else if(message.what==1||message.what==2||message.what==3||message.what==6){
                controller.commander.setStorageConfig(message.what,controller.info.speedLevel);
                ptzRepeatHandler.sendEmptyMessageDelayed(message.what,repeatDelay);
            }

            return false;
        }
    });

    long lastTouchTime;

    /**
     * Press-and-hold control for the direction buttons, installed by updateControls when it does
     * not choose click mode. On press it highlights the button, locks the view pager, and starts
     * the repeating command. On release it restores the icon, unlocks the pager, and sends a
     * command whose type depends on ptztype and on how long the button was held.
     */
    View.OnTouchListener ptzTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only code 1 is removed here. The release branch clears all other pending
                    // codes.
                    ptzRepeatHandler.removeMessages(1);
                    lastTouchTime = System.currentTimeMillis();
                    // Without ptz permission the press falls through to the final return true, so
                    // nothing is sent but the gesture is still consumed.
                    if (PermissionUtil.checkPermission(getActivity(), controller.info, PermissionUtil.permission_ptz)) {
                        liveView.mViewPager.setNoScroll(true);
                        switch (v.getId()) {
                            case R.id.ptz_up_btn:
                                v.setBackgroundResource(R.mipmap.ptz_up_highlight);
                                LogUtils.dTag("trace..", "ptz up,level="+controller.info.speedLevel+",direction=1");
                                // The first repeat fires after repeatDelay. Devices with ptztype 0
                                // also get an immediate command so that movement starts without
                                // waiting.
                                ptzRepeatHandler.sendEmptyMessageDelayed(1,repeatDelay);
                                if(controller.info.ptztype==0){
                                    controller.commander.setStorageConfig(1,controller.info.speedLevel);
                                }
                                break;
                            case R.id.ptz_down_btn:
                                v.setBackgroundResource(R.mipmap.ptz_down_highlight);
                                LogUtils.dTag("trace..", "ptz down,level="+controller.info.speedLevel+",direction=2");
                                ptzRepeatHandler.sendEmptyMessageDelayed(2,repeatDelay);
                                if(controller.info.ptztype==0) {
                                    controller.commander.setStorageConfig(2, controller.info.speedLevel);
                                }
                                break;
                            case R.id.ptz_left_btn:
                                LogUtils.dTag("trace..", "ptz left,level="+controller.info.speedLevel+",direction=6");
                                v.setBackgroundResource(R.mipmap.ptz_left_highlight);
                                ptzRepeatHandler.sendEmptyMessageDelayed(6,repeatDelay);
                                if(controller.info.ptztype==0) {
                                    controller.commander.setStorageConfig(6, controller.info.speedLevel);
                                }
                                break;
                            case R.id.ptz_right_btn:
                                LogUtils.dTag("trace..", "ptz right,level="+controller.info.speedLevel+",direction=3");
                                v.setBackgroundResource(R.mipmap.ptz_right_highlight);
                                ptzRepeatHandler.sendEmptyMessageDelayed(3,repeatDelay);
                                if(controller.info.ptztype==0) {
                                    controller.commander.setStorageConfig(3, controller.info.speedLevel);
                                }
                                break;

                            default:
                                break;
                        }
                        // Returning true keeps this view receiving the MOVE and UP events of the
                        // gesture.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clears every pending message, including a delayed code 0 left by the
                    // previous release, before deciding what to send now.
                    ptzRepeatHandler.removeCallbacksAndMessages(null);
                    liveView.mViewPager.setNoScroll(false);
                    switch (v.getId()) {
                        case R.id.ptz_up_btn:
                            LogUtils.dTag("trace..", "ptz up stop");
                            v.setBackgroundResource(R.mipmap.ptz_up);
                            break;
                        case R.id.ptz_down_btn:
                            v.setBackgroundResource(R.mipmap.ptz_down);
                            LogUtils.dTag("trace..", "ptz down stop");
                            break;
                        case R.id.ptz_left_btn:
                            LogUtils.dTag("trace..", "ptz left stop");
                            v.setBackgroundResource(R.mipmap.ptz_left);
                            break;
                        case R.id.ptz_right_btn:
                            LogUtils.dTag("trace..", "ptz right stop");
                            v.setBackgroundResource(R.mipmap.ptz_right);
                            break;
                        default:
                            break;
                    }

                    // This is the permission rule applied on release: no permission list at all, a
                    // list containing the ptz permission, or an owner value other than 0.
                    // Otherwise the listener returns false.
                    if(controller.info.permissions == null || controller.info.permissions.contains(PermissionUtil.permission_ptz) || deviceInfo.owner != 0) {
                        if(controller.info.ptztype!=4) {
                            long nowTime = System.currentTimeMillis();
                            // For ptztype other than 4: a press shorter than 1000 ms posts code 0
                            // after 500 ms, while a longer press sends code 0 at once. For
                            // example, a 400 ms press sends it 500 ms later, and a 1500 ms press
                            // sends it immediately.
                            if(nowTime-lastTouchTime<1000){
                                ptzRepeatHandler.sendEmptyMessageDelayed(0,500);
                            }else {
                                controller.commander.setStorageConfig(0, controller.info.speedLevel);
                            }
                        }else{
                            long nowTime = System.currentTimeMillis();
                            // For ptztype 4: a tap shorter than repeatDelay (300 ms) sends a
                            // per-button code (41 up, 42 down, 44 left, 43 right) instead of code
                            // 0. For example, a 200 ms tap on up sends 41, while an 800 ms hold
                            // sends 0.
                            if(nowTime-lastTouchTime<repeatDelay){
                                switch (v.getId()){
                                    case R.id.ptz_up_btn:
                                        controller.commander.setStorageConfig(41, controller.info.speedLevel);
                                        break;
                                    case R.id.ptz_down_btn:
                                        controller.commander.setStorageConfig(42, controller.info.speedLevel);
                                        break;
                                    case R.id.ptz_left_btn:
                                        controller.commander.setStorageConfig(44, controller.info.speedLevel);
                                        break;
                                    case R.id.ptz_right_btn:
                                        controller.commander.setStorageConfig(43, controller.info.speedLevel);
                                        break;
                                }
                            }else{
                                controller.commander.setStorageConfig(0, controller.info.speedLevel);
                            }
                        }
                        return true;
                    }
                    return false;
            }
            return true;
        }
    };

    /**
     * Requests cruise data from the device, but only when it advertises preset_cruise 1. Also
     * called from onCreateView and from addPresetFromSnap when there is no pending snapshot.
     */
    public void requestCruise(){
        if(controller!=null&&controller.info.preset_cruise==1){
            controller.commander.requestSensorInfo();
        }
    }

    /**
     * Opening the panel disables the zoom bar and labels the cruise button from the current
     * cruiseMode. Closing it re-enables the bar and hides the panel; the cruise button keeps its
     * last visibility.
     */
    private void showPresetPanel(boolean enable){
        if(enable){
            presetTitle.setText(R.string.preset_position);
            cruiseButton.setVisibility(View.VISIBLE);
            zoomSeekBar.setEnabled(false);
            if(cruiseMode==1){
                cruiseButton.setText(R.string.end_cruis);
            }else{
                cruiseButton.setText(R.string.start_cruise);
            }
            presetListLayout.setVisibility(View.VISIBLE);
        }else{
            zoomSeekBar.setEnabled(true);
            presetListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Parses cruise JSON from the device, sets cruiseMode from its enable flag, and allows row
     * swiping only when cruising is off. It then rebuilds cruiseList. presetAdapter must already
     * exist.
     */
    public void parseCruiseInfo(String data){
        PtzCruiseInfo ptzCruiseInfo = new Gson().fromJson(data,PtzCruiseInfo.class);
        cruisePresetInfos = ptzCruiseInfo.getPtzCruisePresetInfo();

        // The top-level enable value becomes cruiseMode as is; any non-zero value disables
        // swiping.
        this.cruiseMode = ptzCruiseInfo.getUcEnable();
        if (cruiseMode == 0) {
            presetAdapter.setSwipeEnable(true);
        } else {
            presetAdapter.setSwipeEnable(false);
        }

        // cruiseList is rebuilt in validPresets order, not in the device's entry order. For
        // example, valid presets 2, 5 and 7 with enabled entries for 7 then 2 give cruiseList [2,
        // 7]. Preset 2 gets cruiseIndex 0, preset 7 gets 1, and preset 5 gets -1.
        cruiseList.clear();
        for(PtzPresetInfo.PtzPresetResp preItem:validPresets){
            preItem.setCruiseIndex(-1);
            for(int i=0;i<cruisePresetInfos.size();i++){
                PtzCruiseInfo.PtzCruisePresetInfo cruisItem = cruisePresetInfos.get(i);
                if(cruisItem.getUcPreset() == preItem.getIndex()&&cruisItem.getUcEnable()==1){
                    // Here cruiseIndex is the position in cruiseList. Presets with no enabled
                    // match get -1.
                    preItem.setCruiseIndex(cruiseList.size());
                    cruiseList.add(cruisItem);
                    break;
                }
            }
        }

        // Pushed after the cruise indices are set, so the rows can show which presets are in the
        // cruise.
        presetAdapter.setData(validPresets);

    }

    /**
     * Replaces the preset slots with device JSON, keeps only valid ones, and shows or hides the
     * add footer. It then asks the server for snapshots and sends requestModelInfo to the device.
     */
    public void parsePresetData(String data){
        LogUtils.dTag("trace..setPresetData", "json=" + data);
        Type tableEntityType = new TypeToken<List<PtzPresetInfo.PtzPresetResp>>(){}.getType();
        // allPresets becomes a new list object, while validPresets remains the same object that
        // the adapter holds.
        allPresets = new Gson().fromJson(data,tableEntityType);

        // The adapter is first given the cleared list, so stale rows disappear before the list is
        // refilled.
        validPresets.clear();
        presetAdapter.setData(validPresets);

        for(PtzPresetInfo.PtzPresetResp resp :allPresets){
            if(resp.getIsValid()==1){
                validPresets.add(resp);
            }
        }
        try {
            if (presetListView != null) {
                // With 16 or more valid presets the add footer is removed; with fewer it is
                // re-added if no footer is present. For example, 15 presets keep the footer and 16
                // remove it.
                if (validPresets.size() >= 16) {
                    if (presetListView.getFooterViewsCount() > 0) {
                        presetListView.removeFooterView(addPresetFooter);
                    }
                } else {
                    if (presetListView.getFooterViewsCount() == 0) {
                        presetListView.addFooterView(addPresetFooter);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        presetAdapter.setData(validPresets);

        // Thumbnails are fetched from the server after the list is filled, so setSnapToList can
        // match each image to a preset index already in validPresets.
        fetchPresetSnaps();
        requestPresets();

    }

    /**
     * The inflated view is kept and reused across view recreation, so setup runs only the first
     * time. An exception during setup stops the remaining setup steps, but the view is still
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A view can have only one parent, so the cached root is detached from its old container
        // before it is returned again.
        if (rootView != null) {
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null)
                p.removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.view_ptz, null);
            LogUtils.dTag("trace..", "ptzFragment ..onCreateView.");
            try {
                // Order matters: the device must be loaded before initView's listeners and
                // updateControls read it, and the views must exist before setupPresetList attaches
                // the adapter.
                loadDeviceArgs();
                initView();
                updateControls();
                setupPresetList();

                requestCruise();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rootView;
    }

    /**
     * Opens a popup with low, medium and high speed options. Their clicks go to this fragment's
     * onClick, and the current speedLevel (1, 2 or 3) is shaded grey. The width comes from a
     * dimension resource.
     */
    public void showLevelDialog(){
        View levelView = View.inflate(getActivity() , R.layout.dialog_ptz_level , null);
        int width = (int) getResources().getDimension(R.dimen.x800);
        levelPopup = new PopupWindow(levelView,
                width,LinearLayout.LayoutParams.WRAP_CONTENT);
        levelPopup.setTouchable(true);
        levelPopup.setFocusable(true);
        // levelPopup is kept in a field so that onClick can dismiss it once a level is chosen.
        levelPopup.showAtLocation(rootView, Gravity.CENTER,0,0);
        levelPopup.showAsDropDown(levelView,100,100);

        TextView lowTextView = (TextView)levelView.findViewById(R.id.ptz_low_tv);
        lowTextView.setOnClickListener(this);
        TextView mediumTextView = (TextView)levelView.findViewById(R.id.ptz_medium_tv);
        mediumTextView.setOnClickListener(this);
        TextView highTextView = (TextView)levelView.findViewById(R.id.ptz_high_tv);
        highTextView.setOnClickListener(this);
        TextView cancelTextView = (TextView)levelView.findViewById(R.id.cancel_btn);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelPopup.dismiss();
            }
        });

        if(controller.info.speedLevel ==1){
            lowTextView.setBackgroundColor(getResources().getColor(R.color.bg_gary_page));
        }

        if(controller.info.speedLevel ==2){
            mediumTextView.setBackgroundColor(getResources().getColor(R.color.bg_gary_page));
        }

        if(controller.info.speedLevel ==3){
            highTextView.setBackgroundColor(getResources().getColor(R.color.bg_gary_page));
        }
    }

    /**
     * Clears any wait dialog left from the watch button, then shows a dialog with the thumbnail
     * stored for this device, if one exists. Confirm sends setDigitalZoom(1, 30), cancel sends
     * setDigitalZoom(0, 0), and the setting action captures a new snapshot.
     */
    public void showWatchDialog(final int memoryMode){
        if(getActivity()!=null) {
            dismissWaitDialog(getActivity());
        }

        // The same key is used to load and to save, so a snapshot taken in the setting action is
        // shown the next time the dialog opens.
        final String _fname = String.format("watch_%s", controller.getUid());
        byte[] bitmapBt = new DeviceDao(getActivity()).getThumbnail(_fname);
        Bitmap watchBitmap = null;
        if(bitmapBt!=null) {
            watchBitmap = BitmapFactory.decodeByteArray(bitmapBt, 0, bitmapBt.length);
        }
        DialogManager.getInstance().showPresetWatchDialog(getActivity(), memoryMode, watchBitmap, new DialogManager.PresetWatchCallback() {
            @Override
            public void onConfirm() {

                try {
                    controller.commander.setDigitalZoom(1, 30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSettingClick(ImageView setting) {
                try {
                    Bitmap bitmap = liveView.getSnapshot();
                    setting.setImageBitmap(bitmap);
                    // fileType -1 stores the image only in the thumbnail database, not in the
                    // gallery.
                    saveSnapshotBitmap(_fname, bitmap ,-1);
                    controller.commander.sendFormatSd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void cancel() {
                try {
                    controller.commander.setDigitalZoom(0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * JPEG-compresses the bitmap, saves it under fileName in the thumbnail database, and when
     * fileType is not -1 also writes it to the DCIM directory and returns that path. A null
     * bitmap, fileType -1, or a caught exception leaves fpath at its initial value.
     */
    private String saveSnapshotBitmap(String fileName, Bitmap bitmap, int fileType){
        String fpath = "";
        if (bitmap != null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int options = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                int originSize = baos.toByteArray().length;
                int originSizeKb = 0;
                // Size target: images over 1 MiB must shrink to half their original size, and all
                // others to 200 KB. For example, 3,145,728 bytes gives 3145728 / 1024 / 2 = 1536
                // KB, while a 500 KB image gets a 200 KB target.
                if (originSize > (1024 * 1024)) {
                    originSizeKb = baos.toByteArray().length / 1024 / 2;
                } else {
                    originSizeKb = 200;
                }
                // Each pass recompresses at the current quality and then lowers it by 10. An image
                // already under its target is kept at quality 100.
                while (baos.toByteArray().length > (originSizeKb * 1024)) {
                    baos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                    options -= 10;
                }
                byte[] byteArray = baos.toByteArray();
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                // The database copy is written whatever the fileType, so the watch dialog can
                // reload it by name.
                new DeviceDao(getActivity()).saveThumbnail(fileName, byteArray);
                if (fileType != -1) {
                    // From platform version R onward the file is written through MediaStore;
                    // earlier versions write it directly under external storage. Both branches
                    // report the same path.
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                        BitmapUtil.saveFileByMediaStore(getActivity(), fileName, Environment.DIRECTORY_DCIM, byteArray);
                        fpath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/"+"iCamPlus"+"/"+fileName;
                    }else{
                        String savePath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/"+"iCamPlus"+"/";
                        FileUtils.createFile(getActivity(), savePath, fileName, byteArray, byteArray.length);
                        fpath = savePath + fileName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return fpath;
    }

    /**
     * Shows and hides controls from the device capability flags and chooses click mode or
     * press-and-hold mode for the direction buttons. It must run after initView and
     * loadDeviceArgs, and does nothing when there is no device.
     */
    public void updateControls(){
        if(controller!=null) {
            // vrexttype 3 devices show the zoom bar. If they also report ptz 0, the direction pad,
            // preset buttons and speed row are hidden.
            if (this.controller.info.vrexttype == 3) {
                this.scalebarLayout.setVisibility(View.VISIBLE);
                if (this.controller.info.ptz == 0) {
                    this.ptzLayout.setVisibility(View.GONE);
                    this.presetButtonLayout.setVisibility(View.GONE);
                    this.levelLayout.setVisibility(View.GONE);
                }
                if(this.controller.info.hide_times == 1){
                    this.zoomSeekBar.hideThumbText(true);
                }

                // 添加数字变焦最大显示
                if (this.zoomSeekBar != null) {
                    if (this.controller.info.focus == 1 || this.controller.info.vrexttype == 3) {
                        if (this.controller.info.focus == 1) {
                            this.zoomText.setText(R.string.live_adjust_focus);
                        }

                        this.scalebarLayout.setVisibility(View.VISIBLE);
                        // A maximum of 0 is treated as 120. The bar max is (max - 10) / 10, so 120
                        // gives 11, and progress p maps back to lens value (p + 1) * 10, covering
                        // 10 to 120. Negative maxima leave the bar unchanged.
                        if (this.controller.info.usAfLensZoomMax >= 0) {
                            if (this.controller.info.usAfLensZoomMax == 0) {
                                this.controller.info.usAfLensZoomMax = 120;
                            }
                            // The landscape bar in the activity gets the same range and tick
                            // count, so the two bars stay in step.
                            zoomSeekBar.setMax((this.controller.info.usAfLensZoomMax - 10) / 10f);
                            zoomSeekBar.setTickCount(12);
                            liveView.landScaleSeekBar.setMax((this.controller.info.usAfLensZoomMax - 10) / 10f);
                            liveView.landScaleSeekBar.setTickCount(12);
                        }
                    }

                }
            }

            // When preset_cruise is 0, only ptztype 4 devices with ptz show the preset row, and
            // then without the watch and preset buttons. Any other preset_cruise value shows the
            // row.
            if (this.controller.info.preset_cruise == 0) {
                if (this.controller.info.ptz > 0 && this.controller.info.ptztype==4) {
                    this.presetButtonLayout.setVisibility(View.VISIBLE);
                    watchButton.setVisibility(View.GONE);
                    presetButton.setVisibility(View.GONE);
                }
            } else {
                this.presetButtonLayout.setVisibility(View.VISIBLE);
            }

            // hide_times 1 hides the reset button here and also hides the zoom thumb text above.
            if (this.controller.info.hide_times == 1) {
                resetButton.setVisibility(View.GONE);
            }

            // On lockable devices, ptz 1 shows only the ptz lock button. Otherwise the control
            // layout is replaced by the lock button, whose image reflects lockStatus.
            if (this.controller.info.lock == 1) {
                if (this.controller.info.ptz == 1) {
                    ptzLockButton.setVisibility(View.VISIBLE);
                } else {
                    if (this.controller.info.lockStatus == 1) {
                        locked = true;
                        lockButton.setBackgroundResource(R.mipmap.lock_open_img);
                    } else {
                        lockButton.setBackgroundResource(R.mipmap.lock_close_img);
                    }
                    controlLayout.setVisibility(View.GONE);
                    lockButton.setVisibility(View.VISIBLE);
                }

            }
            // speedLevel 0 with a ptztype other than 4 selects click mode, where each tap goes to
            // onClick. Any other combination selects press-and-hold mode through ptzTouchListener,
            // but only for devices with ptz.
            if(this.controller.info.speedLevel ==0&&this.controller.info.ptztype!=4) {
                upButton.setOnClickListener(this);
                downButton.setOnClickListener(this);
                leftButton.setOnClickListener(this);
                rightButton.setOnClickListener(this);
                upButton.setOnClickListener(this);
                rootView.findViewById(R.id.ptz_up_btn).setOnClickListener(this);
                rootView.findViewById(R.id.ptz_down_btn).setOnClickListener(this);
                rootView.findViewById(R.id.ptz_right_btn).setOnClickListener(this);
                rootView.findViewById(R.id.ptz_left_btn).setOnClickListener(this);
            }else{
                // The ids looked up here are the same views already held in upButton and the other
                // button fields, so both calls set the same listener.
                if(this.controller.info.ptz > 0) {
                    rootView.findViewById(R.id.ptz_level_rl).setVisibility(View.VISIBLE);
                    upButton.setOnTouchListener(ptzTouchListener);
                    downButton.setOnTouchListener(ptzTouchListener);
                    leftButton.setOnTouchListener(ptzTouchListener);
                    rightButton.setOnTouchListener(ptzTouchListener);
                    rootView.findViewById(R.id.ptz_up_btn).setOnTouchListener(ptzTouchListener);
                    rootView.findViewById(R.id.ptz_down_btn).setOnTouchListener(ptzTouchListener);
                    rootView.findViewById(R.id.ptz_right_btn).setOnTouchListener(ptzTouchListener);
                    rootView.findViewById(R.id.ptz_left_btn).setOnTouchListener(ptzTouchListener);
                }
                // Shown in press-and-hold mode even when ptz is 0.
                rootView.findViewById(R.id.ptz_zoom_ll).setVisibility(View.VISIBLE);
            }
            // Runs last, so a device with ptz 0 never shows the preset row, whatever the cruise
            // checks above decided.
            if(this.controller.info.ptz==0){
                presetButtonLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves the preset just confirmed by the server into the visible list. Without a pending
     * snapshot it requests cruise data instead.
     */
    public void addPresetFromSnap(){
        if(pendingSnapshot!=null) {
            try {
                // Takes the first slot with isValid 0 and marks it valid with the pending name and
                // image. The slot's index is set to its position in allPresets.
                for(int addIndex=0;addIndex<allPresets.size();addIndex++) {
                    PtzPresetInfo.PtzPresetResp preItem = allPresets.get(addIndex);
                    if (preItem.getIsValid() == 0) {
                        // Overwritten with the list position, so the row's device index equals its
                        // slot number in allPresets.
                        preItem.setIndex(addIndex);
                        preItem.setName(pendingPresetName);
                        preItem.setBitmap(pendingSnapshot);
                        preItem.setIsValid(1);
                        validPresets.add(preItem);
                        break;
                    }
                }

                // Keeps rows in ascending device index. For example, indices 3, 0, 5 become 0, 3,
                // 5.
                Collections.sort(validPresets, new Comparator<PtzPresetInfo.PtzPresetResp>() {
                    @Override
                    public int compare(PtzPresetInfo.PtzPresetResp o1, PtzPresetInfo.PtzPresetResp o2) {
                        return o1.getIndex() - o2.getIndex();
                    }
                });
                presetAdapter.setData(validPresets);
                // Removes the footer on reaching exactly 16 presets, the same limit
                // parsePresetData uses.
                if(validPresets.size() == 16 && presetListView.getFooterViewsCount() > 0) {
                    presetListView.removeFooterView(addPresetFooter);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Cleared even after a caught exception, so the next call takes the requestCruise
            // branch.
            pendingSnapshot = null;
        }else{
            // With nothing pending, the call only refreshes cruise data from the device.
            requestCruise();
        }
    }

    /**
     * First step of adding a preset: closes any dialog the DialogManager is showing, then asks for
     * a name next to a snapshot of the live view. Committing a name shows a wait dialog and starts
     * putPresetSnap.
     */
    private void showSnapDialog(final int index){
        try {
            if (DialogManager.getInstance().getDialog() != null && DialogManager.getInstance().getDialog().isShowing()) {
                DialogManager.getInstance().getDialog().dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Captured when the dialog opens, so the stored image is what was on screen then, not when
        // the name is committed.
        final Bitmap snapshot = this.liveView.getSnapshot();
        DialogManager.getInstance().showPresetAddDialog(getActivity(), snapshot, new DialogManager.PresetNameCallback() {
            @Override
            public void commit(String name) {
                showWaitDialog(getActivity());
                byte[] byteArray = BitmapUtil.bitmapToBytes(snapshot);
                // The wait dialog shown here is dismissed by confirmPresetSnap, or by uploadSnap
                // on a failed or unsuccessful upload.
                putPresetSnap(index,name,byteArray);
            }
        });
    }

    /**
     * Third step of adding a preset: PUTs the raw image bytes to the URL that putPresetSnap
     * obtained. The callbacks run on an OkHttp worker thread.
     */
    private void uploadSnap(String url,String bucket,String cloudProvider,int index,String name,byte[] img){
        LogUtils.dTag("trace..","uploadSnap url:"+url);
        Request request = new Request.Builder()
                .url(url)
                .put(RequestBody.Companion.create(img))
                .build();
        OkHttpClient httpClient = new OkHttpClient();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response reponse) throws IOException {
                // Reading the body as a string consumes it, so it can be read only once.
                LogUtils.dTag("trace..response", reponse.body().string());
                // Confirm runs only when the upload returns a successful HTTP status.
                if (reponse.isSuccessful()) {
                    confirmPresetSnap(index,name,bucket,cloudProvider,img);
                } else {
                    dismissWaitDialog(getActivity());
                }
            }

            // Network errors dismiss the wait dialog and show the generic network error message;
            // confirmPresetSnap is not called.
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                dismissWaitDialog(getActivity());
                getHelper().showMessage(R.string.login_neterror);
            }
        });
    }

    /**
     * Starts (1) or stops (0) cruising. It updates cruiseMode, swipe permission and the button
     * label, then sends the cruise frame. Starting with fewer than two cruise entries only shows a
     * tip and sends nothing.
     */
    private void setCruiseMode(int mode){
        try{
            if(mode==1) {
                LogUtils.dTag("trace..", "startCruise:size=" + cruiseList.size());
                // A cruise needs at least two stops, so sizes 0 and 1 are refused.
                if(cruiseList.size() <=1){
                    getHelper().showMessage(R.string.cruise_preset_position_tip);
                    return;
                }
                cruiseMode = mode;
                presetAdapter.setSwipeEnable(false);
                cruiseButton.setText(R.string.end_cruis);
            }else{
                cruiseMode = mode;
                presetAdapter.setSwipeEnable(true);
                cruiseButton.setText(R.string.start_cruise);
            }

            // Frame layout: byte 0 is the mode, bytes 1 to 3 stay zero, and entry k occupies bytes
            // 4k+4 to 4k+6 as preset, 3, 1, which the log labels delay and enable. For example,
            // mode 1 with presets [2, 7] sets bytes 0, 4, 5, 6, 8, 9, 10 to 1, 2, 3, 1, 7, 3, 1.
            // Sixteen entries fit, the last using bytes 64 to 66.
            byte[] sendBt = new byte[68];
            sendBt[0] = (byte) mode;

            // Each entry gets the constant 3 in its delay byte, whatever delay the entry itself
            // holds.
            for(int cpIndex=0;cpIndex<cruiseList.size();cpIndex++){
                sendBt[(1+(cpIndex*4)) + 3] = (byte) cruiseList.get(cpIndex).getUcPreset();
                sendBt[(2+(cpIndex*4)) + 3] = (byte) 3;
                sendBt[(3+(cpIndex*4)) + 3] = (byte) 1;

                LogUtils.dTag("trace..CRUISE_GET_RESP", String.format("ucPreset=%s,delay=%s,enable=%s",
                        sendBt[(1+(cpIndex*4)) + 3],sendBt[(2+(cpIndex*4)) + 3],sendBt[(3+(cpIndex*4)) + 3]));
            }

            // Stopping also sends the full list, so the device keeps the sequence while it is not
            // cruising.
            controller.commander.sendRawData(sendBt);
        }catch (Exception e){
                e.printStackTrace();
            }
    }

    /**
     * Sent after parsePresetData has filled the lists.
     */
    private void requestPresets(){
        controller.commander.requestModelInfo();
    }

    /**
     * Stops any cruise first, then starts the server-side deletion, which removes the preset on
     * the device once the server replies.
     */
    @Override
    public void onDel(int position) {
        setCruiseMode(0);
        showWaitDialog(getActivity());
        deletePresetSnap(position);
    }

    /**
     * Moves the camera to the tapped preset's device index unless a cruise is running. The mode
     * argument is only logged.
     */
    @Override
    public void onItemClick(int position,int mode) {
        LogUtils.dTag("trace..", "onItemClick position=" + position + ",mode=" + mode);
        if (cruiseMode == 1) {
            getHelper().showMessage(R.string.ptz_cruising);
        } else {
            LogUtils.dTag("trace..", String.format("CruiseIndex=%s,size=%s", validPresets.get(position).getCruiseIndex(), cruiseList.size()));
            // The device receives the stored preset index, not the row position.
            controller.commander.setCameraMode(validPresets.get(position).getIndex());
        }
    }

    /**
     * Adds a preset to or removes it from the cruise, then sends the updated sequence without
     * starting it. A preset not yet in the list is appended with enable 1 and delay 3. Only the
     * last entry can be removed; selecting an entry in the middle changes nothing, so the other
     * presets keep correct positions.
     */
    @Override
    public void onSelect(int position) {
        if(cruiseMode == 1){
            getHelper().showMessage(R.string.ptz_cruising);
        }else{
            // For example, cruiseList [2, 7]: selecting preset 5 appends it with cruiseIndex 2.
            // Selecting preset 7 (index 1, and 1 + 1 >= 2) removes it. Selecting preset 2 (index
            // 0, and 0 + 1 < 2) leaves the list unchanged.
            if(validPresets.get(position).getCruiseIndex()==-1){
                PtzCruiseInfo ptzCruiseInfo = new PtzCruiseInfo();
                PtzCruiseInfo.PtzCruisePresetInfo info = ptzCruiseInfo.new PtzCruisePresetInfo();
                info.setUcPreset(validPresets.get(position).getIndex());
                info.setUcEnable(1);
                info.setUcDelaySec(3);
                cruiseList.add(info);

                validPresets.get(position).setCruiseIndex(cruiseList.size() - 1);
            }else if((validPresets.get(position).getCruiseIndex()+1)>=cruiseList.size()){
                validPresets.get(position).setCruiseIndex(-1);
                cruiseList.remove(cruiseList.size()-1);
            }
            LogUtils.dTag("trace..", "cruiseDataList size=" + cruiseList.size());
            presetAdapter.setData(validPresets);

            byte[] sendBt = new byte[68];
            // Mode 0 updates the stored sequence without starting a cruise. The rest of the frame
            // uses the same layout as setCruiseMode.
            sendBt[0] = (byte) 0;

            for (int cpIndex = 0; cpIndex < cruiseList.size(); cpIndex++) {
                sendBt[(1+(cpIndex*4)) + 3] = (byte) cruiseList.get(cpIndex).getUcPreset();
                sendBt[(2+(cpIndex*4)) + 3] = (byte) 3;
                sendBt[(3+(cpIndex*4)) + 3] = (byte) 1;
                LogUtils.dTag("trace..CRUISE_GET_RESP", String.format("ucPreset=%s,delay=%s,enable=%s",
                        sendBt[(1+(cpIndex*4)) + 3], sendBt[(2+(cpIndex*4)) + 3], sendBt[(3+(cpIndex*4)) + 3]));
            }

            controller.commander.sendRawData(sendBt);
        }
    }

    /**
     * Handles the click-mode direction buttons and the three speed options of the level popup.
     * Every case requires ptz permission.
     */
    @Override
    public void onClick(View v) {

        // When permission is denied nothing is sent, and a speed popup stays open.
        if(PermissionUtil.checkPermission(getActivity(),controller.info,PermissionUtil.permission_ptz)) {
            switch (v.getId()) {
                case R.id.ptz_up_btn:
                    controller.commander.setMemoryMode(1);
                    break;
                case R.id.ptz_down_btn:
                    controller.commander.setMemoryMode(2);
                    break;
                case R.id.ptz_left_btn:
                    controller.commander.setMemoryMode(6);
                    break;
                case R.id.ptz_right_btn:
                    controller.commander.setMemoryMode(3);
                    break;
                // A speed choice is stored on controller.info and then sent along with command 0,
                // so later direction commands use the new level.
                case R.id.ptz_high_tv:
                    controller.info.speedLevel =3;
                    levelPopup.dismiss();
                    controller.commander.setStorageConfig(0,controller.info.speedLevel);
                    break;
                case R.id.ptz_medium_tv:
                    controller.info.speedLevel =2;
                    levelPopup.dismiss();
                    controller.commander.setStorageConfig(0,controller.info.speedLevel);
                    break;
                case R.id.ptz_low_tv:
                    controller.info.speedLevel =1;
                    levelPopup.dismiss();
                    controller.commander.setStorageConfig(0,controller.info.speedLevel);
                    break;
            }
        }
    }

    /**
     * Toggles the device lock. It needs lock permission, and a password is required for the
     * command.
     */
    public void unLock(View view){
        if(PermissionUtil.checkPermission(getActivity(),controller.info,PermissionUtil.permission_lock)) {
            // locked is flipped before any command is sent, and flipped back if the password
            // dialog is cancelled. The dialog path sends the flipped state together with the
            // entered password.
            locked = !locked;
            // The toggled state goes to the device as 1 for locked and 0 for unlocked.
            int lock = 0;
            if (locked) {
                lock = 1;
            }
            // With a stored password, the command is sent immediately; otherwise the password
            // dialog is shown first and sends the command on commit.
            if (passwordSet) {
                controller.commander.setIndexedName(lock, lockPassword);
            } else {
                DialogUtil.getInstance().showLockPwdEditTipDialog(getActivity(),
                        getString(R.string.setting_lock_pwd), new DialogUtil.DialogCallback() {

                            @Override
                            public void commit() {
                            }

                            @Override
                            public void commit(String pwd) {
                                lockPassword = pwd;
                                controller.commander.setIndexedName(locked ? 1 : 0, lockPassword);
                            }

                            @Override
                            public void cancel() {
                                locked = !locked;
                            }
                        });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
