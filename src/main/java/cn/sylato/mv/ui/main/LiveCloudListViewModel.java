/*
 * Holds the state of the cloud recording list screen: the selected camera, the day shown, the
 * current page and the list of cloud files. getDeviceCloud picks the camera and signals the
 * screen. chooseDate resets paging and calls getCloudSaveList, whose CloudListResponseHandler and
 * CloudListParseThread fill cloudFileList and then start asyncGetImgUrl for thumbnails.
 * getTodayStartTime must run before getStartTime, since it sets dateStr, the month fields and the
 * time counters the latter reads. The screen learns of changes through the SingleLiveEvents in uc;
 * other methods cover the event calendar, deletion, the subscription page and the local download
 * folder.
 */
package cn.sylato.mv.ui.main;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.databinding.ObservableField;

import api.UbiaApiClient;

import app.callback.CloudDownloadDispatcher;

import camera.CameraDevice;

import cn.sylato.UBell.R;
import cn.sylato.UbiaApplication;
import cn.sylato.activity.my.cloudservice.pay.PayServiceActivity;
import cn.sylato.activity.my.cloudservice.pay.PayServiceMainActivity;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.bean.FileInfo;
import cn.sylato.bean.json.CalendarJsonBean;
import cn.sylato.bean.json.CloudSaveListJsonBean;
import cn.sylato.bean.json.DeviceListJsonBean;
import cn.sylato.bean.json.DeviceServiceJsonBean;
import cn.sylato.mv.app.BaseAbViewModel;
import cn.sylato.mv.data.busevent.ConstantsEvent;
import cn.sylato.mv.entity.DemoEntity;
import cn.sylato.mvvm.bus.RxBus;
import cn.sylato.mvvm.bus.event.SingleLiveEvent;
import cn.sylato.util.DateUtil;
import cn.sylato.util.PermissionUtil;
import cn.sylato.util.UbiaUtil;
import cn.sylato.widget.CloudVideoAdapter;

import com.cysatec.fragment.MainCameraFragment;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import dao.DeviceDao;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.reactivex.functions.Consumer;

import manager.DeviceManager;

import org.apache.http.Header;
import org.json.JSONObject;

public class LiveCloudListViewModel extends BaseAbViewModel {
    /**
     * Set by the screen; thumbnail loading and both delete paths call it directly, so it must be
     * assigned before those run.
     */
    public CloudVideoAdapter mCloudVideoAdapter;
    public ObservableField<DemoEntity.ItemsEntity> entity = new ObservableField();
    public DeviceInfo deviceInfo = null;

    /**
     * Sent with each list request; chooseDate resets it to 1, and the parse thread passes it to
     * the load callback.
     */
    public int page = 1;
    /**
     * 数据总数量
     */
    public int allCount;
    /**
     * Milliseconds for the start of the device's current date, derived from dateStr in
     * getTodayStartTime; currCelTime starts from it.
     */
    public long CelTime;
    /**
     * Seconds: the UTC instant of the device-local day start set by getTodayStartTime, then moved
     * by getStartTime.
     */
    public int currTime;
    /**
     * Size of cloudFileList after each parsed page.
     */
    public int listCount = 0;
    public long lastClickTime;
    public int lastItem;
    /**
     * Date parts of dateStr; getCalendarFlag builds its query month from mYear and mMonth.
     */
    public int mMonth, mYear, mDay;
    /**
     * Today's date in the device's zone; every reader splits it on '-' into year, month and day.
     */
    public String dateStr;
    public String mDevUID;
    public DeviceServiceJsonBean.Data.SList sList;
    public UbiaApiClient httpClient = new UbiaApiClient();
    /**
     * Used by the batch delete to read each selected file's camera and its owner flag.
     */
    public DeviceDao deviceDB = new DeviceDao(this.getApplication());
    /**
     * Calendar marks from the last successful getCalendarFlag, one per event day not later than
     * now.
     */
    List<com.haibin.calendarview.Calendar> schemes;

    /**
     * Camera whose list is shown; getCloudSaveList, getCalendarFlag and getTodayStartTime read its
     * info and need it set.
     */
    public CameraDevice device;
    public int startTime;
    public int endTime;
    /**
     * Millisecond counterpart of currTime, shifted by getStartTime in step with it.
     */
    public long currCelTime;
    /**
     * Arguments of the last getCloudSaveList call.
     */
    public String[] uids;
    public boolean isFromLiveView;

    /**
     * True from request start until a failure or an unreadable response; see
     * CloudListResponseHandler.
     */
    public boolean isRefreshing = false;
    /**
     * Cleared when a local folder scan starts and set once it finishes.
     */
    public boolean isGetLocatViedoSuccess = false;
    /**
     * Filled from the parse thread while the UI and the thumbnail task read it; asyncGetImgUrl
     * iterates a copy for that reason.
     */
    public List<FileInfo> cloudFileList = new ArrayList<>();
    public List<FileInfo> locatFileList = new ArrayList<>();

    public LiveCloudListViewModel(Application application) {
        super(application);
    }

    @Override
    public void accept(Object o) throws Exception {
    }

    /**
     * Cancels the thumbnail stream so it stops loading bitmaps and touching the adapter after the
     * screen is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (checkMessageDisposable != null)
            checkMessageDisposable.dispose();
        entity = null;
    }

    /**
     * setHandlerEvent carries the status codes posted in this package: 1 when a list request is
     * sent, 0 when it returns, 2 when the response has cloud 0 and no service, 4 when playback is
     * not permitted, 7 when the first device was picked by default.
     */
    public class UIChangeObservable {
        public SingleLiveEvent<Void> showLoginTimeoutDialogEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<Void> initFileListEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<String> calendarTitleEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<String> setTitleEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<Void> setEditModeEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<Integer> setHandlerEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<Void> dialogCalendarEvent = new SingleLiveEvent<>();
        public SingleLiveEvent<Integer> aliHandlerEvent = new SingleLiveEvent<>();
        /**
         * Receives Messages with what 1 after a parsed page and what 1001 after a local scan made
         * for a download.
         */
        public SingleLiveEvent<Message> setAliHandlerEvent = new SingleLiveEvent<>();
    }

    public UIChangeObservable uc = new UIChangeObservable();

    @Override
    public void registerRxBus() {
        // Sticky, so a refresh posted before subscription is still delivered. The device is
        // reloaded only when the list is empty, so this handler leaves loaded entries alone.
        addSubscribe(RxBus.getDefault().toObservableSticky(Integer.class)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer state) throws Exception {
                        LogUtils.wTag(TAG, "LIVECLOUDLIST_REFRESH_EVENT " + state);
                        if (ConstantsEvent.LIVECLOUDLIST_REFRESH_EVENT == state && cloudFileList.size() == 0) {
                            getDeviceCloud();
                        }
                    }
                }));
    }

    /**
     * 获取设备的订阅回放列表
     */
    public void getDeviceService(String currUid) {
        // The request goes through getFaceId with only the stored token; a code other than 0
        // raises the login timeout event.
        DeviceListJsonBean deviceListJsonBean = new DeviceListJsonBean();

        deviceListJsonBean.setToken(getHelper().getConfig("TOKEN"));
        httpClient.getFaceId(getApplication(), deviceListJsonBean, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                showDialog();
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("ana..", "getDeviceService response:" + response.toString());
                int code = response.optInt("code");
                dismissDialog();
                if (code == 0) {//成功
                    DeviceServiceJsonBean deviceListServiceBean = new Gson().fromJson(response.toString(), DeviceServiceJsonBean.class);
                    if (deviceListServiceBean.getMsg().equals("success")) {//云服务列表请求成功
                        List<DeviceServiceJsonBean.Data.SList> deviceServiceList = deviceListServiceBean.getData().getList();
                        if (deviceServiceList != null) {//有云服务列表
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // Only the first service whose uid equals currUid is used; with no
                            // match nothing opens.
                            for (DeviceServiceJsonBean.Data.SList service : deviceServiceList) {
                                if (service.getUid().equals(currUid)) {
                                    //开通过服务的设备
                                    sList = service;
                                    LogUtils.dTag("ana..getDeviceService", "deviceService=" + sList);
                                    if (sList != null) {
                                        bundle.putSerializable("slist", sList);
                                    } else {//没开通过服务的设备
                                        if (device != null) {
                                            bundle.putSerializable("name", device.info.nickName);
                                            bundle.putSerializable("uid", device.info.UID);
                                        }
                                    }
                                    UbiaApplication.isGetCloudList = true;
                                    intent.putExtras(bundle);
                                    // PayServiceActivity opens when isLanguageCns holds or
                                    // subscriptions are unsupported, otherwise
                                    // PayServiceMainActivity. When reached from the live view,
                                    // this screen then closes.
                                    if (UbiaUtil.isLanguageCns() || !UbiaApplication.isSupportSubscription) {
                                        startActivity(PayServiceActivity.class, bundle);
                                    } else {
                                        startActivity(PayServiceMainActivity.class, bundle);
                                    }
                                    if (isFromLiveView) {
                                        finish();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    uc.showLoginTimeoutDialogEvent.call();
                }

            }

            @Override
            public void onFailure(Throwable error,
                                  JSONObject errorResponse) {
                dismissDialog();
            }

        });
    }

    private String TAG = LiveCloudListViewModel.class.getSimpleName();
    io.reactivex.disposables.Disposable checkMessageDisposable;

    public Handler aliHandler;

    /**
     * Looks up imgPath in the disk cache first. On a miss Glide downloads src with a 10-second
     * timeout and blocks on get(), so callers must be off the main thread. The bitmap is cached
     * under imgPath, and any failure returns null.
     */
    private Bitmap getBitmapByUrl(Context context, String src, String imgPath) {
        try {
            Bitmap bitMap = CacheDiskUtils.getInstance().getBitmap(imgPath);
            if (bitMap == null) {
                Log.d("ana..", "asyncGetImgUrl=" + src);
                bitMap = com.bumptech.glide.Glide.with(context)
                        .asBitmap()
                        .load(src)
                        .timeout(10000)
                        .submit()
                        .get();
                CacheDiskUtils.getInstance().put(imgPath, bitMap);
            }
            return bitMap;
        } catch (Exception e) {
            LogUtils.eTag("jqt", "getBitmapByUrl " + e.getMessage());
            return null;
        }
    }

    private void sortList() {
        try {
            // Orders by display name, descending and ignoring case. Equal names compare as
            // 0. Exceptions from sorting are only printed.
            Collections.sort(cloudFileList, new Comparator<FileInfo>() {
                @Override
                public int compare(FileInfo file1, FileInfo file2) {//排序规则
                    return file2.getDisplayName().compareToIgnoreCase(file1.getDisplayName());
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets CloudListParseThread sort the private list from its background thread before a page is
     * appended.
     */
    static void sortCloudFileList(LiveCloudListViewModel model) {
        model.sortList();
    }


    /**
     * Loads thumbnails on the io scheduler and refreshes the adapter on the main thread for each
     * loaded one.
     */
    public void asyncGetImgUrl() {
        Observable.create(new io.reactivex.ObservableOnSubscribe<FileInfo>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<FileInfo> emitter) throws Exception {
                Log.d("ana..", "asyncGetImgUrl cloudFileList:" + cloudFileList.size());
                // A copy is iterated because the parse thread may add to the list meanwhile. An
                // entry is emitted only with both a URL and a bitmap, so a cache hit with an empty
                // URL sets the thumbnail without a refresh.
                for (FileInfo fileInfo : new ArrayList<>(cloudFileList)) {
                    String cloud_image_url = fileInfo.getCloud_image_url();
                    String imgPath = fileInfo.getFileCloudPath();
                    Bitmap bitmap = getBitmapByUrl(UbiaApplication.context, cloud_image_url, imgPath);
                    if (bitmap != null)
                        fileInfo.setThumbnailImg(bitmap);
                    if (!TextUtils.isEmpty(cloud_image_url) && bitmap != null)
                        emitter.onNext(fileInfo);
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<FileInfo>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Kept so onDestroy can cancel the stream; each call replaces the stored
                        // handle.
                        checkMessageDisposable = d;
                    }

                    @Override
                    public void onNext(FileInfo s) {
                        // The whole list is redrawn once per loaded thumbnail.
                        mCloudVideoAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.wTag("jqt", "checkMessageFile onError " + e.toString());
                    }

                    @Override
                    public void onComplete() {
                        if (checkMessageDisposable != null)
                            checkMessageDisposable.dispose();
                    }
                });

    }

    public long lastTime = 0;
    public long nowTime = 0;
    /**
     * 获取日历上是否有事件
     */
    public void getCalendarFlag() {
        // Asks which days of mYear/mMonth have events for mDevUID. device must be set, otherwise
        // the exception is swallowed and no request is sent.
        try {
            CalendarJsonBean calendarJsonBean = new CalendarJsonBean();
            calendarJsonBean.setToken(getHelper().getConfig("TOKEN"));
            String curMonth = "" + mMonth;
            // Pads the month to two digits: 3 becomes "03", 12 stays "12".
            if (mMonth < 10) {
                curMonth = "0" + mMonth;
            } else {
                curMonth = "" + mMonth;
            }
            calendarJsonBean.setDate(mYear + "-" + curMonth);
            calendarJsonBean.setDevice_uid(mDevUID);
            calendarJsonBean.setTime_diff(device.info.timeDiff);
            httpClient.getCalendarEvents(getApplication(), calendarJsonBean, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, String response) {
                    LogUtils.dTag(TAG, "getCalendarFlag:response=" + response);
                    try {
                        int code = new JSONObject(response).optInt("code");
                        if (code == 0) {
                            Gson gson = new Gson();
                            CalendarJsonBean.Result calendarJsonResult = gson.fromJson(response, CalendarJsonBean.Result.class);
                            CalendarJsonBean.Result.Data data = calendarJsonResult.getData();
                            // schemes is replaced on every code-0 response, and the dialog event
                            // fires even when data is null and schemes stays empty.
                            schemes = new ArrayList<>();
                            if (data != null) {
                                String year = data.getDate().split("-")[0];
                                String month = data.getDate().split("-")[1];
                                String[] days = data.getDays();
                                Calendar cal = Calendar.getInstance();
                                // Phone's current time in seconds. DateUtil's result is compared
                                // as seconds, the unit getTodayStartTime also assumes when it
                                // multiplies by 1000L.
                                long deviceTime = cal.getTimeInMillis() / 1000;
                                LogUtils.dTag("ana..", "deviceTime=" + deviceTime + ".cal=" + cal.getTimeInMillis() / 1000);
                                for (String day : days) {
                                    String time = year + "-" + month + "-" + day;
                                    long tt = DateUtil.formatToCloudSaveDateStyleMs(time);
                                    // Days after now are left unmarked; the marks use mYear and
                                    // mMonth, not the year and month in the response.
                                    if (tt <= deviceTime) {
                                        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
                                        calendar.setYear(mYear);
                                        calendar.setMonth(mMonth);
                                        calendar.setDay(Integer.valueOf(day));
                                        schemes.add(calendar);
                                    }
                                }
                            }
                            uc.dialogCalendarEvent.postCall();
                        } else if (code == 10004) {
                            uc.showLoginTimeoutDialogEvent.call();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseString, Throwable throwable) {
                    LogUtils.dTag(TAG, "getCalendarFlag:onFailure=" + throwable.getMessage());
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

            });
        } catch (Exception e) {
        }
    }

    /**
     * 获取云存储列表
     */
    public void getCloudSaveList(String[] uid, int startTime, int endTime) {
        // Remembers uids and window, then posts 1 to setHandlerEvent before the request is sent.
        this.uids = uid;
        this.startTime = startTime;
        this.endTime = endTime;
        CloudSaveListJsonBean cloudListBean = new CloudSaveListJsonBean();
        CloudSaveListJsonBean.CloudList cloudList = cloudListBean.new CloudList();
        cloudList.setToken(getHelper().getConfig("TOKEN"));
        cloudList.setDevice_uid(uid);
        uc.setHandlerEvent.postValue(1);
        // device must be set. Its zone offset and DST flag travel with the request, and
        // time_revised is always true.
        int timeoffset = device.info.timeDiff;
        LogUtils.dTag(TAG, "getCloudSaveList offset:." + timeoffset);
        int[] timestamp = {startTime, endTime};
        cloudList.setTimestamp(timestamp);
        cloudList.setPage(page);
        cloudList.setTime_revised(true);
        cloudList.setSummer_time(device.info.enableDST == 1);
        cloudList.setTime_diff(timeoffset);
        // A fresh accumulator per request, so overlapping responses never share one list.
        List<FileInfo> fileList = new ArrayList<>();
        httpClient.getCloudSaveList(getApplication(), cloudList, new CloudListResponseHandler(this, fileList));
    }

    public void chooseDate(int chooseTime) {
        // The window spans one day: chooseTime T gives T to T + 86400 seconds.
        int sTime = chooseTime;
        int eTimes = chooseTime + 24 * 60 * 60;
        if (DeviceManager.devices.size() > 0) {
            // Without a chosen device, the first known device is used.
            if (mDevUID==null) {
                mDevUID = DeviceManager.devices.get(0).getUid();
            }
            CameraDevice device1 = DeviceManager.getDevice(mDevUID);
            if (device1 != null) {
                // If permitted, restarts at page 1 with an empty list and fetches; otherwise posts
                // 4. An unknown uid does nothing.
                if (PermissionUtil.isPermission(device1.info, PermissionUtil.permission_playback)) {
                    String[] uid = {mDevUID};
                    page = 1;
                    cloudFileList.clear();
                    uc.setTitleEvent.postValue(device1.info.nickName);
                    getCloudSaveList(uid, sTime, eTimes);
                } else {
                    uc.setHandlerEvent.postValue(4);
                }
            }
        }

    }


    /**
     * 获取当前设备
     */
    public void getDeviceCloud() {
        try {
            LogUtils.dTag("ana..oss", "cloudListFragment ..mDevUID." + mDevUID);
            // With mDevUID set, the device comes from MainCameraFragment. Permission leads to
            // initFileListEvent, its absence to 4, and an unknown uid to no event.
            if (mDevUID != null) {
                device = MainCameraFragment.findDeviceByUid(mDevUID);
                if (device != null) {
                    if (PermissionUtil.isPermission(device.info, PermissionUtil.permission_playback)) {
                        deviceInfo = device.info;
                        uc.initFileListEvent.postCall();

                    } else {
                        uc.setHandlerEvent.postValue(4);
                    }
                }
            } else {
                // Without mDevUID, the first device is chosen and 7 posted, or with no devices the
                // title becomes the cloud string; initFileListEvent fires in both cases.
                if (DeviceManager.devices.size() > 0) {
                    this.device = (CameraDevice) DeviceManager.devices.get(0);
                    if (device != null) {
                        mDevUID = device.getUid();
                        deviceInfo = device.info;
                    }
                    uc.setHandlerEvent.postValue(7);
                } else {
                    this.uc.setTitleEvent.postValue(getString(R.string.cloud));
                }
                uc.initFileListEvent.postCall();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A failure still posts initFileListEvent, with a null value.
            uc.initFileListEvent.postValue(null);
        }

    }

    /**
     * 获取了当前日期的有效时间戳
     *
     * @param y 年
     * @param m 月
     * @param d 日
     */
    public int getStartTime(String y, String m, String d) {
        // diffTime is the shift in seconds from dateStr's date to y-m-d. It is added to currTime,
        // and in milliseconds to currCelTime. For a date one day before dateStr, diffTime is
        // -86400. If dateStr is unset the split throws, and currTime returns unchanged.
        try {
            String timeS = dateStr.split("-")[0] + "-" + dateStr.split("-")[1] + "-" + dateStr.split("-")[2];
            long currentDate = DateUtil.formatToCloudSaveDateStyleMs(timeS);
            String time = y + "-" + m + "-" + d;
            long longTime = DateUtil.formatToCloudSaveDateStyleMs(time);
            long diffTime = longTime - currentDate;
            // Digits are converted for the title only, after the arithmetic has used the plain
            // values.
            if (Locale.getDefault().getLanguage().equals("ar")) {//阿语对应的数字是阿文数字
                y = UbiaUtil.decimalToArabic(y);
                m = UbiaUtil.decimalToArabic(m);
                d = UbiaUtil.decimalToArabic(d);
            }
            uc.calendarTitleEvent.postValue( y + "-" + m + "-" + d);
            currTime = (int) (currTime + diffTime);
            currCelTime = currCelTime + diffTime * 1000;
            LogUtils.dTag("ana..", "diffTime=" + diffTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currTime;
    }

    /**
     * 获取今天的有效时间戳
     */
    public int getTodayStartTime() {
        // Works only with a device; otherwise currTime is returned unchanged.
        try {
            if (device != null) {
                //获取当前UTC时间
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String utc = sdf.format(new Date());
                // Parsing the formatted string back drops the milliseconds, so t is whole seconds
                // times 1000.
                long t = sdf.parse(utc).getTime();
                String hour = utc.split(" ")[1];
                String timeDay = utc.split(" ")[0];
                int h = Integer.valueOf(hour.split(":")[0]);
                int m = Integer.valueOf(hour.split(":")[1]);
                int s = Integer.valueOf(hour.split(":")[2]);
                int curTime = (int) (t / 1000);
                int dayTime = h * 3600 + m * 60 + s;
                // startTime is today's UTC midnight and endTime the next one.
                int startTime = curTime - dayTime;
                int endTime = startTime + 86400;
                int offset = device.info.timeDiff;
                int enableDST=device.info.enableDST;
                // deviceCurTime is now on the device clock. The branches pick the UTC day holding
                // it, and subtracting offset and DST yields the UTC instant of device midnight.
                // Example: offset 28800, DST 0, UTC 20:00 gives startTime + 100800, past endTime,
                // so currTime is endTime - 28800, i.e. UTC 16:00.
                long deviceCurTime = curTime + offset + enableDST * 3600;
                //判断设备时间
                if (deviceCurTime >= startTime) {
                    if (deviceCurTime > endTime) {
                        currTime = endTime;
                    } else {
                        currTime = startTime;
                    }
                } else {
                    currTime = startTime - 86400;
                }
                currTime = currTime-offset-enableDST*3600;
                String timeZone = "";
                // The sign and the magnitude both include the DST hour.
                // For example, 28800 with DST off gives "GMT+" plus secondToTime(28800).
                if (offset + enableDST * 3600 > 0) {
                    timeZone = "GMT+" + DateUtil.secondToTime(device.info.timeDiff+device.info.enableDST*3600);
                } else {
                    // A total of zero also lands here, giving "GMT-" with secondToTime(0).
                    timeZone = "GMT-" + DateUtil.secondToTime(-(device.info.timeDiff+device.info.enableDST*3600));
                }
                // dateStr is today's date in that zone; the month fields and the title come from
                // it.
                dateStr = DateUtil.formatToEventDateStyleGMT(timeZone);
                CelTime = DateUtil.formatToCloudSaveDateStyleMs(dateStr) * 1000L;
                currCelTime = CelTime;
                mMonth = Integer.valueOf(dateStr.split("-")[1]);
                mYear = Integer.valueOf(dateStr.split("-")[0]);
                mDay = Integer.valueOf(dateStr.split("-")[2]);
                uc.calendarTitleEvent.postValue(dateStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currTime;
    }

    //云存储编辑
    public void deleteFile() {
        try {
            // deletemImageInfos holds indices into cloudFileList for the selected items.
            int number = mCloudVideoAdapter.deletemImageInfos.size();
            if (number == 0) return;
            CloudSaveListJsonBean cloudSaveListJsonBean = new CloudSaveListJsonBean();
            CloudSaveListJsonBean.DeleteCloud deleteCloud = cloudSaveListJsonBean.new DeleteCloud();
            deleteCloud.setToken(getHelper().getConfig("TOKEN"));
            deleteCloud.setType(1);

            int[] pos = new int[number];
            String uuid[] = new String[number];
            // -1：未选中共享设备的文件；1 或 0：选中了共享设备的文件
            int sharedState = -1;
            int count = 0;
            // Files whose camera has owner other than 1 are left out. sharedState ends at 1 when
            // every selected file is such a file, which cancels with a tip. It ends at 0 when both
            // kinds are mixed, which shows the tip and deletes the owned ones. It stays -1 when
            // none is. Example: unowned then owned goes 1, then 0.
            for (int i = 0; i < number; i++) {
                int fileIndex = mCloudVideoAdapter.deletemImageInfos.get(i);
                String uid = cloudFileList.get(fileIndex).getUid();
                CameraDevice camera = deviceDB.getDevice(uid);
                boolean owner = camera.info.owner == 1;
                if (!owner) {
                    if (count == 0) {
                        sharedState = 1;
                    } else {
                        sharedState = 0;
                    }
                } else {
                    if (sharedState == 1) {
                        sharedState = 0;
                    }
                    pos[i] = cloudFileList.get(fileIndex).getId();
                    uuid[i] = cloudFileList.get(fileIndex).getUuid();
                    count++;
                }
            }
            if (sharedState == 1) {
                dismissDialog();
                getHelper().showMessage(R.string.delete_file_share_tip);
                return;
            } else {
                if (sharedState == 0) {
                    getHelper().showMessage(R.string.delete_file_share_tip);
                }
            }

            deleteCloud.setDevice_uid(mDevUID);
            deleteCloud.setId(pos);
            deleteCloud.setUuid(uuid);

            httpClient.deleteCloud(getApplication(), deleteCloud, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDialog();
                    // The edit mode event fires as soon as the request starts.
                    uc.setEditModeEvent.call();
                }

                @Override
                public void onSuccess(int statusCode, JSONObject response) {
                    LogUtils.dTag("ana..", "deleteCloud response:" + response.toString());
                    dismissDialog();
                    if (response.optInt("code") == 0) {//成功
                        // The shown day is reloaded: chooseDate clears cloudFileList and requests
                        // it again, so setData gets the emptied list, which the parse thread
                        // refills.
                        long dateInSec = DateUtil.formatToCloudSaveDateStyleMs(dateStr);
                        chooseDate((int) dateInSec);
                        mCloudVideoAdapter.setData(cloudFileList);
                    } else {
                        getHelper().showMessage(response.optString("msg"));
                    }

                }

                @Override
                public void onFailure(Throwable error,
                                      JSONObject errorResponse) {
                    dismissDialog();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteFile(int position) {
        // position is not range-checked; only an empty list is refused.
        if (cloudFileList == null || cloudFileList.size() <= 0) return;
        CloudSaveListJsonBean cloudSaveListJsonBean = new CloudSaveListJsonBean();
        CloudSaveListJsonBean.DeleteCloud deleteCloud = cloudSaveListJsonBean.new DeleteCloud();
        deleteCloud.setToken(getHelper().getConfig("TOKEN"));
        deleteCloud.setType(1);

        int[] pos = new int[1];
        final FileInfo deletedFile = cloudFileList.get(position);
        pos[0] = cloudFileList.get(position).getId();
        String uuid[] = new String[1];
        uuid[0] = cloudFileList.get(position).getUuid();
        deleteCloud.setDevice_uid(mDevUID);
        deleteCloud.setId(pos);
        deleteCloud.setUuid(uuid);
        httpClient.deleteCloud(getApplication(), deleteCloud, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                LogUtils.dTag("ana..", "deleteCloud response:" + response.toString());
                dismissDialog();
                if (response.optInt("code") == 0) {//成功
                    // The entry taken when the request was sent is removed, even if the list
                    // changed meanwhile. The item is removed only after the server
                    // confirms.
                    cloudFileList.remove(deletedFile);
                    mCloudVideoAdapter.setData(cloudFileList);
                    // Then flags the cloud list for reload and reports 8 and 100 to the download
                    // dispatcher.
                    UbiaApplication.isGetCloudList = true;
                    CloudDownloadDispatcher.getInstance().OnCloudVideoDownloadState(8, 100);
                } else {
                    getHelper().showMessage(response.optString("msg"));
                }

            }

            @Override
            public void onFailure(Throwable error, JSONObject errorResponse) {
                dismissDialog();
            }

        });
    }

    public void getAllLocatVideos(boolean isDownLoadFile, FileInfo fileInfo) {
        isGetLocatViedoSuccess = false;
        new Thread() {
            public void run() {
                // Scans the download folder on a new thread, creating it when missing.
                File dirFile = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/iCamPlus");
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                // listFiles gives null when the folder cannot be read; then nothing is added, but
                // the scan still counts as finished. Subdirectories are skipped, and each file is
                // appended to locatFileList, which this method does not clear.
                File[] filelist = dirFile.listFiles();
                if (filelist != null) {
                    for (File file : filelist) {
                        if (file.isDirectory()) {
                            //有子目录
                        } else if (file.isFile()) {
                            //获得文件名称
                            try {
                                FileInfo fileinfo = new FileInfo();
                                fileinfo.setFileName(file.getName());
                                fileinfo.setFileLocatPath(file.getAbsolutePath());
                                fileinfo.setFileLocatUri("file://" + file.getAbsolutePath());
                                locatFileList.add(fileinfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
                isGetLocatViedoSuccess = true;
                // For a download, the given fileInfo is sent on setAliHandlerEvent with what 1001
                // once the scan ends.
                if (isDownLoadFile) {
                    Message message = new Message();
                    message.what = 1001;
                    message.obj = fileInfo;
                    uc.setAliHandlerEvent.postValue(message);
                }
            }
        }.start();
    }
}
