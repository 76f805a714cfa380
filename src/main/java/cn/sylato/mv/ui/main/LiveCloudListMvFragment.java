/*
 * Shows a device's cloud-stored recordings in a list, with a device picker, a day calendar,
 * paging, playback and bulk select, delete and download. initView resolves the device from a "uid"
 * argument (single-device mode) or from the first stored device (all-devices mode), finds the
 * views and wires the shared debouncing click listener and pull-to-refresh. View-model events then
 * drive initFileList, post integer codes to handler for list visibility and edit-mode UI, and post
 * Messages to aliHandler for query results, thumbnails, downloads and deletes. aliHandler 1000
 * starts the first query for today, and a finished query posts 1001 into assemblyData, which
 * merges local sync state. A tapped row may hand its file to VideoFileDispatcher, open
 * Mp4PlayActivity, or start a download whose progress bar assemblyData later hides.
 */
package cn.sylato.mv.ui.main;

import statusbar.StatusBarUtils;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.CloudDownloadCallback;
import app.callback.CloudDownloadDispatcher;
import app.callback.VideoFileDispatcher;
import app.dialog.DialogManager;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.LiveViewNew;
import cn.sylato.activity.MainActivity;
import cn.sylato.activity.Mp4PlayActivity;
import cn.sylato.activity.my.cloudservice.DeviceServiceListActivity;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.FileInfo;
import cn.sylato.mvvm.base.BaseFragment;
import cn.sylato.mvvm.utils.ConvertUtils;
import cn.sylato.ubox.databinding.FragmentLiveCloudListMvBinding;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.BitmapUtil;
import cn.sylato.util.DateUtil;
import cn.sylato.util.PermissionUtil;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.CloudVideoAdapter;
import cn.sylato.widget.DeviceSelAdapter;
import cn.sylato.widget.DialogUtil;

import com.cysatec.fragment.MainCameraFragment;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.LogUtils;
import com.haibin.calendarview.CalendarView;
import com.xujiaji.happybubble.BubbleDialog;

import dao.DeviceDao;

import easily.tech.guideview.lib.GuideViewFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import camera.CameraDevice;

import manager.DeviceManager;

import calendar.DateBean;

/**
 * Besides the fragment role, it receives the adapter's selection counts (onSelect), swipe deletes
 * (onDel) and row taps (onItemClick(int)), and acts as the CloudDownloadCallback delegate from
 * initView until onDestroyView.
 */
public class LiveCloudListMvFragment extends BaseFragment<FragmentLiveCloudListMvBinding, LiveCloudListViewModel> implements CloudVideoAdapter.onSelectListener,CloudVideoAdapter.onSwipeListener, AdapterView.OnItemClickListener, CloudDownloadCallback {





    private TextView leftTv;
    public LinearLayout leftLL;
    private TextView titleTv;
    private TextView calendarTitle;
    public LinearLayout centerLL;
    private ImageView back_image;
    private ImageView right_image;
    private ListView video_list;
    private TextView video_tip_txt;
    private View rootView;
    private TextView selectAllTv;
    private TextView deleteTv;
    private TextView downloadTv;
    private RelativeLayout bottomRl;
    private DialogManager dialogUtil;
    /**
     * Row index of the last accepted tap, set in onItemClick and sent as the "position" extra when
     * assemblyData opens the player after a download.
     */
    private int fileIndex;
    private final Object mWaitObjectForGetFile = new Object();

    private ProgressBar mProgressBar;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout noServiceLL;
    public ImageView fileHiddenBtn;
    /**
     * Created lazily on the first calendar opening and kept afterwards, so the dialog reopens on
     * the last committed day.
     */
    private DateBean dateBean;
    private String TAG = "guo..CloudList";
    private TextView openServiceTv;
    private ImageView lastDayBtn;
    private ImageView nextDaybtn;
    public boolean isSwipeEnable = true;
    private ImageView deleteImg;
    /**
     * 设备选择弹窗
     */
    private BubbleDialog deviceDialog;



    /**
     * One listener instance serves every clickable view; on top of ClickUtils' own debouncing,
     * onDebouncingClick also drops clicks closer than 500 ms using viewModel.lastClickTime.
     */
    private MyOnDebouncingClickListener myOnDebouncingClickListener = new MyOnDebouncingClickListener();

    /**
     * Dispatches clicks by view id; the timestamp lives in the view model, so clicks on different
     * buttons share one 500 ms window.
     */
    public class MyOnDebouncingClickListener extends ClickUtils.OnDebouncingClickListener {



        @Override
        public void onDebouncingClick(View v) {
            long nowTime = System.currentTimeMillis();
            // Example: a click at 10 200 ms after an accepted one at 10 000 ms is dropped (200 <
            // 500). The stamp only moves on accepted clicks, so rapid taps are refused only until
            // 500 ms after the last accepted one.
            if(nowTime - viewModel.lastClickTime < 500) {
                return;
            }
            viewModel.lastClickTime = nowTime;
            switch (v.getId()){
                case R.id.left_tv:
                case R.id.left_ll:
                    //设置编辑模式
                    setEditMode();
                    break;
                // Both the title text and the center area open the device picker; a download in
                // progress blocks it, and a null adapter (list not built yet) makes the click do
                // nothing.
                case cn.sylato.mvvm.R.id.title:
                case R.id.center_ll://设备标题
                    if (viewModel.mCloudVideoAdapter != null) {
                        if (viewModel.mCloudVideoAdapter.isDownloading) {
                            viewModel.getHelper().showMessage(R.string.download_ing_tip);
                            return;
                        }
                        initBubbleDialog();
                    }
                    break;
                // These cases dereference mCloudVideoAdapter directly, so they rely on
                // initFileList having already created it.
                case R.id.select_all_tv:
                    if (viewModel.mCloudVideoAdapter.isDownloading) {
                        viewModel.getHelper().showMessage(R.string.download_ing_tip);
                        return;
                    }
                    selectAll();
                    break;
                case R.id.delete_tv:
                    if (viewModel.mCloudVideoAdapter.isDownloading) {
                        viewModel.getHelper().showMessage(R.string.download_ing_tip);
                        return;
                    }
                    // deletemImageInfos holds row indexes (selectAll adds ints), and the confirm
                    // dialog only appears when at least one row is picked.
                    if (viewModel.mCloudVideoAdapter.deletemImageInfos.size() > 0) {
                        showDeleteDialog();
                    }
                    break;
                case R.id.download_tv:
                    // requestPermission returns false while it is still asking the system, so the
                    // first tap only prompts and the user must tap download again once access is
                    // granted.
                    if (requestPermission(BaseActivity.CODE_FOR_WRITE_PERMISSION)) {
                        //判断正在下载
                        if (viewModel.mCloudVideoAdapter.deletemImageInfos.size() > 0 &&
                                !viewModel.mCloudVideoAdapter.isDownloading) {
                            viewModel.getHelper().showMessage(R.string.download_start);
                            viewModel.mCloudVideoAdapter.downloadFile();
                        }
                    }

                    break;
                // Ends the whole host activity, not just this fragment.
                case R.id.back2:
                case R.id.left2_ll:
                    getActivity().finish();
                    break;
                // currTime is in seconds and currCelTime in milliseconds; both move by exactly one
                // day together so the label and the query stay in step.
                case R.id.next_day:
                    LogUtils.dTag("guo..", "next_day response");
                    if (PermissionUtil.isPermission(viewModel.device.info, PermissionUtil.permission_playback)) {
                        // Forward steps are allowed only while the new day starts less than 24 h
                        // after now. Example: today starts at 1 000 000 s and now is 1 050 000 s;
                        // stepping gives 1 086 400 − 1 050 000 = 36 400 < 86 400 and is allowed,
                        // while a second step gives 1 172 800 − 1 050 000 = 122 800 and is
                        // refused.
                        if ((viewModel.currTime + 24 * 60 * 60) - System.currentTimeMillis() / 1000 < 24 * 3600) {
                            viewModel.currTime += 24 * 60 * 60;
                            viewModel.currCelTime += 24 * 60 * 60 * 1000;
                            viewModel.dateStr = DateUtil.formatToEventDateStyle(viewModel.currCelTime);
                            calendarTitle.setText(viewModel.dateStr);
                            viewModel.chooseDate(viewModel.currTime);
                        }
                    }
                    break;
                // Stepping back has no lower bound; only the playback permission gates it.
                case R.id.last_day:

                    LogUtils.dTag("guo..", "last_day response");
                    if (PermissionUtil.isPermission(viewModel.device.info, PermissionUtil.permission_playback)) {
                        viewModel.currTime -= 24 * 60 * 60;
                        viewModel.currCelTime -= 24 * 60 * 60 * 1000;
                        viewModel.dateStr = DateUtil.formatToEventDateStyle(viewModel.currCelTime);
                        calendarTitle.setText(viewModel.dateStr);
                        viewModel.chooseDate(viewModel.currTime);
                    }
                    break;
                case R.id.event_date:
                case R.id.right_image:
                    //日历
                    if (viewModel.mCloudVideoAdapter != null) {
                        if (viewModel.mCloudVideoAdapter.isDownloading) {
                            viewModel.getHelper().showMessage(R.string.download_ing_tip);
                            return;
                        }
                        showChooseDateDialog();
                    }
                    break;
                // With a device this asks for that device's service; with none it reports an empty
                // device list, or opens the service list, guarded by UbiaUtil.isDoubleClick
                // against repeat taps.
                case R.id.no_service_ll: // 点击无服务
                case R.id.open_service_tv:
                    if (viewModel.device != null) {
                        viewModel.getDeviceService(viewModel.device.getUid());
                    } else if (DeviceManager.devices.size() == 0) {
                        viewModel.getHelper().showMessage(R.string.no_device);
                    } else {
                        if (UbiaUtil.isDoubleClick()) {
                            return;
                        }
                        startActivity(new Intent(getActivity(), DeviceServiceListActivity.class));
                    }
                    break;
            }


        }
    }

    /**
     * @name 处理列表界面的handler消息
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages from sendEmptyMessage carry an empty Bundle, so data is null for them; only
            // case 961 reads it.
            Bundle bd = msg.getData();
            byte[] data = bd.getByteArray("data");
            switch (msg.what) {
                // Reruns initFileList (through initOss) when byte 48 of the payload is '~'; the
                // payload must then hold at least 49 bytes.
                case 961:
                    if ((char) data[48] == '~') {
                        initOss();
                    }
                    break;
                // Codes 1 and 0 show and hide the small progress bar; 0 also goes out when the
                // device changes and after the player opens.
                case 1://打开进度条
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case 0://关闭进度条
                    mProgressBar.setVisibility(View.GONE);
                    break;
                // Reveals the list and hides both the empty and the no-service panels;
                // initFileList sends it before it builds the adapter.
                case 3://显示列表
                    try {
                        rootView.findViewById(R.id.video_empty_ll).setVisibility(View.GONE);
                        rootView.findViewById(R.id.no_service_ll).setVisibility(View.GONE);
                        video_list.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent from the device picker when the chosen device lacks playback permission;
                // the tip replaces the list in the empty panel.
                case 4:
                    LogUtils.dTag("guo..Oss","\u6ca1\u6709\u6743\u9650:");
                    try {
                        video_tip_txt.setText(getString(R.string.cloud_video_permission_tip));
                        rootView.findViewById(R.id.no_service_ll).setVisibility(View.GONE);
                        rootView.findViewById(R.id.video_empty_ll).setVisibility(View.VISIBLE);
                        video_list.setVisibility(View.GONE);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                    break;
                // A device with no_cloud == 1 gets the no_support_cloudvideo_by_law tip; otherwise
                // the no-service panel appears only when no recordings are loaded, so rows already
                // shown stay visible.
                case 2://未开通服务
                    LogUtils.dTag("guo..Oss","\u672a\u5f00\u901a\u670d\u52a1:");
                    try {
                        if (viewModel.device.info.no_cloud == 1) {
                            rootView.findViewById(R.id.no_service_ll).setVisibility(View.GONE);
                            video_list.setVisibility(View.GONE);
                            rootView.findViewById(R.id.video_empty_ll).setVisibility(View.VISIBLE);
                            video_tip_txt.setText(R.string.no_support_cloudvideo_by_law);
                        } else if (viewModel.cloudFileList.size() == 0) {
                            rootView.findViewById(R.id.video_empty_ll).setVisibility(View.GONE);
                            rootView.findViewById(R.id.no_service_ll).setVisibility(View.VISIBLE);
                            video_list.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // setEditMode toggles, so it is called only while editing, to leave edit mode; it
                // has no effect when cloudFileList is empty.
                case 5:
                    updateDeleteTv(viewModel.mCloudVideoAdapter.deletemImageInfos.size());
                    if (viewModel.mCloudVideoAdapter.isEditing) {//编辑模式
                        setEditMode();
                    }
                    break;
                // Sent after a row's pick changes; outside edit mode the picks are cleared so a
                // later bulk action starts from none. The label count is updated before the clear.
                case 6://item的编辑框
                    updateDeleteTv(viewModel.mCloudVideoAdapter.deletemImageInfos.size());
                    if (!viewModel.mCloudVideoAdapter.isEditing) {
                        viewModel.mCloudVideoAdapter.deletemImageInfos.clear();
                    }
                    break;
                case 7:
                    setSwipeEnable(false);
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });


    /**
     * @param fileInfo 作用:组装数据，与本地视频做一个比较
     * @name 功能
     */
    private void assemblyData(FileInfo fileInfo) {
        // Before the local scan has succeeded nothing is matched or opened, but the adapter still
        // gets the current list at the end.
        if (viewModel.isGetLocatViedoSuccess) {
            for (FileInfo cFileInfo : viewModel.cloudFileList) {
                for (FileInfo dFileInfo : viewModel.locatFileList) {
                    try {
                        if (cFileInfo.getFileName().equals(dFileInfo.getFileName())) {
                            try {
                                cFileInfo.setSyncState(1);
                                cFileInfo.setFileLocatPath(dFileInfo.getFileLocatPath());
                                // Opening the local file as a media source tests that it is
                                // readable; if setDataSource throws, the catch below deletes the
                                // local copy. syncState and path were already set above.
                                MediaMetadataRetriever media = new MediaMetadataRetriever();
                                try {
                                    media.setDataSource(cFileInfo.getFileLocatPath());
                                } finally {
                                    media.release();
                                }
                            } catch (Exception e) {
                                File file = new File(cFileInfo.getFileLocatPath());
                                file.delete();
                            }
                            // Stops at the first local file with the same name.
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Matches the requested file by name; the break after handling it also ends the
                // outer loop, so later cloud rows are not merged in this call.
                if (fileInfo != null && cFileInfo.getFileName().equals(fileInfo.getFileName())) {
                    if (viewModel.isFromLiveView) {
                        VideoFileDispatcher.getInstance().OnLiveCloudVideoFileCallback(cFileInfo);
                    } else {
                        ActivityManager.isFinishMainActivity = false;
                        Intent intent = new Intent(getActivity(), Mp4PlayActivity.class);
                        LogUtils.dTag("guo..", "mDevUID=" + viewModel.mDevUID);
                        // Copies the current rows into the static UbiaApplication.CloudFileList in
                        // the same order, so the "position" extra indexes into that snapshot.
                        UbiaApplication.CloudFileList.clear();
                        UbiaApplication.CloudFileList.addAll(viewModel.cloudFileList);
                        intent.putExtra("position", fileIndex);
                        intent.putExtra("dev_uid", viewModel.mDevUID);
                        intent.putExtra("path", cFileInfo.getFileLocatPath());
                        intent.putExtra("fileDate", cFileInfo.getRecordTime());
                        // A double click returns here, which also skips the adapter setData at the
                        // end of the method.
                        if (UbiaUtil.isDoubleClick()) {
                            return;
                        }
                        startActivity(intent);
                        // Hides the progress bar that onItemClick showed when the download
                        // started.
                        handler.sendEmptyMessage(0);
                    }
                    break;
                }
            }
        }
        viewModel.mCloudVideoAdapter.setData(viewModel.cloudFileList);
    }

    /**
     * 初始化设备选择弹窗
     */
    private void initBubbleDialog() {
        TextView titleImg = rootView.findViewById(cn.sylato.mvvm.R.id.title);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_device_sel, null);
        ListView deviceListLv = view.findViewById(R.id.device_sel_lv);
        DeviceSelAdapter adapter = new DeviceSelAdapter(getActivity());
        deviceListLv.setAdapter(adapter);
        List<CameraDevice> deviceList = new ArrayList<>();
        DeviceDao deviceDao = new DeviceDao(getActivity());
        // The click listener captures this local list, so a row position maps straight to the
        // device shown in it.
        deviceList.addAll(deviceDao.getAllDevices());
        adapter.setData(deviceList);
        deviceListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (viewModel.mCloudVideoAdapter.isEditing) {
                    //取消编辑状态
                    setEditMode();
                }
                // The calendar dialog is forgotten when the device changes, so its marks are not refreshed.
                dialogUtil.calendarDialog = null;

                handler.sendEmptyMessage(0);
                viewModel.mDevUID = deviceList.get(position).info.UID;
                // The device object comes from MainCameraFragment's device lookup rather than the
                // DAO row; when the uid isn't found there, device becomes null and no reload
                // happens, although the title still changes.
                viewModel.device = MainCameraFragment.findDeviceByUid(viewModel.mDevUID);
                setTitle(deviceList.get(position).info.nickName);
                if (viewModel.device != null) {
                    if (PermissionUtil.isPermission(viewModel.device.info, PermissionUtil.permission_playback)) {
                        viewModel.chooseDate(viewModel.getTodayStartTime());
                    } else {
                        handler.sendEmptyMessage(4);
                    }
                }
                deviceDialog.dismiss();

            }
        });
        deviceDialog = new BubbleDialog(getActivity())
                .addContentView(view)
                .setClickedView(titleImg)
                .setTransParentBackground()
                .setOffsetY(-ConvertUtils.dp2px(22))
                .setPosition(BubbleDialog.Position.BOTTOM)
                .calBar(true);
        deviceDialog.show();
    }

    /**
     * @name 功能 初始化云视频列表
     */
    private void initFileList() {
        // Type 4 hides the date bar and pins both panels near the top with fixed margins; other
        // types centre them. The else branch re-adds CENTER_IN_PARENT because the same views can
        // be laid out again after switching from a type 4 device.
        if (viewModel.device != null && viewModel.device.info.vrexttype == 4) {
            rootView.findViewById(R.id.event_date_rl).setVisibility(View.GONE);
            LinearLayout llyt = (LinearLayout) rootView.findViewById(R.id.video_empty_ll);
            RelativeLayout.LayoutParams linearParam = (RelativeLayout.LayoutParams) llyt.getLayoutParams();
            linearParam.removeRule(RelativeLayout.CENTER_IN_PARENT);
            linearParam.topMargin = (int) getResources().getDimension(R.dimen.x20);
            llyt.setLayoutParams(linearParam);
            llyt = (LinearLayout) rootView.findViewById(R.id.no_service_ll);
            linearParam = (RelativeLayout.LayoutParams) llyt.getLayoutParams();
            linearParam.removeRule(RelativeLayout.CENTER_IN_PARENT);
            linearParam.topMargin = (int) getResources().getDimension(R.dimen.x50);
            llyt.setLayoutParams(linearParam);
        } else {
            LinearLayout llyt = (LinearLayout) rootView.findViewById(R.id.video_empty_ll);
            RelativeLayout.LayoutParams linearParam = (RelativeLayout.LayoutParams) llyt.getLayoutParams();
            linearParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            llyt.setLayoutParams(linearParam);
            llyt = (LinearLayout) rootView.findViewById(R.id.no_service_ll);
            linearParam = (RelativeLayout.LayoutParams) llyt.getLayoutParams();
            linearParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            llyt.setLayoutParams(linearParam);
        }
        handler.sendEmptyMessage(3);
        // In live view the adapter gets no select listener, so onSelect only reports counts in the
        // main list.
        if (viewModel.isFromLiveView) {
            viewModel.mCloudVideoAdapter = new CloudVideoAdapter(getActivity(), true, handler);
        } else {
            viewModel.mCloudVideoAdapter = new CloudVideoAdapter(getActivity(), this, handler, false);
            viewModel.mCloudVideoAdapter.setOnSelectListener(this);
        }
        viewModel.mCloudVideoAdapter.setOnDelListener(this);
        video_list.setAdapter(viewModel.mCloudVideoAdapter);
        video_list.setOnItemClickListener(this);
        video_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastItem is one past the last visible row, e.g. first visible 10 with 8 visible
                // gives 18; it stays frozen while a download runs.
                if (!viewModel.mCloudVideoAdapter.isDownloading) {
                    viewModel.lastItem = firstVisibleItem + visibleItemCount;
                }
                // The fast-scroll thumb is shown only after the list has scrolled past its first
                // row.
                if (firstVisibleItem == 0) {
                    video_list.setFastScrollAlwaysVisible(false);
                    video_list.setFastScrollEnabled(false);
                } else {
                    video_list.setFastScrollAlwaysVisible(true);
                    video_list.setFastScrollEnabled(true);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!viewModel.mCloudVideoAdapter.isDownloading) {
                    LogUtils.dTag(TAG, "onScrollStateChanged:" + viewModel.lastItem + "." + viewModel.listCount);
                    // Loads the next page when the list rests at the bottom (lastItem equals
                    // listCount), the server reports more rows than are loaded and no refresh is
                    // running. Example: allCount 50 with 20 rows loaded and the bottom reached
                    // requests page 2 with the same uids and time range.
                    if (viewModel.lastItem == viewModel.listCount && scrollState == SCROLL_STATE_IDLE) {
                        LogUtils.dTag(TAG, "onScrollStateChanged: \u5230\u5e95");
                        if (viewModel.cloudFileList.size() > 0) {
                            if (viewModel.allCount > viewModel.cloudFileList.size() && !viewModel.isRefreshing) {
                                ++viewModel.page;
                                viewModel.getCloudSaveList(viewModel.uids, viewModel.startTime, viewModel.endTime);
                            }
                        }
                    }
                }
            }
        });

        // Starts the local scan with no target file; aliHandler 256 passes the downloaded file
        // here instead.
        viewModel.getAllLocatVideos(false, null);
        if (viewModel.device != null) {
            // Message 1000 cancels pending HTTP requests before querying today; without a device
            // nothing is queried.
            aliHandler.sendEmptyMessage(1000);
        }

    }

    /**
     * @param fileInfo 作用:初始化图片缩略图
     * @name 功能
     */
    private void initVideoImg(FileInfo fileInfo) {
        if (fileInfo != null) {
            for (FileInfo cFileInfo : viewModel.cloudFileList) {
                if (cFileInfo.getFileName().equals(fileInfo.getFileName())) {
                    if (fileInfo.getThumbnailImg() != null) {
                        try {
                            BitmapUtil.savePhoto(getActivity(), fileInfo.getThumbnailImg(), fileInfo.getFileCloudPath());
                            cFileInfo.setThumbnailImg(fileInfo.getThumbnailImg());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (fileInfo.getFileLocatPath() != null) {
                        // BitmapFactory.decodeFile returns null for a missing or unreadable file,
                        // which leaves the row with a null thumbnail.
                        cFileInfo.setThumbnailImg(BitmapFactory.decodeFile(fileInfo.getFileLocatTempPath()));
                    }
                    break;
                }
            }

        }
        viewModel.mCloudVideoAdapter.setData(viewModel.cloudFileList);


    }


    /**
     * Must run before any handler message arrives: it gives aliHandler to the view model,
     * registers the download delegate, resolves the device and finds every view the handlers
     * touch.
     */
    private void initView() {
        viewModel.aliHandler = aliHandler;
        CloudDownloadDispatcher.getInstance().setDelegate(this);
        rootView = getView();
        //获取设备Id
        Bundle bundle = getArguments();
        try {
            // A "uid" argument means single-device (live view) mode; without one, mDevUID stays
            // null and the first stored device is used, which selects the all-devices layout
            // below. Any exception while resolving is printed and setup continues.
            if (bundle != null) {
                viewModel.mDevUID = bundle.getString("uid");
                viewModel.device = new DeviceDao(getActivity()).getDevice(viewModel.mDevUID);
                viewModel.deviceInfo = viewModel.device.info;
                viewModel.isFromLiveView = true;
            } else {
                viewModel.mDevUID = null;
                DeviceDao helper = new DeviceDao(getActivity());
                if (helper.getAllDevices().size() > 0) {
                    viewModel.device = helper.getAllDevices().get(0);
                    if (viewModel.device != null) {
                        viewModel.deviceInfo = viewModel.device.info;

                    }
                }
                viewModel.isFromLiveView = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialogUtil = new DialogManager();
        lastDayBtn = rootView.findViewById(R.id.last_day);
        lastDayBtn.setOnClickListener(myOnDebouncingClickListener);
        nextDaybtn = rootView.findViewById(R.id.next_day);
        nextDaybtn.setOnClickListener(myOnDebouncingClickListener);
        fileHiddenBtn = rootView.findViewById(R.id.file_hidden);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.delete_file_wait));
        titleTv = rootView.findViewById(cn.sylato.mvvm.R.id.title);
        titleTv.setText(R.string.cloud_all);
        rootView.findViewById(R.id.title_img).setVisibility(View.VISIBLE);
        back_image = rootView.findViewById(R.id.back);
        back_image.setVisibility(View.GONE);
        leftTv = rootView.findViewById(R.id.left_tv);
        leftTv.setText(R.string.select);
        leftTv.setVisibility(View.VISIBLE);
        selectAllTv = rootView.findViewById(R.id.select_all_tv);
        deleteTv = rootView.findViewById(R.id.delete_tv);
        downloadTv = rootView.findViewById(R.id.download_tv);
        leftLL = rootView.findViewById(R.id.left_ll);
        bottomRl = rootView.findViewById(R.id.bottom_rl);
        noServiceLL = rootView.findViewById(R.id.no_service_ll);
        noServiceLL.setOnClickListener(myOnDebouncingClickListener);
        right_image = rootView.findViewById(R.id.right_image);
        right_image.setBackgroundResource(R.mipmap.cloud_date);
        right_image.setVisibility(View.VISIBLE);
        calendarTitle = rootView.findViewById(R.id.event_date);
        openServiceTv = rootView.findViewById(R.id.open_service_tv);
        openServiceTv.setOnClickListener(myOnDebouncingClickListener);
        video_tip_txt = rootView.findViewById(R.id.video_tip_txt);
        video_list = rootView.findViewById(R.id.video_list);
        centerLL = rootView.findViewById(R.id.center_ll);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.MyprogressBar);
        LogUtils.dTag("guo..oss", "mDevUID .." + viewModel.mDevUID);
        // Null mDevUID shows the title bar and wires the picker, calendar button and edit bar.
        // Otherwise a date bar is shown for the single device, and only the date label is
        // clickable.
        if (viewModel.mDevUID == null) {//云视频列表
            setTitle(getString(R.string.cloud_all));
            rootView.findViewById(R.id.top_title).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.event_date_rl).setVisibility(View.GONE);
            right_image.setOnClickListener(this.myOnDebouncingClickListener);
            leftTv.setOnClickListener(this.myOnDebouncingClickListener);
            leftLL.setOnClickListener(myOnDebouncingClickListener);
            centerLL.setOnClickListener(myOnDebouncingClickListener);
            titleTv.setOnClickListener(myOnDebouncingClickListener);
            selectAllTv.setOnClickListener(myOnDebouncingClickListener);
            deleteTv.setOnClickListener(myOnDebouncingClickListener);
            downloadTv.setOnClickListener(myOnDebouncingClickListener);
        } else {

            rootView.findViewById(R.id.event_date_rl).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.top_title).setVisibility(View.GONE);
            calendarTitle.setOnClickListener(myOnDebouncingClickListener);
            if (viewModel.device != null) {
                viewModel.dateStr = DateUtil.formatToEventDateStyle(viewModel.device.info.timeDiff);
                calendarTitle.setText(viewModel.dateStr);
            }

            // The hide-files button appears only in single-device mode and only in landscape.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fileHiddenBtn.setVisibility(View.VISIBLE);
            }
        }
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh returns to page 1, reloads today and drops the cached calendar dialog.
        // Any aliHandler message stops the spinner, and the delayed runnable guarantees spinner
        // and isRefreshing are cleared after 4000 ms.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                viewModel.page = 1;
                if (viewModel.device != null && viewModel.deviceInfo != null) {
                    int time = viewModel.getTodayStartTime();// 获取凌晨的时间戳
                    viewModel.chooseDate(time);
                    dialogUtil.calendarDialog = null;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewModel.isRefreshing = false;
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }, 4000);
            }
        });
    }


    /**
     * @name 功能 全选
     */
    private void selectAll() {
        // Cleared first so that repeated select-all never adds an index twice.
        viewModel.mCloudVideoAdapter.deletemImageInfos.clear();
        if (viewModel.mCloudVideoAdapter.isAllSelect) {
            viewModel.mCloudVideoAdapter.isAllSelect = false;
            selectAllTv.setText(R.string.select_all);
        } else {
            for (int i = 0; i < viewModel.cloudFileList.size(); ++i) {
                //只选择云端视频
                if (viewModel.cloudFileList.get(i).getCloud() == 1) {
                    viewModel.mCloudVideoAdapter.deletemImageInfos.add(i);
                }
            }
            selectAllTv.setText(R.string.select_inverse);
            viewModel.mCloudVideoAdapter.isAllSelect = true;
        }
        updateDeleteTv(viewModel.mCloudVideoAdapter.deletemImageInfos.size());
        viewModel.mCloudVideoAdapter.notifyDataSetChanged();
    }


    /**
     * @name 功能 设置编辑模式
     */
    private void setEditMode() {
        if (getActivity() instanceof MainActivity) {//判断是MainActivity
            MainActivity mainActivity = (MainActivity) getActivity();
            if (viewModel.cloudFileList.size() > 0) {
                if (viewModel.mCloudVideoAdapter.isEditing) {//编辑模式
                    swipeRefreshLayout.setEnabled(true);
                    leftTv.setText(R.string.select);
                    bottomRl.setVisibility(View.GONE);
                    viewModel.mCloudVideoAdapter.isEditing = false;
                    viewModel.mCloudVideoAdapter.isDownloading = false;
                    viewModel.mCloudVideoAdapter.deletemImageInfos.clear();
                    updateDeleteTv(viewModel.mCloudVideoAdapter.deletemImageInfos.size());
                    mainActivity.mTabBar.setVisibility(View.VISIBLE);
                } else {//非编辑模式
                    swipeRefreshLayout.setEnabled(false);
                    leftTv.setText(R.string.cancel);
                    viewModel.mCloudVideoAdapter.isEditing = true;
                    viewModel.mCloudVideoAdapter.notifyDataSetChanged();
                    bottomRl.setVisibility(View.VISIBLE);
                    mainActivity.mTabBar.setVisibility(View.GONE);
                    //默认不全选
                    viewModel.mCloudVideoAdapter.isAllSelect = false;
                    selectAllTv.setText(R.string.select_all);
                }
            }

            viewModel.mCloudVideoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * @name 功能 删除选中文件确认框
     */
    private void showDeleteDialog() {
        dialogUtil.showOkDialog(getActivity(), getString(R.string.delete_file_tip), getString(R.string.delete),
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewModel.deleteFile();
                        dialogUtil.dismiss2();
                    }
                });
    }

    /**
     * @param size 作用:更新删除按钮ui
     * @name 功能
     */
    private void updateDeleteTv(int size) {
        if (size == 0) {
            deleteTv.setText(R.string.delete);
            deleteTv.setTextColor(getResources().getColor(R.color.file_bottom_1));
            selectAllTv.setTextColor(getResources().getColor(R.color.file_bottom_1));
            downloadTv.setText(R.string.download);
            downloadTv.setTextColor(getResources().getColor(R.color.file_bottom_1));
        } else {
            String deleteStr = getString(R.string.delete) + "(%s)";
            deleteTv.setText(String.format(deleteStr, String.valueOf(size)));
            deleteTv.setTextColor(getResources().getColor(R.color.file_bottom_2));
            selectAllTv.setTextColor(getResources().getColor(R.color.file_bottom_2));

            String downloadStr = getString(R.string.download) + "(%s)";
            downloadTv.setText(String.format(downloadStr, String.valueOf(size)));
            downloadTv.setTextColor(getResources().getColor(R.color.file_bottom_2));
        }
    }


    /**
     * @name 处理oss的handler消息
     */
    private Handler aliHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message first closes the delete progress dialog and stops the refresh spinner,
            // so any result, even an unhandled code, ends those waits.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            swipeRefreshLayout.setRefreshing(false);
            try {
                switch (msg.what) {
                    // Query finished. A non-empty result shows the list and posts 1001 without a
                    // file to merge local sync state, while an empty one shows the empty tip. A
                    // device with no_cloud == 1 overrides both with its own tip.
                    case 1:
                        try {
                            rootView.findViewById(R.id.no_service_ll).setVisibility(View.GONE);
                            if (viewModel.cloudFileList.size() > 0) {
                                rootView.findViewById(R.id.video_empty_ll).setVisibility(View.GONE);
                                video_list.setVisibility(View.VISIBLE);
                                aliHandler.sendEmptyMessage(1001);
                                viewModel.isRefreshing = false;
                            } else {
                                rootView.findViewById(R.id.video_empty_ll).setVisibility(View.VISIBLE);
								video_tip_txt.setText(getString(R.string.cloud_video_empty));
                                video_list.setVisibility(View.GONE);
                            }
                            if (viewModel.device.info.no_cloud == 1) {
                                rootView.findViewById(R.id.no_service_ll).setVisibility(View.GONE);
                                rootView.findViewById(R.id.video_empty_ll).setVisibility(View.VISIBLE);
                                video_list.setVisibility(View.GONE);
                                video_tip_txt.setText(R.string.no_support_cloudvideo_by_law);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Query failed: shows the error tip and hides the list.
                    case 2:
                        video_tip_txt.setText(getString(R.string.cloud_video_error_tip));
                        video_tip_txt.setVisibility(View.VISIBLE);
                        video_list.setVisibility(View.GONE);
                        break;
                    // A download finished; msg.obj is the downloaded FileInfo, which goes to the
                    // local rescan.
                    case 256:
                        LogUtils.dTag("guo..Oss", "DOWNLOADVIDEOLISTSUCCESS:");
                        mProgressBar.setVisibility(View.GONE);
                        viewModel.getAllLocatVideos(true, (FileInfo) msg.obj);

                        break;
                    // A download failed; hides the progress bar and shows a short error toast.
                    case 4:
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), getString(R.string.cloud_video_error_tip), Toast.LENGTH_SHORT).show();
                        break;
                    // Thumbnail ready. cp == 2 loads the bitmap from the device database by cloud
                    // path and redraws; other values go through initVideoImg, which also saves the
                    // bitmap.
                    case 5://刷新缩略图
                        if (((FileInfo) msg.obj).getCp() == 2) {
                            LogUtils.dTag(UbiaApplication.LOG_TAG, "initVideoImg=" + ((FileInfo) msg.obj).getFileLocatTempPath());
                            ((FileInfo) msg.obj).setThumbnailImg(BitmapUtil.byteToBitmap(viewModel.deviceDB.getThumbnail(((FileInfo) msg.obj).getFileCloudPath())));
                            viewModel.mCloudVideoAdapter.notifyDataSetChanged();
                        } else {
                            initVideoImg((FileInfo) msg.obj);
                        }
                        break;
                    // Turns the rows' edit checkboxes off; the bottom bar and tab bar keep their
                    // current state.
                    case 8:
                        viewModel.mCloudVideoAdapter.isEditing = false;
                        viewModel.mCloudVideoAdapter.notifyDataSetChanged();
                        break;
                    // Cancelling this activity's pending HTTP requests first stops an older
                    // response from arriving after today's query.
                    case 1000:
                        try {
                            viewModel.httpClient.client.cancelRequests(getActivity(), true);
                            viewModel.chooseDate(viewModel.getTodayStartTime());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // msg.obj is null when posted from case 1, so assemblyData only merges and
                    // opens nothing.
                    case 1001:
                        assemblyData((FileInfo) msg.obj);
                        break;
                }
            } catch (Exception e) {

                e.printStackTrace();

            }
            return false;
        }
    });


    @Override
    public int initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.cloud_save_video_mv_list;
    }

    @Override
    public void initParam() {

    }

    @Override
    public int initVariableId() {
        return 1;
    }

    @Override
    public void initData() {
        initView();
        // Resets the global isGetCloudList flag if it was set.
        if(UbiaApplication.isGetCloudList){
            UbiaApplication.isGetCloudList = false;
        }
        //通过ID获取设备
        if (viewModel.mDevUID != null) {
            CameraDevice dev = MainCameraFragment.findDeviceByUid(viewModel.mDevUID);
            if (dev != null) {
                setTitle(dev.info.nickName);
                getDeviceCloud();
            }
        }
    }



    /**
     * 初始化数据监听
     */
    @Override
    public void initViewObservable() {
        viewModel.uc.showLoginTimeoutDialogEvent.observe(this, aVoid -> {
            DialogManager.getInstance().showLoginFailDialog(getActivity());
        });
        viewModel.uc.initFileListEvent.observe(this, aVoid -> initFileList());
        viewModel.uc.calendarTitleEvent.observe(this, s -> {
            calendarTitle.setText(s);
        });

        viewModel.uc.setEditModeEvent.observe(this, aVoid -> setEditMode());
        viewModel.uc.setHandlerEvent.observe(this, integer -> handler.sendEmptyMessage(integer));

        viewModel.uc.setAliHandlerEvent.observe(this, message -> aliHandler.sendMessage(message));
        viewModel.uc.aliHandlerEvent.observe(this, integer -> aliHandler.removeMessages(integer));
        // Calendar marks are refreshed only while the dialog is open; an empty schemes collection
        // is passed as null to clear all marks.
        viewModel.uc.dialogCalendarEvent.observe(this, aVoid -> {
            //修改日历

            if (dialogUtil.calendarDialog != null && dialogUtil.calendarDialog.isShowing()) {
                CalendarView calendarView = dialogUtil.getCalendarView();
                if (calendarView != null) {
                    if (viewModel.schemes.size() == 0) {
                        calendarView.setSchemeDate(null);
                    } else {
                        calendarView.setSchemeDate(viewModel.schemes);
                    }
                }
            }
        });
        viewModel.uc.setTitleEvent.observe(this, s -> {
            setTitle(s);
        });
    }



    /**
     * 日历按钮
     */
    public void showChooseDateDialog() {
        if (dateBean == null)
            dateBean = new DateBean();
        LogUtils.dTag("guo..oss", "\u5f53\u524d  mMonth=" + viewModel.mMonth);
        if (viewModel.device != null) {
            dialogUtil.showCalendarDialog(getActivity(), viewModel.CelTime, dateBean, viewModel.mMonth,
                    new DialogManager.CalendarCallback() {
                        @Override
                        public void onPrevMonth(DateBean dateBean) {
                            // getDate() yields year, month and day at indexes 0, 1 and 2, as the
                            // commit handler below also reads them.
                            viewModel.mMonth = dateBean.getDate()[1];
                            viewModel.mYear = dateBean.getDate()[0];
                            viewModel.getCalendarFlag();
                        }

                        @Override
                        public void onNextMonth(DateBean dateBean) {
                            viewModel.mMonth = dateBean.getDate()[1];
                            viewModel.mYear = dateBean.getDate()[0];
                            viewModel.getCalendarFlag();
                        }

                        @Override
                        public void commit() {
                            // Leaves edit mode before the list is replaced by the new day's rows.
                            if (viewModel.mCloudVideoAdapter.isEditing) {//编辑模式
                                setEditMode();
                            }
                            try {
                                viewModel.mYear = dateBean.getDate()[0];
                                viewModel.mMonth = dateBean.getDate()[1];
                                viewModel.mDay = dateBean.getDate()[2];
                                String year = viewModel.mYear + "";
                                // Pads to two digits, so month 3 and day 7 become "03" and "07"
                                // for getStartTime and dateStr.
                                String month = viewModel.mMonth < 10 ?
                                        "0"
                                                + viewModel.mMonth : viewModel.mMonth + "";
                                String day = viewModel.mDay < 10 ? "0"
                                        + viewModel.mDay : viewModel.mDay + "";

                                int time = viewModel.getStartTime(year, month, day);
                                viewModel.chooseDate(time);
                                viewModel.dateStr = year + "-" + month + "-"
                                        + day;
                                // Resets paging so the bottom-of-list check starts over for the
                                // new day.
                                viewModel.page = 1;
                                viewModel.listCount = 0;
                                LogUtils.dTag("guo..onDateChang", "ChooseDate:" + year + month
                                        + day);
                                LogUtils.dTag("guo..onDateChang", new Date(
                                        (DateUtil.formatToCloudSaveDateStyleMs(
                                                viewModel.dateStr)
                                                - DateUtil.getTimeDiff() + viewModel.device.info.timeDiff) * 1000L).toString());
                                // Stored back so the next opening highlights the committed day.
                                dateBean.setDate(viewModel.mYear, viewModel.mMonth, viewModel.mDay);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            viewModel.getCalendarFlag();
        }

    }

    /**
     * 显示引导
     */
    public void showGuide() {
        if (SharedPreferencesMaganger.isNeedGuile(getActivity(), "GUIDE_CLOUD")) {
            SharedPreferencesMaganger.setGuilded(getActivity(), "GUIDE_CLOUD");
            View guideLeftView = View.inflate(getActivity(), R.layout.guideview_left, null);
            View guideRightView = View.inflate(getActivity(), R.layout.guideview_right, null);
            View guideBottomView = View.inflate(getActivity(), R.layout.guideview_bottom, null);
            // space is 10 dp converted to pixels and scales every margin and hole below.
            int space = DialogUtil.dip2px(getActivity(), 10);
            int statusHeight = StatusBarUtils.getStatusBarHeight(getContext());
            MainActivity activity = (MainActivity) getActivity();
            new GuideViewFragment.Builder()
                    .addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                            .setTargetView(leftTv).setOutlineType(1)
                            .setHintView(guideLeftView, guideLeftView.findViewById(R.id.textView), getString(R.string.guild_main_cloud_edit_tips))
                            .setDismissOnClicked(true)
                            .setHintViewMargin(0, space, 0, 0)
                            .setTransparentSpace(space, space, space, space)
                            .setHintViewDirection(4)
                            .build())
                    .addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                            .setOutlineType(1)
                            .setTargetView(centerLL)
                            .setHintView(guideBottomView, guideBottomView.findViewById(R.id.textView), getString(R.string.guild_main_cloud_device_tips))
                            .setDismissOnClicked(true)
                            .setHintViewAnchor(space, centerLL)
                            .setTransparentSpace(space * 5, 0, space * 3, 0)
                            .setHintViewMargin(space * 2, 0, 0, 0)
                            .setHintViewDirection(4)
                            .build())
                    .addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                            .setOutlineType(1)
                            .setTargetView(right_image)
                            .setHintView(guideRightView, guideRightView.findViewById(R.id.textView), getString(R.string.guild_main_cloud_day_tips))
                            .setDismissOnClicked(true)
                            .setHintViewMargin(0, right_image.getHeight() + space * 2 - statusHeight, -right_image.getWidth(), 0)
                            .setTransparentSpace(space, space, space, space)
                            .setHintViewDirection(1)
                            .build())
                    .setCancelable(false).build().show(activity.getSupportFragmentManager(), "hit");
        }

    }


    @Override
    public void onItemClick(int fileIndex) {
        LiveViewNew liveView = null;
        if(getActivity() instanceof LiveViewNew) {
            liveView = (LiveViewNew) getActivity();
            // In live view isShowPermission stays false when access is already granted and is set
            // back to true only when a permission request had to be made.
            liveView.isShowPermission = false;
        }
        if (requestPermission(BaseActivity.CODE_FOR_WRITE_PERMISSION)) {
            if (!viewModel.mCloudVideoAdapter.isEditing) {
                viewModel.nowTime = System.currentTimeMillis();
                // Example: taps at 5 000 and 5 600 ms; the second is ignored (600 < 1000). Ignored
                // taps don't move lastTime.
                if (viewModel.nowTime - viewModel.lastTime < 1000) {
                    return;
                }
                viewModel.lastTime = viewModel.nowTime;
                this.fileIndex = fileIndex;
                if (viewModel.cloudFileList.size() > 0) {
                    FileInfo fileInfo = viewModel.cloudFileList.get(fileIndex);
                    fileInfo.setIndex(this.fileIndex);
                    // getCloud() != 1 marks a file no longer held in the cloud; the dialog's
                    // button requests service for that file's uid.
                    if (fileInfo.getCloud() != 1) {
                        DialogManager.getInstance().showOkDialog(getActivity(),
                                null,
                                getString(R.string.cloud_delete_renew),
                                getString(R.string.cloud_delete_expired),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        viewModel.getDeviceService(fileInfo.getUid());
                                        DialogManager.getInstance().getDialog().dismiss();
                                    }
                                });
                    } else {
                        // Status 4 plays straight from the cloud path with a "uid" extra and no
                        // list snapshot.
                        if (fileInfo.getStatus() == 4) {
                            Intent intent = new Intent(getActivity(), Mp4PlayActivity.class);
                            intent.putExtra("path", fileInfo.getFileCloudPath());
                            intent.putExtra("uid", fileInfo.getUid());
                            if (UbiaUtil.isDoubleClick()) {
                                return;
                            }
                            startActivity(intent);
                        } else if (fileInfo.getStatus() == 1) {
                            // Outside live view status 1 opens the player on the image cloud path
                            // with the list snapshot; inside live view the row goes to the
                            // dispatcher.
                            if (!viewModel.isFromLiveView) {
                                ActivityManager.isFinishMainActivity = false;
                                UbiaApplication.CloudFileList.clear();
                                UbiaApplication.CloudFileList.addAll(viewModel.cloudFileList);
                                Intent intent = new Intent(getActivity(), Mp4PlayActivity.class);
                                intent.putExtra("path", fileInfo.getFileImgCloudPath());
                                intent.putExtra("dev_uid", fileInfo.getUid());
                                intent.putExtra("position", fileIndex);
                                if (UbiaUtil.isDoubleClick()) {
                                    return;
                                }
                                startActivity(intent);
                            } else {
                                LogUtils.dTag("guo..", "fileIndex=" + this.fileIndex + "..cFileInfo=" + fileInfo.getIndex());
                                VideoFileDispatcher.getInstance().OnLiveCloudVideoFileCallback(fileInfo);
                            }
                        } else {
                            // Points the file's downloader at aliHandler, where download results
                            // and thumbnails arrive.
                            fileInfo.getOss().setHandler(aliHandler);
                            if (fileInfo.getSyncState() == 0) {
                                try {
                                    LogUtils.dTag(TAG, "\u4e0b\u8f7doss:" + fileInfo.getFileCloudPath());
                                    // Handler 1 shows the progress bar now; assemblyData hides it
                                    // with handler 0 once the downloaded file is opened.
                                    fileInfo.getOss().downloadVideoForUrl(fileInfo, null, fileIndex);
                                    handler.sendEmptyMessage(1);
                                    Toast.makeText(getActivity(),getActivity().getString(R.string.loading),Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (fileInfo.getSyncState() == 1) {
                                // Already synced: opens the local copy with the same extras that
                                // assemblyData uses after a download.
                                if (!viewModel.isFromLiveView) {
                                    ActivityManager.isFinishMainActivity = false;
                                    Intent intent = new Intent(getActivity(), Mp4PlayActivity.class);
                                    UbiaApplication.CloudFileList.clear();
                                    UbiaApplication.CloudFileList.addAll(viewModel.cloudFileList);
                                    intent.putExtra("dev_uid", viewModel.mDevUID);
                                    intent.putExtra("path", fileInfo.getFileLocatPath());
                                    intent.putExtra("position", fileIndex);
                                    intent.putExtra("fileDate", fileInfo.getRecordTime());
                                    if (UbiaUtil.isDoubleClick()) {
                                        return;
                                    }
                                    startActivity(intent);
                                } else {
                                    // In live view only synced files with status 2 or 3 are handed
                                    // over; other statuses do nothing.
                                    if (fileInfo.getStatus() == 3 ||
                                            fileInfo.getStatus() == 2) {
                                        VideoFileDispatcher.getInstance().OnLiveCloudVideoFileCallback(fileInfo);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } else {
            if(liveView!=null) {
                liveView.isShowPermission = true;
            }
        }
    }



    /**
     * Returns true only when the permission for type is already granted; otherwise it fires a
     * system request and returns false, so callers act on a later call. An unknown type returns
     * false. On API 33 and above, storage checks READ_MEDIA_IMAGES instead of
     * WRITE_EXTERNAL_STORAGE.
     */
    public boolean requestPermission(int type) {
        if (type == BaseActivity.CODE_FOR_RECORD_AUDIO_PERMISSION) {//申请录音
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {//已有权限
                return true;
            } else {//申请权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO},
                        BaseActivity.CODE_FOR_RECORD_AUDIO_PERMISSION);
            }
        }

        if (type == BaseActivity.CODE_FOR_WRITE_PERMISSION) {//申请存储
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_MEDIA_IMAGES)
                        == PackageManager.PERMISSION_GRANTED) {//已有权限
                    return true;
                } else {//申请权限
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            BaseActivity.CODE_FOR_WRITE_PERMISSION);
                }
            } else {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {//已有权限
                    return true;
                } else {//申请权限
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            BaseActivity.CODE_FOR_WRITE_PERMISSION);
                }
            }
        }
        if (type == BaseActivity.CODE_FOR_CAMREA_PERMISSION) {//申请相机
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {//已有权限
                return true;
            } else {//申请权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                        BaseActivity.CODE_FOR_CAMREA_PERMISSION);
            }
        }
        if (type == BaseActivity.CODE_FOR_LOCATION_PERMISSION) {//申请定位
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {//已有权限
                return true;
            } else {//申请权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        BaseActivity.CODE_FOR_LOCATION_PERMISSION);
            }
        }
        return false;
    }

    /**
     * Sets the adapter's swipe flag (the fragment's isSwipeEnable field is not touched) and does
     * nothing before the adapter exists.
     */
    public void setSwipeEnable(boolean isSwipeEnable) {
        if(viewModel!=null && viewModel.mCloudVideoAdapter!=null) {
            viewModel.mCloudVideoAdapter.isSwipeEnable = isSwipeEnable;
            viewModel.mCloudVideoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Only stores the uid; nothing reloads until another call queries.
     */
    public void setUID(String mDevUID) {
        viewModel.mDevUID = mDevUID;
    }

    /**
     * Null until initFileList has created the adapter.
     */
    public CloudVideoAdapter getAdapter() {
        return viewModel.mCloudVideoAdapter;
    }

    /**
     * Swipe-delete from a row goes through a confirm dialog first.
     */
    @Override
    public void onDel(int position) {
        showDeleteDialog(position);
    }

    /**
     * Per-row delete: only the device owner (owner == 1) deletes, shared users get a tip, and
     * without a device the dialog just closes.
     */
    private void showDeleteDialog(int position) {
        dialogUtil.showOkDialog(getActivity(),
                getString(R.string.delete_file_tip),
                getString(R.string.delete), null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //删除
                        if (viewModel.device != null) {
                            if(viewModel.device.info.owner==1) {
                                viewModel.deleteFile(position);
                            } else {
                                viewModel.getHelper().showMessage(R.string.delete_file_share_tip);
                            }
                        }
                        dialogUtil.dismiss2();
                    }
                });
    }

    @Override
    public void onSelect(int size) {
        updateDeleteTv(size);
    }

    /**
     * A cloud file was deleted (8), a picked download was saved (256) or failed (4): the same
     * messages aliHandler takes from a tapped recording's download.
     */
    @Override
    public void OnCloudVideoDownloadState(int command, int state) {
        // Posting instead of calling directly puts the UI work on aliHandler's looper thread, and
        // the command values already match its cases.
        aliHandler.sendEmptyMessage(command);
    }

    /**
     * Row taps come through onItemClick(int) instead.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Rebuilds the list through initFileList.
     */
    private void initOss() {
        initFileList();
    }

    @Override
    public void onDestroyView() {
        // Unregisters only if still the delegate, so an instance that registered since is not cut
        // off.
        if (CloudDownloadDispatcher.getInstance().getDelegate() == this) {
            CloudDownloadDispatcher.getInstance().setDelegate(null);
        }
        super.onDestroyView();
    }

    public void getDeviceCloud() {
        viewModel.getDeviceCloud();
    }

    /**
     * Needs initView to have run, since titleTv is found there.
     */
    public void setTitle(String title) {
        this.titleTv.setText(title);
    }

    /**
     * Needs the adapter that initFileList creates.
     */
    public void notifyDataSetChanged() {
        viewModel.mCloudVideoAdapter.notifyDataSetChanged();
    }
}
