/*
 * Shows the user's cameras as a list with live status, and routes taps to live view, SIM recharge,
 * settings, support chat or the add-device flow. loadDeviceList fetches the account's devices and
 * keeps the server rows in deviceList. handleDeviceList then rewrites the local DeviceDao table,
 * and syncDevices merges that table into the shared static DeviceManager.devices list, which the
 * adapter draws directly. loadDevicePage and getDynamicInfo later patch entries of that shared
 * list in place and call refreshAdapter. Adding a device needs a local family first: when none
 * exists, loadRegion and addFamilyToServer create one from the client's region. onResume decides,
 * from the application's isGetDeviceList flag and the local table, whether to reload from the
 * server or only redraw.
 */
package com.cysatec.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.LiveViewNew;
import cn.sylato.activity.MainActivity;
import cn.sylato.activity.SimCardInfoActivity;
import cn.sylato.activity.SimCardServiceActivity;
import cn.sylato.activity.adddevice.AddCameraMainActivity;
import cn.sylato.activity.feedback.IMUtil;
import cn.sylato.activity.local.LocalAddActivity;
import cn.sylato.activity.local.LocalListActivity;
import cn.sylato.base.BaseFragment;
import cn.sylato.base.Constants;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.bean.DeviceInfoBean;
import cn.sylato.bean.DeviceListJsonV2Bean;
import cn.sylato.bean.LocalInfo;
import cn.sylato.bean.json.AccountLinkJsonBean;
import cn.sylato.bean.json.Card4GInfo;
import cn.sylato.bean.json.DeviceListJsonBean;
import cn.sylato.bean.json.DiagHelpDocJsonBean;
import cn.sylato.bean.json.DynamicJsonBeanV2;
import cn.sylato.bean.json.FamilyJsonBean;
import cn.sylato.bean.json.LocalCodeInfo;
import cn.sylato.bean.json.NoticeBean;
import cn.sylato.bean.json.RegionJsonBean;
import cn.sylato.bean.json.ShareJsonBean;
import cn.sylato.bean.result.ResultBase;
import cn.sylato.bean.result.ResultImUserInfos;
import cn.sylato.manager.UserManager;
import cn.sylato.mv.data.busevent.ConstantsEvent;
import cn.sylato.mvvm.bus.RxBus;
import cn.sylato.mvvm.bus.RxSubscriptions;
import cn.sylato.util.ActivityHelper;
import cn.sylato.util.ActivityManager;
import cn.sylato.util.IntentUtils;
import cn.sylato.util.PermissionUtil;
import cn.sylato.util.PreferenceUtil;
import cn.sylato.util.SharedPreferencesMaganger;
import cn.sylato.util.StringUtils;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.DialogUtil;
import cn.sylato.widget.MyProgressBar;
import cn.sylato.widget.RecycleImageView;

import com.cysatec.activity.settings.OfflineSettingActivity;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.sylato.IOTC.Packet;
import com.sylato.util.MobileInfoUtils;

import easily.tech.guideview.lib.GuideViewFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import camera.CameraDevice;

import dao.DeviceDao;
import db.LocalInfoDao;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ActionCallback;
import app.callback.ActionDispatcher;

import manager.DeviceManager;

import app.dialog.DialogManager;

import api.ApiResponseHandler;
import api.Base64Encoder;
import api.CloudApi;
import api.HmacSha1Utils;
import api.UbiaApiClient;

/**
 * Implements ActionCallback so that registerAndRefresh can install it as the ActionDispatcher
 * delegate; onAction then reloads the whole list from the server.
 */
public  class MainCameraFragment  extends BaseFragment implements ActionCallback {

    private String logTag = "MainCameraFragment ";
    @BindView(R.id.add_btn_ll)
    public RelativeLayout addBtn;
    @BindView(R.id.list)
    public ListView listView;
    @BindView(R.id.add_tv)
    public TextView addTv;
    @BindView(R.id.add_note)
    public TextView addNote;
    @BindView(R.id.load_pb)
    public ProgressBar loadPb;
    @BindView(R.id.right_image)
    public ImageView rightIco;
    @BindView(R.id.back)
    public ImageView homeBtn;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Local device table. onCreateView creates it, and syncDevices and handleDeviceList create it
     * too if they run first. getView reads thumbnails from it for every row.
     */
    private DeviceDao deviceDao;
    private Unbinder unbinder;
    /**
     * The inflated root, kept by setupView so that refreshListView can find the empty-state layout
     * inside it.
     */
    private ViewGroup contentView;
    /**
     * Add-device footer. refreshListView removes and re-adds this same instance as the device
     * count crosses 128.
     */
    private View footerView;
    private DeviceListAdapter adapter;
    private MyProgressBar loadingBar;
    private View rootView;
    /**
     * Sticky RxBus subscription created in onCreate. onDestroy removes it from RxSubscriptions so
     * events stop reaching a destroyed fragment.
     */
    private io.reactivex.disposables.Disposable subscription;
    /**
     * Read from the host activity's intent extra isFormLogin in onCreateView. onResume uses it
     * once, together with isGetDeviceList, to offer account linking, then sets it back to false.
     */
    boolean fromLogin;
    private CloudApi cloudApi = CloudApi.getInstance();
    private UbiaApiClient apiService = UbiaApiClient.getInstance();
    /**
     * The device last picked from the list, or the one whose data text was tapped.
     * showSimRechargeDialog reads its uid and iccid when its button is pressed, so it must be set
     * before that dialog is shown.
     */
    private CameraDevice selectedDevice = null;
    /**
     * Shared Handler. loadRegion posts its 15-second fallback here, loadDeviceList posts
     * loadDevicePage here, and showAddFailedDialog and the loadRegion response clear every pending
     * callback on it with removeCallbacksAndMessages(null).
     */
    private Handler handler = new Handler();
    /**
     * itemClickListener compares these two times and drops a row tap that comes within 1500 ms of
     * the last accepted one.
     */
    private long previousClickTime = 0;
    private long currentClickTime = 0;
    /**
     * Set when a swipe starts a load and cleared by stopRefresh, so a second swipe during the same
     * load does not send another request.
     */
    private boolean refreshing = false;
    /**
     * Zero-based page cursor for loadDevicePage. It advances once per full page of 20 and goes
     * back to 0 after the last page is sent.
     */
    private int page = 0;
    private final int viewType = 1;
    /**
     * Server rows from the last successful loadDeviceList. That method clears and refills it,
     * handleDeviceList sorts it, and syncDevices and loadDevicePage read it. It starts as an empty
     * list, so it is never null.
     */
    private List<DeviceListJsonBean.DeviceList.Result.DData.DList> deviceList = new ArrayList<>();

    /**
     * Adapter over CameraDevice rows. setupView hands it DeviceManager.devices itself, so changes
     * made to that shared list show on the next notifyDataSetChanged without copying.
     */
    class DeviceListAdapter extends BaseAdapter {

        final MainCameraFragment fragment = MainCameraFragment.this;
        private LayoutInflater inflater;
        private List<CameraDevice> devices;
        private WindowManager windowManager;
        private DisplayMetrics displayMetrics;

        /**
         * Reads the display metrics once. getView sizes every thumbnail from widthPixels.
         * getActivity() is called here, so the fragment must be attached when the adapter is
         * built.
         */
        public DeviceListAdapter(Context context, List<CameraDevice> devices) {
            inflater = LayoutInflater.from(context);
            this.devices = devices;
            windowManager = getActivity().getWindowManager();
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }

        /**
         * Indexed directly by info.signal for devices without an ICCID. Index 0 is a transparent
         * image, so a signal of 0 draws nothing. A value outside 0..4 throws, and the catch in
         * getView leaves the rest of that row unfilled.
         */
        private int[] wifiIcons = new int[]{
                R.mipmap.full_transparent,
                R.mipmap.wifi_white1,
                R.mipmap.wifi_white2,
                R.mipmap.wifi_white3,
                R.mipmap.wifi_white4
        };

        /**
         * Used instead of wifiIcons when the device has an ICCID. It has six entries, so signal
         * values 0..5 are accepted here.
         */
        private int[] signalIcons = new int[]{
                R.mipmap.full_transparent,
                R.mipmap.signal_00_white,
                R.mipmap.signal_01_white,
                R.mipmap.signal_02_white,
                R.mipmap.signal_03_white,
                R.mipmap.signal_04_white
        };

        /**
         * A null argument keeps the current list but still redraws. refreshAdapter and
         * checkSimTraffic both pass DeviceManager.devices.
         */
        public void updateDevices(List<CameraDevice> devices) {
            if (devices != null) {
                this.devices = devices;
            }
            notifyDataSetChanged();
        }

        /**
         * Counts only the adapter's own list. The ListView adds the footer on top of this count,
         * so a footer tap arrives with a position equal to it.
         */
        @Override
        public int getCount() {
            return devices.size();
        }

        /**
         * Reads from DeviceManager.devices rather than the adapter's field. The two are the same
         * list as long as updateDevices has only been given that list.
         */
        @Override
        public Object getItem(int arg0) {
            return DeviceManager.devices.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Builds or reuses a row, attaches click handlers and fills status, signal, battery,
         * thumbnail and SIM texts from camera.info. A row whose info is null keeps whatever its
         * recycled view showed. The whole body is in one try block, so an exception partway
         * through leaves the later fields of that row unchanged.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            try {
                DeviceViewHolder holder;
                // ViewHolder pattern: the findViewById lookups run once per inflated row, and the
                // results are cached in the row's tag for later binds.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_camera_list, null);
                    holder = new DeviceViewHolder();
                    holder.settingsBtn = convertView.findViewById(R.id.list_settings_btn);
                    holder.alarmBtn = convertView.findViewById(R.id.list_alarm_btn);
                    holder.alarmLayout = convertView.findViewById(R.id.list_alarm_rl);
                    holder.infoLayout = convertView.findViewById(R.id.list_info_ll);
                    holder.nameText = convertView.findViewById(R.id.cameraListItemPrimary);
                    holder.onlineStateText = convertView.findViewById(R.id.online_state_tv);
                    holder.thumbnail = convertView.findViewById(R.id.cameraListItemThumbnail);
                    holder.batteryText = convertView.findViewById(R.id.battery_tv);
                    holder.chargingImg = convertView.findViewById(R.id.battery_img);
                    holder.batteryLayout = convertView.findViewById(R.id.battery_rl);
                    holder.batteryProgress = convertView.findViewById(R.id.battery_pb);
                    holder.signalImg = convertView.findViewById(R.id.single_img);
                    holder.cameraStateText = convertView.findViewById(R.id.camera_state_tv);
                    holder.flowText = convertView.findViewById(R.id.flow_tv);
                    holder.rechargeText = convertView.findViewById(R.id.tv_recharge);
                    holder.reasonText = convertView.findViewById(R.id.reason_tv);
                    holder.onlineStateLayout = convertView.findViewById(R.id.online_state_ll);
                    holder.onlineStateTip = convertView.findViewById(R.id.online_state_tip);
                    holder.serviceBtn = convertView.findViewById(R.id.list_kefu_btn);
                    convertView.setTag(holder);

                } else {
                    holder = (DeviceViewHolder) convertView.getTag();
                }

                // Listeners are recreated on every bind, so each one captures the camera and
                // position now shown in this recycled row rather than an earlier one.
                final CameraDevice camera = devices.get(position);
                DeviceInfo info = camera.info;
                if (info != null) {
                    holder.settingsBtn.setTag(position);
                    holder.settingsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clearing isFinishMainActivity before leaving; onResume sets it back
                            // to true. The settings screen is started for result with request code
                            // 1, which onActivityResult handles in its non-224 branch by reloading
                            // the cloud video list.
                            ActivityManager.isFinishMainActivity = false;
                            Intent intent = new Intent();
                            intent.putExtra("dev_uid", camera.getUid());
                            intent.setClass(getActivity(), OfflineSettingActivity.class);
                            // The intent is already built when isDoubleClick is checked. A
                            // rejected second tap simply returns without starting anything.
                            if (UbiaUtil.isDoubleClick()) {
                                return;
                            }
                            startActivityForResult(intent, 1);
                        }
                    });

                    holder.serviceBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UbiaUtil.isDoubleClick()) {
                                return;
                            }
                            // Opens the after-sales chat group for this device through getIMGroup,
                            // which shows a wait dialog while the group is fetched.
                            getIMGroup(camera.getUid(), camera.info.nickName, "AfterSales");
                        }
                    });

                    // Both push toggles get the adapter, info, camera and holder. They live in
                    // this package and can reach fragment methods through the static accessors at
                    // the end of the class.
                    holder.alarmBtn.setOnClickListener(new PushToggleListener(this,info,camera,holder));
                    holder.alarmLayout.setOnClickListener(new PushToggleListenerAlt(this,info,camera,holder));
                    // Debounced, so quick repeated taps send one help request. Only status 0,
                    // which the switch below draws as offline with a tip icon, asks for diagnosis
                    // help.
                    holder.onlineStateLayout.setOnClickListener(new com.blankj.utilcode.util.ClickUtils.OnDebouncingClickListener() {
                        @Override
                        public void onDebouncingClick(View v) {
                            if (info.status == 0){
                                requestDiagHelp(camera);
                            }
                        }
                    });

                    holder.flowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position indexes DeviceManager.devices, while camera comes from the
                            // adapter's list; they point to the same device while the adapter
                            // holds that shared list.
                            selectedDevice = DeviceManager.devices.get(position);
                            Intent intent = new Intent(getActivity(), SimCardServiceActivity.class);
                            intent.putExtra("uid", camera.getUid());
                            intent.putExtra("iccid", selectedDevice.info.iccid);
                            if (UbiaUtil.isDoubleClick()) {
                                return;
                            }
                            startActivity(intent);
                        }
                    });

                    // Without the receive-message permission the alarm button always shows the
                    // closed icon, dimmed to 30%. With it, notice 0 shows closed and any other
                    // value shows open at full opacity.
                    if (PermissionUtil.isPermission(info, PermissionUtil.permission_recvmsg)) {
                        holder.alarmBtn.setAlpha(1.0f);
                        if (info.notice == 0) {
                            holder.alarmBtn.setBackgroundResource(R.mipmap.list_msg_close);
                        } else {
                            holder.alarmBtn.setBackgroundResource(R.mipmap.list_msg_open);
                        }
                    } else {
                        holder.alarmBtn.setBackgroundResource(R.mipmap.list_msg_close);
                        holder.alarmBtn.setAlpha(0.3f);
                    }

                    // The default box is full screen width with a 16:9 height. Integer division
                    // runs first, so a 1080 px width gives 1080 / 16 * 9 = 67 * 9 = 603 px rather
                    // than 607.5.
                    holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Thumbnail bytes come from the local device table, not from info.snapshot,
                    // which syncDevices fills from external storage.
                    byte[] data = deviceDao.getThumbnail(camera.getUid());
                    ViewGroup.LayoutParams lp = holder.thumbnail.getLayoutParams();
                    lp.width = displayMetrics.widthPixels;
                    lp.height = lp.width / 16 * 9;
                    if (data != null) {
                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // Square bitmaps get a square box. Non-square bitmaps keep 16:9, except
                        // vrexttype 4, whose height is doubled: 603 px becomes 1206 px for a 1080
                        // px width.
                        if (bmp.getWidth() != bmp.getHeight()) {
                            if (camera.info.vrexttype == 4) {
                                if (lp.width > lp.height) {
                                    lp.width = displayMetrics.widthPixels;
                                    lp.height = lp.height * 2;
                                }
                            } else {
                                lp.width = displayMetrics.widthPixels;
                                lp.height = lp.width / 16 * 9;
                            }
                        } else {
                            lp.width = displayMetrics.widthPixels;
                            lp.height = lp.width;
                        }
                        holder.thumbnail.setLayoutParams(lp);
                        holder.thumbnail.setImageBitmap(bmp);
                    } else {
                        lp.width = displayMetrics.widthPixels;
                        lp.height = lp.width / 16 * 9;
                        com.bumptech.glide.Glide.with(MainCameraFragment.this).load(R.mipmap.camera_thumbnail).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).into(holder.thumbnail);
                    }
                    holder.nameText.setText(info.nickName);
                    holder.cameraStateText.setVisibility(View.GONE);
                    // Status 1 and 2 show the online text, 3 shows the recording text, and every
                    // other value, 0 included, shows the offline text together with the tip icon.
                    switch (info.status) {
                        default:
                            holder.onlineStateLayout.setBackgroundResource(R.drawable.offline_text_background);
                            holder.onlineStateText.setText(R.string.status_offline);
                            holder.onlineStateLayout.setVisibility(View.VISIBLE);
                            holder.onlineStateTip.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                        case 2:
                            holder.onlineStateLayout.setBackgroundResource(R.drawable.online_text_background);
                            holder.onlineStateText.setText(R.string.status_online);
                            holder.onlineStateLayout.setVisibility(View.VISIBLE);
                            holder.onlineStateTip.setVisibility(View.GONE);
                            break;
                        case 3:
                            holder.onlineStateLayout.setBackgroundResource(R.drawable.online_text_background);
                            holder.onlineStateText.setText(R.string.status_recoding);
                            holder.onlineStateLayout.setVisibility(View.VISIBLE);
                            holder.onlineStateTip.setVisibility(View.GONE);
                            break;
                    }

                    // An empty ICCID picks the Wi-Fi icon set, and any ICCID picks the cellular
                    // set; both arrays are indexed by the same signal field.
                    if (StringUtils.isEmpty(camera.info.iccid)) {
                        holder.signalImg.setBackgroundResource(wifiIcons[camera.info.signal]);
                    } else {
                        holder.signalImg.setBackgroundResource(signalIcons[camera.info.signal]);
                    }


                    // long_power 1 hides the whole battery block. Any other value shows the icon,
                    // text and progress bar, undoing a hide left by a recycled row.
                    if (info.long_power == 1) {
                        holder.batteryLayout.setVisibility(View.GONE);

                    } else {
                        holder.batteryLayout.setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.image_battery).setVisibility(View.VISIBLE);
                        holder.batteryText.setVisibility(View.VISIBLE);
                        holder.batteryProgress.setVisibility(View.VISIBLE);

                    }

                    // The numeric battery text shows only when the BATTERYDIPSPLAY config is true,
                    // even though the branch above has just made it visible.
                    if (!getHelper().getBooleanConfig("BATTERYDIPSPLAY", false)) {
                        holder.batteryText.setVisibility(View.GONE);
                    }


                    holder.batteryText.setText(String.valueOf(camera.info.battery));

                    // The charging icon shows only when the device reports charging and also has
                    // long_power 0.
                    if (camera.info.battery_flag && info.long_power == 0) {
                        holder.chargingImg.setVisibility(View.VISIBLE);
                    } else {
                        holder.chargingImg.setVisibility(View.GONE);
                    }


                    // The info strip needs status, signal and battery all above zero, so a device
                    // that has not yet reported battery keeps it hidden.
                    if (info.status > 0 && camera.info.signal > 0 && camera.info.battery > 0) {
                        holder.infoLayout.setVisibility(View.VISIBLE);

                    } else {
                        holder.infoLayout.setVisibility(View.GONE);

                    }

                    // The reason text shows for status 0 when battery is 1..19 or signal is 1..2.
                    // Example: battery 15 and signal 2 give the low-battery hint, a newline, then
                    // the poor-signal hint; battery 50 and signal 1 give only the poor-signal
                    // hint. The inner checks drop the above-zero bounds, so battery 15 with signal
                    // 0 also gets both hints.
                    if (info.status == 0 && ((camera.info.battery < 20 && camera.info.battery > 0) || (camera.info.signal <= 2 && camera.info.signal > 0))) {
                        holder.reasonText.setVisibility(View.VISIBLE);
                        StringBuilder stringBuilder = new StringBuilder();
                        String tip = getString(R.string.device_poor_hint);
                        String tip2 = getString(R.string.device_low_battery_hint);
                        if (camera.info.battery < 20) {
                            stringBuilder.append(tip2);
                            if (camera.info.signal <= 2) {
                                stringBuilder.append("\n");
                                stringBuilder.append(tip);
                            }
                        } else if (camera.info.signal <= 2) {
                            stringBuilder.append(tip);
                        }
                        holder.reasonText.setText(stringBuilder.toString());
                    } else {
                        holder.reasonText.setVisibility(View.GONE);
                    }

                    // Both SIM texts start hidden so a recycled row does not keep the previous
                    // device's SIM state.
                    holder.flowText.setVisibility(View.GONE);
                    holder.rechargeText.setVisibility(View.GONE);

                    // An expired SIM, by flag or by the disable reason expired, shows the expired
                    // text and skips the traffic fields entirely.
                    if (info.isExpire || (info.simDisableReason != null && info.simDisableReason.equals("expired"))) {
                        holder.flowText.setVisibility(View.VISIBLE);
                        holder.flowText.setText(R.string.flow_has_expired_click_tip);
                    }else {
                        // traffic_end wins over traffic_remain. traffic_end "0" reads as expired,
                        // and any other integer shows the will-expire text and sets flowAlart to
                        // 1. With only traffic_remain, 0 or below is expired. A non-numeric string
                        // throws and is caught, leaving the text visible with the content it had
                        // before.
                        if (info.traffic_end != null || info.traffic_remain != null) {
                            holder.flowText.setVisibility(View.VISIBLE);
                            try {
                                if (info.traffic_end != null) {
                                    if (Integer.valueOf(info.traffic_end) == 0) {
                                        holder.flowText.setText(R.string.flow_has_expired_click_tip);
                                    } else {
                                        holder.flowText.setText(R.string.flow_will_expired_click_tip);
                                        camera.info.flowAlart =1;
                                    }
                                } else if (info.traffic_remain != null) {
                                    if (Double.valueOf(info.traffic_remain) <= 0) {
                                        holder.flowText.setText(R.string.flow_has_expired_click_tip);
                                    } else {
                                        holder.flowText.setText(R.string.flow_will_expired_click_tip);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            // With no traffic data at all, ourSim 1 swaps in the recharge link to
                            // SimCardInfoActivity, and any other value hides both texts.
                            if (info.ourSim == 1) {
                                holder.flowText.setVisibility(View.GONE);
                                holder.rechargeText.setVisibility(View.VISIBLE);
                                holder.rechargeText.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), SimCardInfoActivity.class);
                                        intent.putExtra("uid", info.UID);
                                        intent.putExtra("iccid", info.iccid);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                holder.flowText.setVisibility(View.GONE);
                                holder.rechargeText.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Progress is set last, from the same battery value that is shown as text.
                    holder.batteryProgress.setProgress(camera.info.battery);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * Holds a row's child views in the row's tag. getView fills the fields once, when the row is
     * inflated, and reads them back on every later bind.
     */
    public final class DeviceViewHolder {
        public RelativeLayout batteryLayout;
        public LinearLayout onlineStateLayout, infoLayout;
        public TextView onlineStateText, nameText, batteryText, cameraStateText, flowText, rechargeText, reasonText;
        public ImageView chargingImg, signalImg, onlineStateTip;
        public RecycleImageView thumbnail;
        public ProgressBar batteryProgress;
        public RelativeLayout alarmLayout;
        public ImageButton settingsBtn, serviceBtn;
        public ImageView alarmBtn;
    }


    /**
     * Called once from onCreateView, after ButterKnife binding. It builds the adapter over the
     * shared DeviceManager.devices list and wires up the header, the footer and the swipe
     * listeners.
     */
    private void setupView(View view) {
        TextView txtViewTitle = view.findViewById(cn.sylato.mvvm.R.id.title);
        txtViewTitle.setText(getString(R.string.title_camera));
        contentView = (ViewGroup) view;

        // The footer is inflated from its own layout. Its add text is set here, and the footer is
        // added before setAdapter so the ListView knows about it from the start.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.camera_list_foot, null);
        TextView addText = (TextView) footerView.findViewById(R.id.add_tv);
        addText.setText(R.string.add_device);

        listView.addFooterView(footerView);
        loadingBar = new MyProgressBar(getActivity());

        adapter = new DeviceListAdapter(getActivity(), DeviceManager.devices);
        try {
            listView.setAdapter(adapter);
        } catch (Exception ex) {
            // A failure while setting the adapter is shown to the user as a message rather than
            // thrown.
            getHelper().showMessage("setupView:" + ex.getMessage());
        }
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        homeBtn.setBackgroundResource(R.mipmap.home_icon);
        rightIco.setBackgroundResource(R.mipmap.add);
        rightIco.setVisibility(View.VISIBLE);
        // The header add icon and the empty-state add button both open the add-device screen only
        // when a local family exists. Otherwise loadRegion starts creating a family from the
        // client's IP region.
        rightIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasFamily()) {
                    Intent intent = new Intent(getActivity(), AddCameraMainActivity.class);
                    if (UbiaUtil.isDoubleClick()) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    loadRegion(null, null);
                }
            }
        });

        View button = contentView.findViewById(R.id.left_ll);

        // The left header area is given no handler; homeBtn carries its own listener, which opens
        // the local list.
        button.setOnClickListener(null);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager.isFinishMainActivity = false;
                if (hasFamily()) {
                    Intent intent = new Intent(getActivity(), AddCameraMainActivity.class);
                    if (UbiaUtil.isDoubleClick()) {
                        return;
                    }
                    startActivity(intent);
                } else {
                    loadRegion(null, null);
                }
            }
        });

        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager.isFinishMainActivity = false;

                Intent intent = new Intent(getActivity(), LocalListActivity.class);
                if (UbiaUtil.isDoubleClick()) {
                    return;
                }
                startActivity(intent);
            }
        });

        // A swipe starts a load only when none is marked in flight. In every case the spinner is
        // stopped after 4 seconds, even if no response has come; a successful response stops it
        // sooner through stopRefresh.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!refreshing) {
                    loadDeviceList();
                    refreshing = true;
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopRefresh();
                    }
                }, 4000);
            }
        });
    }

    /**
     * Clears any pending loadRegion fallback first, so the same failure is not shown again by the
     * 15-second timer. OK closes the dialog and opens LocalAddActivity so the family can be
     * entered by hand.
     */
    private void showAddFailedDialog() {
        handler.removeCallbacksAndMessages(null);
        try {
            DialogManager.getInstance().showOkDialog(getActivity(), getString(R.string.family_add_failed), getString(R.string.ok), null, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogManager.getInstance().dismiss2();
                    Intent intent = new Intent(getActivity(), LocalAddActivity.class);
                    if (UbiaUtil.isDoubleClick()) {
                        return;
                    }
                    startActivity(intent);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Thin wrapper that other classes in this package reach through showDialogOf. A failure inside
     * the dialog manager is only printed.
     */
    private void showDialog(int tip, String tip2, View.OnClickListener listener) {
        try {
            DialogManager.getInstance().showDocDialog(getActivity(), tip, tip2, listener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Routes row taps. The footer goes to the add-device flow. A device tap either opens live view
     * or first checks SIM traffic. A tap within 1500 ms of the last accepted one is ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, final int arg2, long arg3) {
            try {
                currentClickTime = System.currentTimeMillis();
                LogUtils.dTag("guo..", "position=" + arg2);
                if (currentClickTime - previousClickTime > 1500) {
                    previousClickTime = currentClickTime;
                    // A position at or past the device count is the footer. Example with 3
                    // devices: positions 0..2 are devices and 3 is the footer. Position 0 always
                    // takes the device branch.
                    if (arg2 != 0 && arg2 >= DeviceManager.devices.size()) {
                        ActivityManager.isFinishMainActivity = false;
                        if (hasFamily()) {
                            Intent intent = new Intent(getActivity(), AddCameraMainActivity.class);
                            if (UbiaUtil.isDoubleClick()) {
                                return;
                            }
                            startActivity(intent);
                        } else {
                            ActivityManager.isFinishMainActivity = false;

                            loadRegion(null, null);
                        }
                    } else {
                        // An expiry flag, a traffic_remain or traffic_end of 0 or below, or a
                        // disable reason of expired or overflow sends the tap to checkSimTraffic,
                        // which may still open live view afterwards. Any other non-empty disable
                        // reason does nothing on tap.
                        selectedDevice = DeviceManager.devices.get(arg2);
                        try {
                            if (selectedDevice.info.isExpire) {
                                checkSimTraffic(arg2, selectedDevice);
                            } else if (StringUtils.isEmpty(selectedDevice.info.simDisableReason)) {
                                // Example: traffic_remain "0.0" parses to 0 and triggers the
                                // check, while "12.5" falls through to the traffic_end test.
                                if (selectedDevice.info.traffic_remain != null && Double.valueOf(selectedDevice.info.traffic_remain) <= 0) {
                                    checkSimTraffic(arg2, selectedDevice);
                                } else if (selectedDevice.info.traffic_end != null && Integer.valueOf(selectedDevice.info.traffic_end) <= 0) {
                                    checkSimTraffic(arg2, selectedDevice);
                                } else {
                                    openLiveView(arg2);
                                }
                            }else{
                                if(selectedDevice.info.simDisableReason.equals("expired")){
                                    checkSimTraffic(arg2, selectedDevice);
                                }else if(selectedDevice.info.simDisableReason.equals("overflow")){
                                    checkSimTraffic(arg2, selectedDevice);
                                }

                            }
                        } catch (Exception exp) {
                            exp.printStackTrace();
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Confirm dialog whose recharge button opens SimCardServiceActivity for selectedDevice and
     * then dismisses the dialog. message is a string resource id.
     */
    private void showSimRechargeDialog(int message) {
        DialogManager.getInstance().showConfirmDialogWithContent(getActivity(), getString(message), getString(R.string.setting_4g_recharge), getString(R.string.cancel), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SimCardServiceActivity.class);
                intent.putExtra("uid", selectedDevice.getUid());
                intent.putExtra("iccid", selectedDevice.info.iccid);
                if (UbiaUtil.isDoubleClick()) {
                    return;
                }
                startActivity(intent);
                DialogManager.getInstance().getDialog().dismiss();
            }
        },null);
    }

    /**
     * Called by the swipe timer and by both load responses. The null check lets it run when the
     * bound layout is not set.
     */
    private void stopRefresh() {
        refreshing = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * An empty device list hides the list and shows the empty layout. At 128 devices or more,
     * while a footer is present, the footer and the add icon are removed. With no footer present
     * and fewer than 128 devices, one is added back.
     */
    private void refreshListView() {
        try {
            if (DeviceManager.devices.size() != 0) {
                listView.setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.empty_ll).setVisibility(View.GONE);
                if (listView.getFooterViewsCount() > 0 && DeviceManager.devices.size() >= 128) {
                    listView.removeFooterView(footerView);
                    rightIco.setVisibility(View.GONE);
                } else if (listView.getFooterViewsCount() == 0 && DeviceManager.devices.size() < 128) {
                    listView.addFooterView(footerView);
                    rightIco.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // isSetupDevice is a one-shot flag shared across the app. When it is set, the list
                // scrolls to the first row once and the flag is cleared.
                if (UbiaApplication.isSetupDevice) {
                    UbiaApplication.isSetupDevice = false;
                    listView.setSelection(0);
                }
            } else {
                // Hiding the list and showing the empty layout, without touching the footer, which
                // stays attached for the next non-empty refresh.
                listView.setVisibility(View.GONE);
                contentView.findViewById(R.id.empty_ll).setVisibility(View.VISIBLE);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Answers a pending share: result 1 accepts and 2 declines, as passed by showShareDialog. The
     * share badge is cleared before the request. On code 0 with msg success the device list is
     * reloaded; any other msg at code 0 is shown as a toast. Other codes and failures show
     * nothing.
     */
    private void shareVerify(String uuid, int result) {
        SharedPreferencesMaganger.setBadge(getActivity(), new ActivityHelper(getActivity()).getConfig("USER_NAME"), false);
        ShareJsonBean shareJsonBean = new ShareJsonBean();
        ShareJsonBean.VerifyShare verifyShare = shareJsonBean.new VerifyShare();
        verifyShare.setToken(getHelper().getConfig("TOKEN"));
        verifyShare.setType(result);
        verifyShare.setUuid(uuid);
        apiService.confirmDeviceShare(getActivity(), verifyShare, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int row, JSONObject json) {
                Gson gson = new Gson();
                ShareJsonBean.VerifyShare.Result result = gson.fromJson(json.toString(), ShareJsonBean.VerifyShare.Result.class);
                if (result != null) {
                    if (result.getCode() == 0) {
                        if (result.getMsg().equals("success")) {
                            refreshDevices();
                        } else {
                            getHelper().showMessage(result.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int row, Throwable throwable, String data) {

            }
        });
    }

    /**
     * Links the account using the password typed into the link dialog. The password goes through
     * HMAC-SHA1, Base64 and CloudApi.encryptPassword before it is sent. Code 0 closes the dialog,
     * stores the password on the user, and reloads devices and families. Code 20005 shows the
     * wrong-password text, and any other code shows the link-failed text with the code appended.
     */
    private void bindAccount(final String password) {
        AccountLinkJsonBean accountLinkJsonBean = new AccountLinkJsonBean();
        accountLinkJsonBean.setToken(getHelper().getConfig("TOKEN"));
        accountLinkJsonBean.setAccount(getHelper().getConfig("USER_NAME"));
        String encryptPassword = new CloudApi().encryptPassword(new String(Base64Encoder.encode(HmacSha1Utils.hmacSha1Bytes(password, ""))));
        accountLinkJsonBean.setPassword(encryptPassword);
        accountLinkJsonBean.setDo_link(true);
        UbiaApiClient.getInstance().accountLink(getActivity(), accountLinkJsonBean, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] headers, byte[] arg2) {
                String responseStr = new String(arg2);
                try {
                    JSONObject json = new JSONObject(responseStr);
                    int code = json.getInt("code");
                    LogUtils.dTag("guo..", "accountLink response=" + responseStr);
                    if (code == 0) {
                        getHelper().showMessage(getString(R.string.success));
                        DialogUtil.getInstance().getDialog().dismiss();
                        UserManager.getInstance().getUser().setUserPassword(password);
                        refreshDevices();
                        getFamilyList();
                    } else if (code == 20005) {
                        getHelper().showMessage(getString(R.string.login_pwd_err));
                    } else {
                        getHelper().showMessage(getString(R.string.link_failed) + ":" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(arg0, headers, arg2);
            }

            @Override
            public void onFailure(int arg0, Header[] headers, byte[] arg2, Throwable arg3) {
                super.onFailure(arg0, headers, arg2, arg3);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }

    /**
     * Uploads one locally stored device with the current time zone offset in seconds and its
     * familyId. Any successful response triggers a full reload, whatever its body says, and a
     * failure is ignored.
     */
    private void addDeviceToServer(DeviceInfo device) {
        cloudApi.addDeviceRecord(getHelper().getConfig("USER_NAME"), device.UID,
                device.nickName, device.location, device.viewPassword, "" + UbiaUtil.getTimeZoneDiffSec(), "" + device.familyId, "0", "", device.iccid,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int row, Header[] headers, byte[] body) {
                        refreshDevices();
                        LogUtils.dTag("guo..", "addDeviceToServer response:" + new String(body));
                        super.onSuccess(row, headers, body);
                    }

                    @Override
                    public void onFailure(int row, Throwable throwable, String data) {
                    }
                });
    }

    /**
     * Creates a default family for the country name and region that loadRegion found, then saves
     * it locally and opens the add-device screen. A country name missing from the resource arrays
     * stops here with a failure toast and sends nothing.
     */
    private void addFamilyToServer(String countryName, String region) {

        FamilyJsonBean familyJsonBean = new FamilyJsonBean();

        FamilyJsonBean.Family family = familyJsonBean.new Family();

        family.setToken(getHelper().getConfig("TOKEN"));


        String code = getCountryCode(countryName);
        if (code == null) {
            getHelper().showMessage(R.string.fail);
            return;
        }

        family.setType(1);
        family.setName(getString(R.string.my_home));
        family.setCountry_code(code);
        family.setProvince(region);
        // LBS code lookup in the cached LocalCodeInfo. The matching country's code is set first;
        // then any division whose Chinese name (for code 2D) or English name (for E2) equals the
        // region overrides it. Divisions of every country are scanned, and later matches overwrite
        // earlier ones. With no cache the field is left unset.
        LocalCodeInfo codeInfo = (LocalCodeInfo) com.blankj.utilcode.util.CacheDiskUtils.getInstance().getSerializable(Constants.LOCAL_CODE, null);

        if (codeInfo != null) {
            List<LocalCodeInfo.ItemsBean> items = codeInfo.getItems();
            for (LocalCodeInfo.ItemsBean item : items) {
                if (item.getCountry_code_hex().equals(code)) {
                    family.setLbs_code(item.getLbs_code());
                }

                List<LocalCodeInfo.ItemsBean.DivisionsBean> divisions = item.getDivisions();
                if (divisions != null) {
                    for (LocalCodeInfo.ItemsBean.DivisionsBean div : divisions) {
                        if (code.equals("2D")) {
                            if (div.getName_zh().equals(region)) {
                                family.setLbs_code(div.getLbs_code());
                            }
                        } else if (code.equals("E2")) {
                            if (div.getName_en().equals(region)) {
                                family.setLbs_code(div.getLbs_code());
                            }
                        }
                    }
                }
            }
        }

        // On msg success, the response's family id and zone are saved as a LocalInfo with empty
        // city and address lines, and the add-device screen opens. Any other msg, an exception, or
        // a failed request shows the failure dialog.
        UbiaApiClient.getInstance().addFamilyLocation(getActivity(), family, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int arg0, JSONObject json) {

                LogUtils.dTag(logTag, "addFamilyToServer=" + json.toString());
                dismissWaitDialog(getActivity());
                try {
                    String msg = json.optString("msg");
                    if (msg.equals("success")) {
                        Gson gson = new Gson();
                        FamilyJsonBean.Family.Result result = gson.fromJson(json.toString(), FamilyJsonBean.Family.Result.class);
                        LocalInfo info = new LocalInfo();
                        info.setCountry_code(code);
                        info.setCity("");
                        info.setAddr_1("");
                        info.setAddr_2("");
                        info.setProvince(region);
                        String countryName = getCountryName(code);
                        info.setCountryName(countryName);
                        info.setLocalName(family.getName());
                        info.setId(result.getData().getId());
                        info.setZoneId(result.getData().getZoneId());
                        LocalInfoDao dao = new LocalInfoDao(getActivity());
                        dao.saveLocalInfo(info);
                        Intent intent = new Intent(getActivity(), AddCameraMainActivity.class);
                        if (UbiaUtil.isDoubleClick()) {
                            return;
                        }
                        startActivity(intent);
                    } else {
                        showAddFailedDialog();
                    }

                } catch (Exception ex) {
                    showAddFailedDialog();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg3, Throwable arg4) {
                dismissWaitDialog(getActivity());
                showAddFailedDialog();
            }
        });

    }


    /**
     * Replaces the local family table with the server's list. clear() runs only after a code 0
     * success response, so a failed or malformed request keeps the old rows. An empty list leaves
     * the table empty, which makes hasFamily return false.
     */
    private void getFamilyList() {
        FamilyJsonBean familyJsonBean = new FamilyJsonBean();
        FamilyJsonBean.FamilyList familyList = familyJsonBean.new FamilyList();
        familyList.setToken(getHelper().getConfig("TOKEN"));
        apiService.getFamilies(getActivity(), familyList, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject json) {
                LogUtils.dTag("guo..", "getFamilyList response:" + json.toString());
                try {
                    Gson gson = new Gson();
                    FamilyJsonBean.FamilyList.Result result = gson.fromJson(json.toString(), FamilyJsonBean.FamilyList.Result.class);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            if (result.getMsg().equals("success")) {
                                LocalInfoDao dao = new LocalInfoDao(getActivity());
                                dao.clear();
                                List<FamilyJsonBean.FamilyList.Result.Data> data = result.getData();
                                if (data != null && data.size() > 0) {
                                    for (FamilyJsonBean.FamilyList.Result.Data f : data) {
                                        LocalInfo info = new LocalInfo();
                                        info.setId(f.getId());
                                        info.setLocalName(f.getName());
                                        info.setProvince(f.getProvince());
                                        info.setCity(f.getCity());
                                        info.setAddr_1(f.getAddr_1());
                                        info.setAddr_2(f.getAddr_2());
                                        info.setZip_code(f.getZip_code());
                                        info.setCountry_code(f.getCountry_code());
                                        // Country names are rebuilt from the hex code by
                                        // getCountryName, so a code not in the resource arrays is
                                        // stored as UNKOWN.
                                        String countryName = getCountryName(f.getCountry_code());
                                        info.setCountryName(countryName);
                                        info.setZoneId(f.getZone_id());
                                        info.setLbsCode(f.getLbs_code());
                                        LocalInfoDao dao1 = new LocalInfoDao(getActivity());
                                        dao1.saveLocalInfo(info);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Pushes the stored token pair into the shared CloudApi instance. onCreate calls it before the
     * view is built.
     */
    private void updateToken() {

        String token = getHelper().getConfig("TOKEN");
        String token_secret = getHelper().getConfig("TOKEN_SECRET");
        cloudApi.updateTokens(token, token_secret);

    }

    /**
     * The name and code arrays are parallel resources. The matched code is turned into a number
     * and then uppercase hex; for example a number of 10 gives "A" and 255 gives "FF". Returns
     * null when no name matches, and an exception also shows the failure dialog.
     */
    private String getCountryCode(String countryName) {

        try {
            String[] countryNames = getResources().getStringArray(R.array.country_name_list);
            String[] locals = getResources().getStringArray(R.array.country_code_list);
            for (int i = 0; i < countryNames.length; i++) {
                if (countryNames[i].equals(countryName)) {
                    int value = StringUtils.getCurrentLocaltionISOCountryCodeNumber(locals[i]);
                    return Integer.toHexString(value).toUpperCase();
                }
            }
        } catch (Exception ex) {
            showAddFailedDialog();
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Reverses getCountryCode: the code is parsed as hex, turned into a country code string, and
     * the name at the same index is returned. A non-hex or null code, or no match, returns the
     * literal UNKOWN.
     */
    private String getCountryName(String code) {
        try {
            String localCode = StringUtils.getCurrentLocaltionISOCountryCodeString(Integer.parseInt(code, 16));
            String[] countryNames = getResources().getStringArray(R.array.country_name_list);
            String[] locals = getResources().getStringArray(R.array.country_code_list);
            for (int i = 0; i < countryNames.length; i++) {
                if (localCode.equals(locals[i])) {
                    return countryNames[i];
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "UNKOWN";
    }


    /**
     * Only zh and pt get a region suffix: zh with CN or TW gives zh-CN or zh-TW, and pt with BR or
     * PT gives pt-BR or pt-PT. Any other locale, zh-HK included, returns the bare language code.
     */
    private static String getLanguageTag() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        return language;
    }


    /**
     * Asks the server for live state of the given uids. With null, the first 20 devices of the
     * local table are used, and an empty list sends nothing. Code 0 updates matching entries of
     * DeviceManager.devices in place and redraws; code 10004 shows the login-failed dialog.
     */
    private void getDynamicInfo(List<String> deviceList, boolean battery) {
        DynamicJsonBeanV2 bean = new DynamicJsonBeanV2();
        if (deviceList == null) {
            deviceList = new ArrayList<>();
            try {
                List<CameraDevice> devices = deviceDao.getAllDevices();
                int len = devices.size();
                if (len > 20) {
                    len = 20;
                }
                for (int i = 0; i < len; i++) {
                    deviceList.add(devices.get(i).getUid());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (deviceList.size() > 0) {
            DynamicJsonBeanV2.ReqGetDynamicInfoBean req_get_dynamic_info = new DynamicJsonBeanV2().new ReqGetDynamicInfoBean();
            req_get_dynamic_info.setUids(deviceList);
            req_get_dynamic_info.setWant_app_config(true);
            req_get_dynamic_info.setWant_flow_info(true);
            req_get_dynamic_info.setWant_ticket_new_reply(true);
            // Every call in this class passes false for battery.
            req_get_dynamic_info.setWant_battery_and_signal(battery);
            bean.setReq_get_dynamic_info(req_get_dynamic_info);
            UbiaApiClient.getInstance().appForegroundAggregate(getActivity(), bean, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int code, JSONObject json) {
                    try {
                        LogUtils.dTag("guo..", "appForegroundAggregate resp:" + json.toString());
                        int status = json.optInt("code");
                        if (status == 0) {


                            DynamicJsonBeanV2.Resp.DataBean.ReplyGetDynamicInfoBean dynamicInfo = new Gson().fromJson(json.toString(), DynamicJsonBeanV2.Resp.class).getData().getReply_get_dynamic_info();
                            List<DynamicJsonBeanV2.Resp.DataBean.ReplyGetDynamicInfoBean.DynamicStatesBean> devices = dynamicInfo.getDynamic_states();
                            // Nested loop: every matching entry in the shared list is updated, not
                            // only the first one.
                            for (DynamicJsonBeanV2.Resp.DataBean.ReplyGetDynamicInfoBean.DynamicStatesBean device : devices) {
                                for (CameraDevice dev : DeviceManager.devices) {
                                    try {
                                        if (device.getDevice_uid().equals(dev.getUid())) {
                                            dev.info.battery = device.getBattery();
                                            // online_state arrives as a string and is parsed here.
                                            // A non-numeric value throws for this device only,
                                            // after battery is already set, and leaves its
                                            // remaining fields unchanged.
                                            dev.info.status = Integer.parseInt(device.getOnline_state());
                                            dev.info.signal = device.getSignal();
                                            dev.info.battery_flag = device.isBattery_flag();
                                            dev.info.expire_utc = device.getExpire_utc();
                                            dev.info.needDynamicInfoStatus = 2;
                                            dev.info.active_utc = device.getLatest_active_utc();
                                            // A zero traffic value in the response does not
                                            // overwrite the stored string, so earlier traffic data
                                            // survives this refresh.
                                            if (device.getTraffic_remain() != 0) {
                                                dev.info.traffic_remain = String.valueOf(device.getTraffic_remain());
                                            }
                                            if (device.getTraffic_end() != 0) {
                                                dev.info.traffic_end = String.valueOf(device.getTraffic_end());
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }
                            refreshAdapter();
                        } else if (status == 10004) {
                            DialogManager.getInstance().showLoginFailDialog(getActivity());
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    super.onSuccess(code, json);
                }

                @Override
                public void onFailure(int code, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(code, throwable, errorResponse);
                }
            });
        }
    }

    /**
     * Requests help documents for the device's model number and uid with an empty status list.
     * DiagHelpDocsResponseHandler gets the fragment and the device, and can show results through
     * showDialogOf.
     */
    private void requestDiagHelp(CameraDevice dev) {
        DiagHelpDocJsonBean bean = new DiagHelpDocJsonBean();
        bean.setModel_num(String.valueOf(dev.info.modelNum));
        bean.setUid(dev.getUid());
        bean.setStatuses(new ArrayList<>());
        UbiaApiClient.getInstance().getDiagHelpDocs(bean, new DiagHelpDocsResponseHandler(this, dev));
    }


    /**
     * Linear search over the shared list. Returns null when nothing matches, and also when an
     * entry with null info or UID makes the comparison throw, since that exception is caught.
     */
    public static CameraDevice findDeviceByUid(String uid) {
        try {
            for (CameraDevice dev : DeviceManager.devices) {
                if (dev.info.UID.equals(uid)) {
                    return dev;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Same search without the catch, so a null info or UID throws to the caller. syncDevices uses
     * it to choose between adding a device and updating one.
     */
    public static boolean hasDeviceUid(String deviceUid) {
        for (CameraDevice d : DeviceManager.devices) {
            if (d.info.UID.equals(deviceUid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Installs this fragment as the ActionDispatcher delegate, merges the local table into
     * DeviceManager.devices, and updates list visibility and footer. Runs after each list load, on
     * resume, and on the sticky LIVEVIEW_REFRESH_EVENT.
     */
    private void registerAndRefresh() {
        ActionDispatcher.getInstance().setDelegate(this);
        syncDevices();
        refreshListView();
    }


    /**
     * True only for the zh-CN and zh-TW tags from getLanguageTag.
     */
    public static boolean isChineseLocale() {
        String tag = getLanguageTag();
        if (tag != null && (tag.trim().equals("zh-CN") || tag.trim().equals("zh-TW"))) {
            return true;
        }
        return false;
    }

    /**
     * Any stored LocalInfo counts as a family. The add flows use this to choose between the
     * add-device screen and creating a family first.
     */
    private boolean hasFamily() {
        LocalInfoDao dao = new LocalInfoDao(getActivity());
        List<LocalInfo> infos = dao.getAll();
        boolean b = infos.size() > 0;
        return b;
    }


    /**
     * Sends the notice type for one device with action 0. Neither response path changes device
     * state or redraws the list.
     */
    private void setNotice(final int type, String uid) {
        UbiaApiClient client = UbiaApiClient.getInstance();
        NoticeBean bean = new NoticeBean();
        bean.setToken(getHelper().getConfig("TOKEN"));
        bean.setDevice_uid(uid);
        bean.setType(type);
        bean.setAction(0);
        client.setDeviceNotice(getActivity(), bean, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int row, Throwable throwable, JSONArray data) {
                super.onFailure(row, throwable, data);
                LogUtils.dTag("guo..noticeSetting", "onFailure=" + throwable.getMessage());
            }

            @Override
            public void onSuccess(int row, JSONObject data) {
                String value = data.toString();
                LogUtils.dTag("guo..noticeSetting", "response=" + value);
                try {
                    JSONObject json = new JSONObject(value);
                    json.getInt("code");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        });
    }


    /**
     * Queries the SIM by ICCID, with a wait dialog shown from onStart to onFinish. Data left of 0
     * or below shows the data-used-up recharge dialog. An expiry past the constant 160943040 and
     * before the current epoch second shows the days-left-zero dialog. Otherwise traffic_remain is
     * cleared, live view opens for the tapped position, and the list redraws. Nonzero codes or
     * null data only close the wait dialog.
     */
    private void checkSimTraffic(final int position, final CameraDevice camera) {
        Card4GInfo info = new Card4GInfo();
        info.setIcc_id(camera.info.iccid);
        info.setToken(getHelper().getConfig("TOKEN"));
        UbiaApiClient.getInstance().query4GCard(getActivity(), info, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int code, JSONObject json) {
                int status = json.optInt("code");
                if (status == 0) {
                    try {
                        Card4GInfo.Resp resp = new Gson().fromJson(json.toString(), Card4GInfo.Resp.class);
                        Card4GInfo.Resp.DataBean data = resp.getData();
                        if (data != null) {
                            double dataLeft = data.getData_left();
                            boolean isEnternal = false;
                            // Example: expired_at_utc 0 is not above the constant, so that SIM
                            // never counts as expired; a value between the constant and now does.
                            if (data.getExpired_at_utc() > 160943040 && data.getExpired_at_utc() < System.currentTimeMillis() / 1000) {
                                isEnternal = true;
                            }
                            camera.info.traffic_remain = String.valueOf(dataLeft);

                            camera.info.isExpire = isEnternal;
                            if (dataLeft <= 0) {
                                showSimRechargeDialog(R.string.flow_flow_0);
                            } else if (isEnternal) {
                                showSimRechargeDialog(R.string.flow_dayleft_0);
                            } else {
                                // Clearing traffic_remain right after setting it means getView and
                                // the tap router no longer see an exhausted value for this device.
                                camera.info.traffic_remain = null;
                                openLiveView(position);
                                adapter.updateDevices(DeviceManager.devices);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onStart() {
                showWaitDialog(getActivity());
                super.onStart();
            }

            @Override
            public void onFinish() {
                dismissWaitDialog(getActivity());
                super.onFinish();
            }
        });
    }

    /**
     * Network callbacks call this; the redraw is posted to the UI thread. When the fragment is
     * detached, getActivity() is null and the resulting exception is only printed.
     */
    private void refreshAdapter() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.updateDevices(DeviceManager.devices);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The first call, with url null, asks the server for the region of the client's IP. A
     * 15-second timer shows the failure dialog unless a response clears it first. A country code
     * in the resource list creates a family. A third-party url is fetched and its body is sent
     * back here as content with that url. No code and no url, or a url on the second call, shows
     * the failure dialog.
     */
    private void loadRegion(final String region, final String url) {
        showWaitDialog(getActivity());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog(getActivity());
                showAddFailedDialog();
            }
        }, 15000);
        RegionJsonBean requestBody = new RegionJsonBean();
        String lang = Locale.getDefault().getLanguage();
        requestBody.setLang(lang);
        requestBody.setUrl(url);
        requestBody.setContent(region);
        UbiaApiClient.getInstance().queryIpRegion(getActivity(), url != null, requestBody, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int row, JSONObject json) {
                // Any response cancels the timeout, so from here on only the explicit branches
                // below can show the failure dialog.
                handler.removeCallbacksAndMessages(null);
                try {
                    LogUtils.dTag("guo..", "ip2region resp:" + json.toString());
                    RegionJsonBean.Resp resp = new Gson().fromJson(json.toString(), RegionJsonBean.Resp.class);
                    String countryCode = resp.getData().getCountry_code();
                    String thirdPartUrl = resp.getData().getThird_party_url();
                    // When the code is not in the resource list, the loop ends without calling
                    // addFamilyToServer and no dialog is shown.
                    if (!StringUtils.isEmpty(countryCode)) {
                        String myRregion = resp.getData().getRegion_name();
                        String[] locals = getResources().getStringArray(R.array.country_code_list);
                        String[] countrys = getResources().getStringArray(R.array.country_name_list);
                        for (int i = 0; i < locals.length; i++) {
                            if (countryCode.equals(locals[i])) {
                                addFamilyToServer(countrys[i], myRregion);
                                handler.removeCallbacksAndMessages(null);
                                return;
                            }
                        }
                    } else if (!StringUtils.isEmpty(thirdPartUrl)) {
                        if (url != null) {
                            showAddFailedDialog();
                        } else {
                            showThirdPartyUrl(thirdPartUrl);
                        }
                    } else {
                        showAddFailedDialog();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the push-permission dialog until it has been answered once; every answer stores
     * NOTIFYMANAGER as true. The ISCLIENTB flag is set before the dialog opens.
     */
    private void checkNotificationPermission() {
        boolean ignore = PreferenceUtil.getInstance().getBoolean("NOTIFYMANAGER", false);
        if (!ignore) {
            UbiaApplication.ISCLIENTB = true;
            showNotificationDialog2();
        }
    }

    /**
     * Reuses the confirm layout: two content views are hidden, and the title holds the share text
     * formatted with the sender and device names. Declining sends 2 and accepting sends 1 to
     * shareVerify. Touching outside does not dismiss the dialog.
     */
    public void showShareDialog(String name, final String deviceName, final String uuid) {
        LogUtils.dTag("guo..", "getVerifyShareDevice showVerifyShareDeviceDialog");
        final String tip = String.format(getString(R.string.setting_share_tip), name, deviceName);
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Transparent);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_comfirm, null);
        dialog.setCanceledOnTouchOutside(false);
        TextView cancel = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
        cancel.setText(R.string.verify_no);
        TextView confirm = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
        confirm.setText(R.string.setting_share_accept);
        TextView deviceId = (TextView) view.findViewById(R.id.comfirm_del_device_content);
        deviceId.setVisibility(View.GONE);
        TextView title = (TextView) view.findViewById(R.id.text_title);
        title.setText(tip);
        view.findViewById(R.id.comfirm_del_device_content3).setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareVerify(uuid, 2);
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareVerify(uuid, 1);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Makes DeviceManager.devices mirror the local table. Entries with no table row are removed
     * first. Then each table row is either added as a new entry or copied into the existing one,
     * with server-only fields filled from deviceList by uid. Last, firmware versions are stored
     * and devices whose server version is newer are marked.
     */
    public void syncDevices() {
        // Removing through the iterator keeps the walk from throwing
        // ConcurrentModificationException while entries are dropped.
        Iterator<CameraDevice> it = DeviceManager.devices.iterator();
        if (deviceDao == null) deviceDao = new DeviceDao(getActivity());
        if (it != null) {
            while (it.hasNext()) {
                CameraDevice cc = it.next();
                if (deviceDao.getDevice(cc.getUid()) == null) {
                    it.remove();
                }
            }
        }

        try {
            List<CameraDevice> devices = deviceDao.getAllDevices();
            LogUtils.dTag("guo..", "deviceList size=" + devices.size());
            for (CameraDevice device : devices) {
                // Each table row gets its snapshot from external storage and its function bits
                // before being compared with the shared list.
                device.info.snapshot = getSnapshot(device.info);
                device.setFunc(device.info.dev_func);
                device.setExFunc1(device.info.dev_ex_func_1);
                LogUtils.dTag("guo..", "hasExistDevice(device.getUid())=" + hasDeviceUid(device.getUid()));
                // A new device takes every matching deviceList field, signal and battery included,
                // before it is appended to the shared list.
                if (!hasDeviceUid(device.getUid())) {
                    LogUtils.dTag("guo..", "hasExistDevice devices=" + deviceList);
                    if (deviceList != null) {
                        for (DeviceListJsonBean.DeviceList.Result.DData.DList deviceDet : deviceList) {
                            if (deviceDet.getDevice_uid().equals(device.getUid())) {
                                device.info.signal = deviceDet.getSignal();
                                device.info.battery = deviceDet.getBattery();
                                device.info.battery_flag = deviceDet.getBattery_flag();
                                device.info.traffic_remain = deviceDet.getTraffic_remain();
                                device.info.traffic_end = deviceDet.getTraffic_end();
                                device.info.addTime = deviceDet.getAdd_time();
                                device.info.isVRDevice = deviceDet.getType() == 2;
                                device.info.productId = String.valueOf(deviceDet.getProduct_id());
                                device.info.simDisableReason = deviceDet.getSim_disable_reason();
                                device.info.expire_utc = deviceDet.getExpire_utc();
                                // isExpire holds when expire_utc is above the constant 160943040
                                // and below the current time in seconds, so a 0 from the server
                                // never counts as expired.
                                device.info.isExpire = deviceDet.getExpire_utc() > 160943040 && deviceDet.getExpire_utc() < System.currentTimeMillis() / 1000;
                                device.info.familyId = deviceDet.getFamily();
                                device.info.modelNum = Integer.valueOf(deviceDet.getModel_num());
                                device.info.hasTicketService = deviceDet.getTicket_service() == 1;
                                device.info.vrexttype = deviceDet.getType();
                                device.info.isLock = deviceDet.isLock();
                                if (deviceDet.getDev_func_ex() != null) {
                                    device.info.dev_func_ex = deviceDet.getDev_func_ex();
                                    device.setExFuncList(device.info.dev_func_ex);
                                    Log.d("guo..", "getExFunction1=" + String.valueOf(device.info.dev_func_ex.get(0)));
                                }
                            }
                        }
                    }
                    DeviceManager.devices.add(device);
                } else {
                    // Existing entries keep their object, so references held elsewhere see the new
                    // values. flowAlart is reset to 0 here, and getView can set it to 1 again.
                    CameraDevice localDevice = DeviceManager.getDevice(device.getUid());
                    localDevice.info.flowAlart =0;
                    localDevice.info.status = device.info.status;
                    localDevice.info.nickName = device.info.nickName;
                    localDevice.info.permissions = device.info.permissions;
                    localDevice.info.viewPassword = device.info.viewPassword;
                    localDevice.info.isImport = device.info.isImport;
                    localDevice.info.iccid = device.info.iccid;
                    localDevice.info.zoneid = device.info.zoneid;
                    localDevice.info.owner = device.info.owner;
                    localDevice.info.belong = device.info.belong;
                    localDevice.info.noAI = device.info.noAI;
                    localDevice.info.viewPassword = device.info.viewPassword;
                    localDevice.info.ourSim = device.info.ourSim;
                    localDevice.info.timeDiff = device.info.timeDiff;
                    localDevice.info.enableDST = device.info.enableDST;
                    localDevice.info.isLock = device.info.isLock;
                    localDevice.info.policy_suggest_sync_traffic = device.info.policy_suggest_sync_traffic;
                    localDevice.info.vrexttype = device.info.vrexttype;
                    LogUtils.dTag("guo..", "hasExistDevice devices 2=" + deviceList);
                    if (deviceList != null) {
                        for (DeviceListJsonBean.DeviceList.Result.DData.DList deviceDet : deviceList) {
                            if (deviceDet.getDevice_uid().equals(device.getUid())) {
                                localDevice.info.signal = deviceDet.getSignal();
                                // Battery and battery_flag come from deviceList only while they
                                // are 0 or false. loadDeviceList's onStart resets them to those
                                // values before each load, so a fresh load always takes the server
                                // values.
                                if (localDevice.info.battery == 0) {
                                    localDevice.info.battery = deviceDet.getBattery();
                                }
                                if (!localDevice.info.battery_flag) {
                                    localDevice.info.battery_flag = deviceDet.getBattery_flag();
                                }

                                localDevice.info.traffic_remain = deviceDet.getTraffic_remain();
                                localDevice.info.traffic_end = deviceDet.getTraffic_end();
                                localDevice.info.isVRDevice = deviceDet.getType() == 2;
                                localDevice.info.addTime = deviceDet.getAdd_time();
                                localDevice.info.productId = String.valueOf(deviceDet.getProduct_id());
                                localDevice.info.simDisableReason = deviceDet.getSim_disable_reason();
                                localDevice.info.expire_utc = deviceDet.getExpire_utc();
                                localDevice.info.isExpire = deviceDet.getExpire_utc() > 160943040 && deviceDet.getExpire_utc() < System.currentTimeMillis() / 1000;
                                localDevice.info.familyId = deviceDet.getFamily();
                                localDevice.info.modelNum = Integer.valueOf(deviceDet.getModel_num());
                                localDevice.info.hasTicketService = deviceDet.getTicket_service() == 1;
                                if (deviceDet.getDev_func_ex() != null) {
                                    localDevice.info.dev_func_ex = deviceDet.getDev_func_ex();
                                    localDevice.setExFuncList(localDevice.info.dev_func_ex);
                                    Log.d("guo..", "getExFunction1=" + String.valueOf(localDevice.info.dev_func_ex.get(0)));
                                }
                            }
                        }
                    }
                }
            }

            for (int i = 0; i < DeviceManager.firmwareVers.size(); i++) {
                String modelNum = DeviceManager.firmwareVers.get(i).getModel_num();
                String ver = DeviceManager.firmwareVers.get(i).getVersion();
                SharedPreferencesMaganger.setFwVer(getActivity(), modelNum, ver);
                for (CameraDevice dev : DeviceManager.devices) {
                    // Integer.valueOf(modelNum) is unboxed for ==, so the model numbers are
                    // compared by value.
                    if (dev.info.modelNum == Integer.valueOf(modelNum))
                        try {
                            String[] vers = ver.split("\\.");
                            dev.info.serverNewFwVer = (Integer.parseInt(vers[1]) << 16) | (Integer.parseInt(vers[2]) << 8) | (Integer.parseInt(vers[3]) << 0);
                            if (dev.info.serverNewFwVer > SharedPreferencesMaganger.getDeviceFwVer(getActivity(), dev.getUid())) {
                                SharedPreferencesMaganger.setDeviceFwVer(getActivity(), dev.getUid(), dev.info.serverNewFwVer);
                                SharedPreferencesMaganger.setFwRedFlag(getActivity(), dev.getUid(), 1);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.dTag(logTag, "onActivityCreated....");

    }

    /**
     * Only RESULT_OK is handled. Request 224 from live view refreshes dynamic info for the uid it
     * returns. Any other code, such as 1 from settings, resets the cloud video list fragment on
     * MainActivity to all devices and reloads it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == android.app.Activity.RESULT_OK) {
            try {
                if (requestCode == 224) {
                    String deviceUid = data.getStringExtra("uid");
                    List<String> deivices = new ArrayList<>();
                    deivices.add(deviceUid);
                    getDynamicInfo(deivices, false);
                } else {
                    MainActivity activity = (MainActivity) getActivity();
                    activity.cloudSaveVideoListFragment.setTitle(getString(R.string.cloud_all));
                    activity.cloudSaveVideoListFragment.setUID(null);
                    activity.cloudSaveVideoListFragment.getDeviceCloud();
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }

    }

    /**
     * Subscribes to sticky Integer events on the main thread. Because the subscription is sticky,
     * an event posted before this fragment existed is still delivered. Only LIVEVIEW_REFRESH_EVENT
     * triggers registerAndRefresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateToken();
        subscription = RxBus.getDefault().toObservableSticky(Integer.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Integer>() {
                                                 @Override
                                                 public void accept(Integer integer) throws Exception {
                                                     LogUtils.wTag(logTag, "LIVEVIEW_REFRESH_EVENT " + integer);
                                                     if (ConstantsEvent.LIVEVIEW_REFRESH_EVENT == integer) {
                                                         registerAndRefresh();
                                                     }
                                                 }
                                             }
        );
        RxSubscriptions.add(subscription);
    }


    /**
     * The root view is inflated and bound only once. Later calls detach it from its old parent and
     * return the same view, so setupView and the notification check run once per fragment
     * instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {

            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }

        } else {
            rootView = inflater.inflate(R.layout.camera_list, null);
            LogUtils.dTag(logTag, "onCreateView..");
            fromLogin = getActivity().getIntent().getBooleanExtra("isFormLogin", false);
            unbinder = ButterKnife.bind(this, rootView);


            deviceDao = new DeviceDao(getActivity());
            // Checking notification permission before setupView means the permission dialog can
            // appear while the list is still being set up.
            checkNotificationPermission();
            setupView(rootView);
            LogUtils.dTag("guo..oss", "cloudListFragment ..onCreateView.");
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxSubscriptions.remove(subscription);
    }


    /**
     * Decides how much to reload. An unbound local device is uploaded first. Otherwise, a
     * non-empty table with isGetDeviceList false is only redrawn from local data, and any other
     * case loads from the server. After a fresh login, account linking is offered, then both flags
     * are cleared so later resumes take the local path.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Set to true on every resume; the navigation handlers clear it just before leaving
            // for another screen.
            ActivityManager.isFinishMainActivity = true;
            LogUtils.dTag(logTag, "onResume...." + UbiaApplication.isOppo() + ".." + fromLogin + ".." + deviceDao.getAllDevices().size());
            {
                boolean b = bindUnboundDevice();
                if (!b) {

                    // Example: a normal return with 5 rows and isGetDeviceList false only redraws.
                    // An empty table, or isGetDeviceList true, fetches from the server and reloads
                    // families.
                    if (!UbiaApplication.isGetDeviceList && deviceDao.getAllDevices().size() != 0) {
                        registerAndRefresh();
                    } else {

                        if (UbiaApplication.isGetDeviceList) {
                            registerAndRefresh();
                            getDynamicInfo(null, false);
                        }
                        refreshDevices();
                        getFamilyList();
                    }

                } else {
                    refreshDevices();
                }

                if (fromLogin && UbiaApplication.isGetDeviceList) {
                    showLinkAuthDialog();
                }

                fromLogin = false;
                UbiaApplication.isGetDeviceList = false;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Finds the first table row with bind 0, reloads the families and uploads that device, then
     * returns true. Only one upload is started per call, so other unbound rows wait for later
     * resumes.
     */
    private boolean bindUnboundDevice() {

        try {
            List<CameraDevice> devices = deviceDao.getAllDevices();
            for (CameraDevice dev : devices) {
                if (dev.info.bind == 0) {
                    LogUtils.dTag("guo..", "UnboundDevice:" + dev.getUid());
                    getFamilyList();
                    addDeviceToServer(dev.info);
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * The dialog text depends on the device maker through getPushTip. Confirm opens the system
     * permission page, and the other two answers start the guide. All three store NOTIFYMANAGER,
     * so the dialog is not shown again.
     */
    private void showNotificationDialog2() {
        DialogUtil.getInstance().showNotificationDialog(getActivity(), getString(R.string.notify_tip_push), getPushTip(),
                getString(R.string.cancel), new DialogUtil.DialogCallback() {

                    @Override
                    public void commit() {
                        ActivityManager.isFinishMainActivity = false;
                        PreferenceUtil.getInstance().putBoolean("NOTIFYMANAGER", true);
                        IntentUtils intentUtils = new IntentUtils(getActivity());
                        intentUtils.jumpPermissionPage();
                    }

                    @Override
                    public void commit(String pwd) {
                        showGuide();
                        PreferenceUtil.getInstance().putBoolean("NOTIFYMANAGER", true);
                    }

                    @Override
                    public void cancel() {
                        showGuide();
                        PreferenceUtil.getInstance().putBoolean("NOTIFYMANAGER", true);
                    }

                });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Runs once per install, gated by the GUIDE_MAIN flag, which is set before the guide is built.
     * It highlights the home button and then three tabs of MainActivity in order;
     * setCancelable(false) keeps back from dismissing it.
     */
    public void showGuide() {

        try {
            boolean b = SharedPreferencesMaganger.isNeedGuile(getActivity(), "GUIDE_MAIN");

            if (b) {
                SharedPreferencesMaganger.setGuilded(getActivity(), "GUIDE_MAIN");

                // Casts the host to MainActivity to reach its tabs and fragment manager. Another
                // host throws, and the catch shows the message instead.
                MainActivity contextFragment = (MainActivity) getActivity();
                View viewLeft = View.inflate(getActivity(), R.layout.guideview_left, null);
                View viewNext = View.inflate(getActivity(), R.layout.guideview_top, null);
                View viewCloud = View.inflate(getActivity(), R.layout.guideview_top, null);
                View viewDynamic = View.inflate(getActivity(), R.layout.guideview_top, null);
                View viewMy = View.inflate(getActivity(), R.layout.guideview_top, null);
                View viewNext2 = View.inflate(getActivity(), R.layout.guideview_right, null);
                View viewNext3 = View.inflate(getActivity(), R.layout.guideview_bottom, null);

                DialogUtil.px2dip(getResources().getDimension(R.dimen.x148));
                int padding1 = DialogUtil.dip2px(getActivity(), 10.0f);
                Context context = getContext();


                TextView warningTab = contextFragment.findViewById(R.id.tab_1);
                TextView cloudTab = contextFragment.findViewById(R.id.tab_2);
                TextView dynamicTab = contextFragment.findViewById(R.id.tab_4);


                GuideViewFragment.Builder gc = new GuideViewFragment.Builder();
                gc.addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                        .setTargetView(homeBtn)
                        .setOutlineType(1)
                        .setHintView(viewLeft, viewLeft.findViewById(R.id.textView), getString(R.string.guild_main_home_btn_tips))
                        .setDismissOnClicked(true)
                        .setHintViewMargin(0, padding1, 0, 0)
                        .setTransparentSpace(padding1, padding1, padding1, padding1)
                        .setHintViewDirection(4)
                        .build());

                gc.addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                        .setOutlineType(1)
                        .setTargetView(warningTab)
                        .setHintView(viewNext, viewNext.findViewById(R.id.textView), getString(R.string.guild_main_tabbar_main_tips))
                        .setDismissOnClicked(true)
                        .setHintViewMargin(0, 0, 0, 0)
                        .setTransparentSpace(0, 0, 0, 0)
                        .setHintViewDirection(3).build());


                gc.addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                        .setOutlineType(1)
                        .setTargetView(cloudTab)
                        .setHintView(viewCloud, viewCloud.findViewById(R.id.textView), getString(R.string.guild_main_tabbar_cloud_tips))
                        .setDismissOnClicked(true)
                        .setHintViewMargin(0, 0, 0, 0)
                        .setTransparentSpace(0, 0, 0, 0)
                        .setHintViewDirection(3).build());


                gc.addGuidViewBundle(new easily.tech.guideview.lib.GuideViewBundle.Builder()
                        .setOutlineType(1)
                        .setTargetView(dynamicTab)
                        .setHintView(viewMy, viewMy.findViewById(R.id.textView), getString(R.string.guild_main_tbaber_my_tips))
                        .setDismissOnClicked(true)
                        .setHintViewMargin(0, 0, 0, 0)
                        .setTransparentSpace(0, 0, 0, 0)
                        .setHintViewDirection(3).build());


                gc.setCancelable(false);
                gc.build().show(contextFragment.getSupportFragmentManager(), "hit");

            }
        } catch (Exception ex) {
            getHelper().showMessage("showGuide:" + ex.getMessage());
        }


    }

    /**
     * Writes deviceList into the local table, then syncs the shared list. With syncPush 0 the
     * table is emptied and each row is added in full; with syncPush 1 only the basic fields are
     * updated. Every row also stores its country code and push state in preferences.
     */
    public void handleDeviceList(List<DeviceListJsonBean.DeviceList.Result.DData.FirmwareVer> firmwarevers, int syncPush) {

        String device_uid = "";
        String name = "";
        String cam_pwd = "";
        String location = "";
        String belong = "";
        int owner = 0;
        String permissions = "";
        String role_name = "";
        int status = 0;
        int zone_id = 0;
        int family = 0;
        int alexa_status = 0;
        String icc_id = "";
        long dev_func = 0;
        int our_sim = 0;
        int notice = 0;
        int time_diff = 0;
        int enable_dst = 0;
        int modelNum = 0;
        boolean isImport = false;
        String productId = "";
        int ticketService = 0;
        int device_type = 0;
        double traffic_remain = 0;
        double traffic_end = 0;
        // When deviceDao was null it is created and the table is not cleared, even for syncPush 0.
        if (deviceDao == null) {
            deviceDao = new DeviceDao(getActivity());
        } else if (syncPush == 0) {
            deviceDao.deleteAll();
        }

        // deviceList is sorted newest first before any row is written.
        sortDeviceList();

        try {
            for (int i = 0; i < deviceList.size(); i++) {
                int dev_func_ex = 0;
                device_uid = deviceList.get(i).getDevice_uid();
                name = deviceList.get(i).getName();
                cam_pwd = deviceList.get(i).getCam_pwd();
                location = deviceList.get(i).getLocation();
                belong = deviceList.get(i).getBelong();
                owner = deviceList.get(i).getOwner();
                permissions = deviceList.get(i).getPermissions();
                role_name = deviceList.get(i).getRole_name();
                status = Integer.valueOf(deviceList.get(i).getStatus());
                int countryCode = StringUtils.getCurrentLocaltionISOCountryCodeNumber(location);
                zone_id = deviceList.get(i).getZone_id();
                family = deviceList.get(i).getFamily();
                alexa_status = deviceList.get(i).getAlexa_status();
                icc_id = deviceList.get(i).getIcc_id();
                dev_func = deviceList.get(i).getDev_func();
                our_sim = deviceList.get(i).getOur_sim();
                notice = deviceList.get(i).getNotice();
                time_diff = deviceList.get(i).getTime_diff();
                enable_dst = deviceList.get(i).getEnable_dst();
                isImport = deviceList.get(i).isIsimport();
                productId = String.valueOf(deviceList.get(i).getProduct_id());
                ticketService = deviceList.get(i).getTicket_service();
                device_type = deviceList.get(i).getType();


                // The first four dev_func_ex entries are masked to bytes and passed to
                // Packet.byteArrayToInt_Little. A list shorter than four, or a non-Integer entry,
                // throws and leaves dev_func_ex at 0.
                try {
                    byte[] data = new byte[4];
                    for (int j = 0; j < 4; j++) {

                        data[j] = (byte) (((Integer) deviceList.get(i).getDev_func_ex().get(j)) & 0xff);
                    }
                    dev_func_ex = Packet.byteArrayToInt_Little(data);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Product and ticket-service config are saved from a row with a positive product
                // id while PRODUCTID is still 0, or while TICKETSERVICE is still 0 and that row
                // has ticket service. loadDeviceList resets both to 0 before each run.
                if ((getHelper().getIntConfig("PRODUCTID") == 0 && Integer.valueOf(productId) > 0)
                        || (Integer.valueOf(productId) > 0 && ticketService > 0 && getHelper().getIntConfig("TICKETSERVICE") == 0)) {

                    getHelper().saveConfig("TICKETSERVICE", ticketService);
                    getHelper().saveConfig("PRODUCTID", Integer.valueOf(productId));
                }
                // The preference key is COUNTRYCODE followed by the upper-cased uid, so uid case
                // does not create separate entries.
                PreferenceUtil.getInstance().putInt("COUNTRYCODE" + device_uid.toUpperCase(), countryCode);
                SharedPreferencesMaganger.setPushState(getActivity(), device_uid, notice);
                if (syncPush == 1) {
                    deviceDao.updateBasicInfo(name, device_uid, cam_pwd, location, zone_id, family);
                } else {
                    // The model number is parsed only on the full-add path; a non-numeric value
                    // throws and the outer catch ends the loop.
                    modelNum = Integer.valueOf(deviceList.get(i).getModel_num());
                    deviceDao.addDevice(name, device_uid, belong, "admin", cam_pwd, 2, 3, 19, owner, permissions, role_name,
                            status, zone_id, icc_id, modelNum, family, dev_func, isImport, 0, 0, alexa_status, our_sim, notice, time_diff, enable_dst, productId, device_type, traffic_remain, traffic_end, dev_func_ex);
                }

            }
            // firmwareVers is published after the loop so the syncDevices call inside
            // registerAndRefresh can read it.
            DeviceManager.firmwareVers = firmwarevers;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs even when the loop failed, so the list always redraws from whatever reached the
        // table.
        registerAndRefresh();
    }

    /**
     * commit with a password links the account. commit without one, or cancel, only shows a prompt
     * text and leaves the account unlinked.
     */
    private void showLinkAuthDialog() {

        DialogUtil.getInstance().showLinkAuthAccount(getActivity(), getHelper().getConfig("USER_NAME"), new DialogUtil.DialogCallback() {

            @Override
            public void commit(String pwd) {
                bindAccount(pwd);
            }

            @Override
            public void commit() {
                getHelper().showMessage(getString(R.string.password_confirm_password_toast));
            }

            @Override
            public void cancel() {
                getHelper().showMessage(getString(R.string.login_password));

            }

        });
    }

    /**
     * Sorts by add_time descending, using rhs minus lhs: a row added at 200 sorts before one added
     * at 100.
     */
    private void sortDeviceList() {
        Collections.sort(deviceList, new Comparator<DeviceListJsonBean.DeviceList.Result.DData.DList>() {
            @Override
            public int compare(DeviceListJsonBean.DeviceList.Result.DData.DList lhs,
                               DeviceListJsonBean.DeviceList.Result.DData.DList rhs) {
                long l = rhs.getAdd_time() - lhs.getAdd_time();
                return (int) l;
            }
        });
    }

    /**
     * The body goes back to loadRegion as content with url set, which makes that second call
     * final. A failed fetch shows the failure dialog, since the first call already cleared the 15 s
     * fallback.
     */
    private void showThirdPartyUrl(final String url) {

        UbiaApiClient.getInstance().getRaw(getActivity(), url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String response = new String(bytes);
                loadRegion(response, url);
                super.onSuccess(i, headers, bytes);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                dismissWaitDialog(getActivity());
                showAddFailedDialog();
            }
        });
    }


    /**
     * ActionDispatcher callback; reloads the list from the server.
     */
    @Override
    public void onAction() {
        refreshDevices();
    }

    /**
     * Entry point used by callbacks and onResume; it forwards to loadDeviceList.
     */
    public void refreshDevices() {
        loadDeviceList();
    }

    /**
     * Main server load. onStart shows a wait dialog and resets per-device dynamic fields, so
     * syncDevices takes fresh battery values. A code 0 response builds rows from items, fills them
     * from infos by uid, stores them in deviceList and hands them, with the firmware versions, to
     * handleDeviceList. More than 20 devices then triggers paged detail requests. Code 10004 shows
     * the login-failed dialog.
     */
    public void loadDeviceList() {
        apiService.getDeviceList(getActivity(), new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                try {
                    showWaitDialog(getActivity(), 6, false);
                    for (CameraDevice camera : DeviceManager.devices) {
                        camera.info.needDynamicInfoStatus = 0;
                        camera.info.battery = 0;
                        camera.info.battery_flag = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                super.onStart();
            }

            @Override
            public void onSuccess(int row, JSONObject json) {
                // The response carries device passwords, so only the code is logged
                LogUtils.dTag(logTag, "getMyDeviceList response code:" + json.optInt("code"));
                stopRefresh();
                int status = json.optInt("code");
                if (status == 0) {
                    try {
                        dismissWaitDialog(getActivity());
                        // Stored product and ticket config and the static group and ticket ids are
                        // reset on every successful load, before the new rows can set them again.
                        if (deviceList != null) {
                            deviceList.clear();
                            getHelper().saveConfig("PRODUCTID", 0);
                            getHelper().saveConfig("TICKETSERVICE", 0);
                            Constants.GROUPID = null;
                            Constants.TICKETID = null;
                        }

                        Gson gson = new Gson();

                        DeviceListJsonV2Bean deviceListJsonV2Bean = gson.fromJson(json.toString(), DeviceListJsonV2Bean.class);
                        if (deviceListJsonV2Bean != null) {

                            List<DeviceListJsonBean.DeviceList.Result.DData.DList> items = new ArrayList<>();
                            // Items supply uid, add time, name and zone. An item that fails to
                            // convert is skipped.
                            for (DeviceListJsonV2Bean.DataBean.ItemsBean item : deviceListJsonV2Bean.getData().getItems()) {
                                try {
                                    DeviceListJsonBean.DeviceList.Result.DData.DList dList = new DeviceListJsonBean().new DeviceList().new Result().new DData().new DList();
                                    dList.setDevice_uid(item.getDevice_uid());
                                    dList.setAdd_time(item.getAdd_utc());
                                    dList.setAlexa_status(item.getAlexa_status());
                                    dList.setName(item.getDevice_name());
                                    dList.setZone_id(item.getZone_id());
                                    items.add(dList);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // Each info fills at most one row, through the break. Infos with no
                            // matching row are ignored, and rows with no info keep only the item
                            // fields.
                            for (DeviceListJsonV2Bean.DataBean.InfosBean infoBean : deviceListJsonV2Bean.getData().getInfos()) {
                                for (DeviceListJsonBean.DeviceList.Result.DData.DList dList : items) {
                                    try {
                                        if (infoBean.getDevice_uid().equals(dList.getDevice_uid())) {
                                            dList.setActive_utc(infoBean.getDynamic_info().getLatest_active_utc());
                                            dList.setBattery(infoBean.getDynamic_info().getBattery());
                                            dList.setBelong(infoBean.getBelong_uid());
                                            dList.setBattery_flag(infoBean.getDynamic_info().isIs_battery_charging());
                                            dList.setCam_pwd(infoBean.getDevice_pwd());
                                            dList.setCam_user(infoBean.getDevice_user());
                                            dList.setCloud(infoBean.isIs_cloud_storage_opened() ? 1 : 0);
                                            dList.setDev_func(infoBean.getDev_func());
                                            dList.setEnable_dst(infoBean.isIs_dst_enabled() ? 1 : 0);
                                            dList.setExpire_utc(infoBean.getCard_info().getExpire_utc());
                                            // address_id is parsed into the family id. A
                                            // non-numeric value throws, and the catch leaves that
                                            // row only partly filled.
                                            dList.setFamily(Integer.valueOf(infoBean.getAddress_id()));
                                            dList.setIcc_id(infoBean.getCard_info().getIcc_id());
                                            dList.setIsimport(infoBean.getCard_info().getCard_disable_reason() != null || infoBean.getCard_info().isIs_flag_import());
                                            dList.setLocation(infoBean.getLocation());
                                            dList.setModel_num(infoBean.getModel_num());
                                            dList.setNotice(infoBean.isIs_notice_enabled() ? 1 : 0);
                                            dList.setOur_sim(infoBean.getCard_info().isIs_ubia_card() ? 1 : 0);
                                            dList.setPermissions(infoBean.getPermissions());
                                            dList.setProduct_id(infoBean.getProduct_id());
                                            dList.setOwner(infoBean.isIs_owner() ? 1 : 0);
                                            dList.setType(infoBean.getDevice_type());
                                            dList.setSignal(infoBean.getDynamic_info().getSignal());
                                            dList.setSim_disable_reason(infoBean.getCard_info().getCard_disable_reason());
                                            dList.setStatus(infoBean.getDynamic_info().getOnline_state());
                                            dList.setTicket_service(infoBean.isHas_ticket_service() ? 1 : 0);
                                            dList.setTime_diff(infoBean.getTime_diff());
                                            // traffic_end takes the remaining days and
                                            // traffic_remain the remaining megabytes, which
                                            // getView and the tap router then test.
                                            dList.setTraffic_end(infoBean.getCard_info().getTraffic_remain_day());
                                            dList.setTraffic_remain(infoBean.getCard_info().getTraffic_remain_mb());
                                            dList.setSim_disable_reason(infoBean.getCard_info().getCard_disable_reason());
                                            dList.setWork_mode_cur(String.valueOf(infoBean.getCur_work_mode()));
                                            dList.setWork_mode_new(String.valueOf(infoBean.getWant_work_mode()));
                                            dList.setPolicy_suggest_sync_traffic(infoBean.getCard_info().isPolicy_suggest_sync_traffic());
                                            dList.setLock(infoBean.getCard_info().isLock());

                                            Log.d("guo..", "infos.getDev_func_ex=" + infoBean.getDev_func_ex());
                                            dList.setDev_func_ex(infoBean.getDev_func_ex());
                                            break;
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }

                            deviceList.addAll(items);

                            List<DeviceListJsonBean.DeviceList.Result.DData.FirmwareVer> firmwareVers = new ArrayList<>();
                            for (DeviceListJsonV2Bean.DataBean.FirmwareVerBean fwvBean : deviceListJsonV2Bean.getData().getFirmware_ver()) {
                                DeviceListJsonBean.DeviceList.Result.DData.FirmwareVer fwVer = new DeviceListJsonBean().new DeviceList().new Result().new DData().new FirmwareVer();
                                fwVer.setModel_num(fwvBean.getModel_num());
                                fwVer.setVersion(fwvBean.getVersion());
                                firmwareVers.add(fwVer);
                            }

                            handleDeviceList(firmwareVers, 0);
                            // A sticky event for other listeners, posted only after the local
                            // table has been rewritten.
                            RxBus.getDefault().postSticky(ConstantsEvent.FEEDBACK_REFRESH_EVENT);
                            // The threshold is checked on DeviceManager.devices after the sync,
                            // not on deviceList.
                            if (DeviceManager.devices.size() > 20) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadDevicePage();
                                    }
                                });
                            }
                        } else {
                            registerAndRefresh();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (status == 10004) {
                    DialogManager.getInstance().showLoginFailDialog(getActivity());
                }
            }

            @Override
            public void onFailure(Throwable error, JSONObject json) {

            }
        });
    }

    /**
     * Walks deviceList in pages of 20, sending one fetchDeviceInfos request per page and recursing
     * until the last page, then resets page to 0. Example with 45 devices: pageNum is 2, so pages
     * 0 and 1 send uids 0..19 and 20..39, and page 2 sends 40..44. With an exact multiple such as
     * 40, the last call sends an empty uid list.
     */
    public void loadDevicePage()

    {
        int pageNum = deviceList.size() / 20;
        int start = page * 20;
        int end = start + 20;
        List<String> uids = new ArrayList<>();
        LogUtils.dTag("guo..", String.format("size=%s,page=%s,start=%s,end=%s,pageNum=%s", deviceList.size(), page, start, end, pageNum));

        if (pageNum == page) {
            int size = deviceList.size();
            for (int i = start; i < size; i++) {
                uids.add(deviceList.get(i).getDevice_uid());
            }

            LogUtils.dTag("guo..", "uids:" + uids.size());
            fetchDeviceInfos(uids);
            page = 0;
        } else {
            page++;
            for (int i = start; i < end; i++) {
                uids.add(deviceList.get(i).getDevice_uid());
            }
            fetchDeviceInfos(uids);
            LogUtils.dTag("guo..", "uids:" + uids.size());
            loadDevicePage();
        }
    }

    /**
     * Fills matching DeviceManager entries with full details, writes each one back to the table
     * with flag 1 and zero traffic, then redraws once. Only the first matching entry per item is
     * updated, through the break.
     */
    public void fetchDeviceInfos(List<String> uids) {

        DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
        deviceInfoBean.setUids(uids);
        apiService.getMyDeviceInfo(getActivity(), deviceInfoBean, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

                super.onStart();
            }

            @Override
            public void onSuccess(int code, JSONObject json) {
                // Each page's response stops the swipe spinner; for a multi-page load the first
                // response to arrive does it.
                stopRefresh();
                int status = json.optInt("code");
                if (status == 0) {
                    try {
                        Gson gson = new Gson();
                        DeviceInfoBean.Resp resp = gson.fromJson(json.toString(), DeviceInfoBean.Resp.class);
                        DeviceInfoBean.Resp.DataBean data = resp.getData();
                        List<DeviceInfoBean.Resp.DataBean.ItemsBean> items = data.getItems();
                        for (DeviceInfoBean.Resp.DataBean.ItemsBean item : items) {
                            for (CameraDevice camera : DeviceManager.devices) {
                                if (camera.getUid().equals(item.getDevice_uid())) {
                                    try {
                                        camera.info.addTime = item.getAdd_utc();
                                        camera.info.battery = item.getDynamic_info().getBattery();
                                        camera.info.belong = item.getBelong_uid();
                                        camera.info.battery_flag = item.getDynamic_info().isIs_battery_charging();
                                        camera.info.viewPassword = item.getDevice_pwd();
                                        // nickName is left as it was; the response's device_name
                                        // goes into viewAccount instead.
                                        camera.info.viewAccount = item.getDevice_name();
                                        camera.info.cloud = item.isIs_cloud_storage_opened() ? 1 : 0;
                                        camera.info.dev_func = item.getDev_func();
                                        camera.info.dev_func_ex = item.getDev_func_ex();
                                        camera.info.enableDST = item.isIs_dst_enabled() ? 1 : 0;
                                        camera.info.expire_utc = item.getCard_info().getExpire_utc();
                                        camera.info.familyId = Integer.valueOf(item.getAddress_id());
                                        camera.info.iccid = item.getCard_info().getIcc_id();
                                        camera.info.isImport = (item.getCard_info().getCard_disable_reason() != null || item.getCard_info().isIs_flag_import());
                                        camera.info.location = item.getLocation();
                                        camera.info.vrexttype = item.getDevice_type();
                                        camera.info.modelNum = Integer.valueOf(item.getModel_num());
                                        camera.info.notice = item.isIs_notice_enabled() ? 1 : 0;
                                        camera.info.ourSim = item.getCard_info().isIs_ubia_card() ? 1 : 0;
                                        camera.info.isLock = item.getCard_info().isIs_lock();
                                        camera.info.permissions = item.getPermissions();
                                        camera.info.productId = String.valueOf(item.getProduct_id());
                                        camera.info.owner = item.isIs_owner() ? 1 : 0;
                                        camera.info.signal = item.getDynamic_info().getSignal();
                                        camera.info.simDisableReason = item.getCard_info().getCard_disable_reason();
                                        // online_state is a string here too; a non-numeric value
                                        // throws and leaves this device's later fields and its
                                        // table row unchanged.
                                        camera.info.status = Integer.valueOf(item.getDynamic_info().getOnline_state());
                                        camera.info.timeDiff = item.getTime_diff();
                                        camera.info.type = item.isIs_panoramic_device() ? 2 : 0;
                                        camera.info.traffic_end = item.getCard_info().getTraffic_remain_day();
                                        camera.info.traffic_remain = item.getCard_info().getTraffic_remain_mb();
                                        camera.info.uConWorkModeCur = item.getCur_work_mode();
                                        camera.info.uConWorkModeNew = item.getWant_work_mode();
                                        camera.info.hasTicketService = item.isHas_ticket_service();
                                        camera.info.vrexttype = item.getDevice_type();
                                        camera.info.policy_suggest_sync_traffic = item.getCard_info().isPolicy_suggest_sync_traffic();
                                        // needDynamicInfoStatus 2 is the same value getDynamicInfo
                                        // sets after a device has been updated.
                                        camera.info.needDynamicInfoStatus = 2;
                                        int flag = 1;
                                        deviceDao.updateDevice(camera.info.nickName, camera.getUid(), camera.info.belong, "admin", camera.info.viewPassword, 2, 3, 19, camera.info.owner, camera.info.permissions, "",
                                                camera.info.status, item.getZone_id(), camera.info.iccid, camera.info.modelNum, camera.info.familyId, flag, camera.info.dev_func, camera.info.isImport, camera.info.uConWorkModeCur, camera.info.uConWorkModeNew,
                                                item.getAlexa_status(), camera.info.ourSim, camera.info.notice, camera.info.timeDiff, camera.info.enableDST, camera.info.productId, camera.info.vrexttype, 0.0, 0.0);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    break;
                                }
                            }
                        }
                        refreshAdapter();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (status == 10004) {
                    DialogManager.getInstance().showLoginFailDialog(getActivity());
                }
            }

        });
    }


    /**
     * Looks for LastSnapshot/<UID>/<UID>.jpg under external storage. Returns null when storage is
     * not mounted, the file is missing, or decoding fails.
     */
    public Bitmap getSnapshot(DeviceInfo device) {
        if (isSdCardMounted()) {
            File lastSnapshot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LastSnapshot/" + device.UID + "/" + device.UID + ".jpg");
            if (lastSnapshot.exists()) {
                LogUtils.wTag("images", "snapshot is not null");
                LogUtils.wTag("images", "snapshot:" + lastSnapshot.getAbsoluteFile());
                StringBuilder file = new StringBuilder();
                file.append(lastSnapshot.getAbsoluteFile());
                LogUtils.wTag("images", "snapshot url:" + file.toString());
                Bitmap lastbitmap = decodeSnapshot(file.toString());
                LogUtils.wTag("images", "lastbitmap====" + lastbitmap);
                return lastbitmap;
            }
        }
        return null;
    }

    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * try-with-resources closes the stream. BitmapFactory.decodeStream returns null for data it
     * cannot decode, and an IOException also gives null.
     */
    public Bitmap decodeSnapshot(String filePath) {
        try (FileInputStream fis = new FileInputStream(filePath)) {
            return BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches pending shares and, on code 0, shows a dialog for the first one only, because the
     * loop breaks after one. The dialog is posted to the UI thread, and the badge at index 3 of
     * MainActivity's tab bar is hidden first.
     */
    public void checkVerifyShare(final Context context) {
        ShareJsonBean shareJsonBean = new ShareJsonBean();
        ShareJsonBean.VerifyShareDeviceList shareDeviceList = shareJsonBean.new VerifyShareDeviceList();
        shareDeviceList.setToken(new ActivityHelper(context).getConfig("TOKEN"));
        apiService.getVerifyShareDeviceList(getActivity(), shareDeviceList, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int row, Header[] headers, byte[] body) {
                try {
                    String json = new String(body);
                    LogUtils.dTag("guo..", "getVerifyShareDevice onSuccess:" + json);
                    JSONObject obj = new JSONObject(json);
                    int code = obj.optInt("code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        ShareJsonBean.VerifyShareDeviceList.Result result = gson.fromJson(json, ShareJsonBean.VerifyShareDeviceList.Result.class);
                        final List<ShareJsonBean.VerifyShareDeviceList.Result.Data> datas = result.getData();
                        for (final ShareJsonBean.VerifyShareDeviceList.Result.Data data : datas) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity activity = (MainActivity) getActivity();
                                    activity.mTabBar.hideBadge(3);
                                    activity.isShowBadge = false;
                                    showShareDialog(data.getFrom_user(), data.getName(), data.getUuid());
                                }
                            });

                            break;
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                super.onSuccess(row, headers, body);
            }

            @Override
            public void onFailure(int row, Throwable throwable, String data) {
                LogUtils.dTag("guo..", "getVerifyShareDevice onFailure:" + row);
            }

            @Override
            public void onStart() {

                super.onStart();
            }
        });

    }


    /**
     * Uids that start with 89 get a toast and no request. Otherwise the chat group of the given
     * type is fetched with a wait dialog, and the chat opens when group info is returned; its last
     * argument is the negation of is_submitted_issue.
     */
    private void getIMGroup(final String uid, final String nickName, String type) {

        if (!TextUtils.isEmpty(uid) && uid.length() > 2 && "89".equals(uid.substring(0, 2))) {
            ToastUtils.showShort(R.string.add_qrcode_scan_alarm_photo);
            return;
        }

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("device_uid", uid);
        params.put("group_type", type);
        UbiaApiClient.getInstance().getImGroup(getContext(), params,
                new ApiResponseHandler<ResultImUserInfos>() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissWaitDialog(getActivity());
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showWaitDialog(getActivity(), 10);
                    }

                    @Override
                    public void onSuccess(int statusCode, ResultBase<ResultImUserInfos> response) {
                        // A response without data or group info ends silently, after onFinish has
                        // closed the wait dialog.
                        if (response.getData() != null && response.getData().getUbia_group_info() != null) {
                            Log.i("lxw", "getIMGroup onSuccess");
                            IMUtil.goToChat(getActivity(), uid, response.getData().getUbia_group_info().getOpenim_group_id(), nickName, !response.getData().getUbia_group_info().isIs_submitted_issue());
                        }
                    }

                    @Override
                    public void onFailure(String responseString, Throwable throwable) {
                        Log.i("lxw", "onFailure Throwable " + throwable.toString());
                        dismissWaitDialog(getActivity());
                    }
                });
    }


    /**
     * Picks the push-permission hint by an exact, case-sensitive match on the reported mobile
     * type, with a default hint for any other value.
     */
    private String getPushTip() {

        if (MobileInfoUtils.getMobileType().equals("samsung"))
            return getString(R.string.notify_tip_push_samsung);

        if (MobileInfoUtils.getMobileType().equals("Xiaomi"))
            return getString(R.string.notify_tip_push_xiaomi);

        if (MobileInfoUtils.getMobileType().equals("huawei"))
            return getString(R.string.notify_tip_push_huawei);

        if (MobileInfoUtils.getMobileType().equals("vivo"))
            return getString(R.string.notify_tip_push_vivo);

        if (MobileInfoUtils.getMobileType().equals("oppo"))
            return getString(R.string.notify_tip_push_oppo);

        return getString(R.string.notify_tip_push_default);
    }

    /**
     * Runs on a new thread so the DBID lookup in the table stays off the UI thread. The intent is
     * started for result 224, which onActivityResult uses to refresh that device. An index at or
     * past the list size does nothing, and both vrexttype branches open the same screen.
     */
    private void openLiveView(final int index) {
        if (index < DeviceManager.devices.size()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        DeviceInfo device = DeviceManager.devices.get(index).info;
                        Bundle bundle = new Bundle();
                        bundle.putString("device_uid", device.UID);
                        // A DBID of 0 means it was never loaded, so it is read from the table and
                        // stored on the info for later calls.
                        if (device.DBID == 0) {
                            device.setDBID(new DeviceDao(getActivity()).getDbId(device.UID));
                        }
                        ActivityManager.isFinishMainActivity = false;

                        Intent intent = new Intent();
                        intent.putExtras(bundle);

                        if (device.vrexttype == 4) {
                            intent.setClass(getActivity(), LiveViewNew.class);
                        } else {
                            intent.setClass(getActivity(), LiveViewNew.class);
                        }

                        startActivityForResult(intent, 224);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }).start();
        }
    }

    /**
     * These static accessors let the row listeners and the diagnosis handler of this package reach
     * the private methods.
     */
    static void setNoticeOf(MainCameraFragment fragment, int type, String uid) {
        fragment.setNotice(type, uid);
    }

    static void showDialogOf(MainCameraFragment fragment, int tip, String tip2, View.OnClickListener listener) {
        fragment.showDialog(tip, tip2, listener);
    }

    static void showIMGroup(MainCameraFragment fragment, String uid, String nickName, String type) {
        fragment.getIMGroup(uid, nickName, type);
    }


}
