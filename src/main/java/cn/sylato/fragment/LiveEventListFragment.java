package cn.sylato.fragment;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.IoCtrlCallback;
import app.callback.IoCtrlDispatcher;
import app.callback.TimelineDispatcher;
import app.callback.VideoFileDispatcher;

import camera.CameraDevice;

import cn.sylato.UBell.R;
import cn.sylato.activity.LiveViewNew;
import cn.sylato.base.BaseFragment;
import cn.sylato.bean.EventResult;
import cn.sylato.bean.EventVideoQueue;
import cn.sylato.util.BitmapUtil;
import cn.sylato.util.DateUtil;
import cn.sylato.util.FileUtils;
import cn.sylato.util.MD5Util;
import cn.sylato.util.StringUtils;
import cn.sylato.widget.EventVideoAdapter;

import com.blankj.utilcode.util.LogUtils;
import com.haibin.calendarview.CalendarView;
import com.timeline.MyHorizontalScrollView;
import com.sylato.IOTC.Packet;

import dao.DeviceDao;
import database.FileDao;

import calendar.DateBean;

import io.reactivex.Observer;

import app.dialog.DialogManager;

import manager.DeviceManager;

import note.NoteCallback;
import note.NoteInfoData;
import note.NoteListener;
import note.PushNoteState;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Both modes share this one class, but initView builds the views of only one of them, on first
 * inflation, so the other mode's view fields stay null; onResume and the 257 reply re-check
 * device.info.timeline before touching them. Several listener methods here (gesture callbacks, the
 * AdapterView item click, onDel) do nothing and return false where a value is needed.
 */
public class LiveEventListFragment extends BaseFragment
        implements  View.OnClickListener,IoCtrlCallback,
        AdapterView.OnItemClickListener, EventVideoAdapter.onSwipeListener,
        GestureDetector.OnGestureListener, NoteListener, NoteCallback {

    private int timeUnit;
    private int mYear;  //用于记录上次查询的年份
    private int mMonth;  //用于记录上次查询的月份
    private int mDay;  //用于记录上次查询的天
    /**
     * Set by getEventCalendar and getEventBitmap from the queried month; the 259 reply uses it to
     * stop reading day bits past the month's last day, for example after day 30 in a 30-day month.
     */
    private int dayCount;  //当前查询月份的天数

    private ProgressDialog progressDialog;
    /**
     * Events of the shown day, shared by the adapter, the timeline lookup in downloadTimeline and
     * both download handlers, which address it by itemIndex and by downloadImgPos - 1. Parsed
     * pages join it through addParsedEvents posted on handler; getRecordEvent and eventHandler
     * clear it before a new query.
     */
    private List<EventResult> eventFileList = new ArrayList<EventResult>();
    private EventVideoAdapter mEventVideoAdapter;
    private ListView video_list;
    private TextView video_tip_txt;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a swipe refresh runs; getRecordEvent then leaves the progress bar hidden because
     * the refresh spinner is already showing. The delayed runnable in onRefresh resets it after 4
     * seconds.
     */
    private boolean isRefreshing = false;
    /**
     * Millisecond time of the last event handed on by onItemClick(int), used to ignore taps that
     * come within one second of it.
     */
    private long onItemClickTime;
    private TextView calendarTitle;
    private TextView titleTv;
    private ImageView right_image, delete_image;
    public ImageView fileHiddenBtn;
    public View rootView;
    /**
     * Both are assigned in the default reply branch when the host activity is LiveViewNew, and
     * only used there to forward replies.
     */
    private LiveViewNew liveViewActivity;
    private LiveViewNew liveViewNewActivity;
    private TextView service_tip_txt;
    private DeviceDao deviceDB; //用于跟数据库交互的类
    private FileDao fileDB; //用于跟数据库交互的类

    /**
     * Folder for saved clips below API level R; this path plus the file name is also what the
     * database records for a clip saved through MediaStore.
     */
    private String filePath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/iCamPlus/";
    private String fileCachePath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/iCamPlus/";
    /**
     * Start of the day shown in list mode, in epoch seconds; getTodayDeviceEvent and the date
     * dialog set it, and the day buttons move it by 86400 so each query covers one day.
     */
    private long currentTime;
    private String mDevUID;
    private String mDevName;
    private CameraDevice device;
    /**
     * Minute map of the timeline day, built by the 279 reply; the 257 reply adds event minutes to
     * it and TimeLinePlayStatecallback reads its start time and end.
     */
    public NoteInfoData noteInfoData2;
    private DateBean dateBean;
    /**
     * Month number handed to scrollToMonth by the month arrows; it starts at the calendar's
     * current month and each arrow click moves it by one.
     */
    private int scrollMonth;  //用于翻页的月份
    /**
     * Midnight, in seconds, of the timeline day last requested by getEventBitmap; the 279 reply
     * queries one day starting here and the 257 reply measures event minutes from it.
     */
    private int bitmapCurrTime;//当前位图查询的起始时间
    public MyHorizontalScrollView myHorizontalScrollView;
    private com.haibin.calendarview.CalendarView mCalendarView;
    private DialogManager dialogUtil;

    private ImageView nextDaybtn, lastDayBtn;

    private ProgressBar mProgressBar;
    /**
     * Milliseconds used both as the idle delay after the last data packet before a DownloadHandler
     * looks for gaps, and as the first delay before a clip request is retried.
     */
    public int downloadTimeOut = 5 * 1000;

    //这个Handler只监听获取事件列表的时间
    private Handler eventHandler = new Handler(new Handler.Callback() {
        // Message 0 reloads today's list from scratch; message 1 switches the list area to its
        // empty state. Its queue is emptied by onDestroyView and by the 257 and 961 replies.
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0://获取事件列表
                    Calendar.getInstance(TimeZone.getTimeZone("gmt"));
                    eventFileList.clear();
                    getTodayDeviceEvent();
                    break;
                case 1:
                    mProgressBar.setVisibility(View.GONE);
                    video_tip_txt.setText(R.string.live_event_empty);
                    rootView.findViewById(R.id.video_empty_ll).setVisibility(View.VISIBLE);
                    video_list.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    });

    /**
     * Playback sequence sent with each playBitmapRecord call; it grows by 3 per call and is
     * narrowed to a byte when sent.
     */
    public int currentplaySeq = 0;

    /**
     * Start times, as strings, of clips that downloadTimeline has already requested; asking for
     * the same event again is refused with a -1 progress callback.
     */
    private List<String> downloadList;

    /**
     * One transfer of a clip or a thumbnail. The 261 reply allocates fileData and lists every
     * 1200-byte chunk offset in pendingOffsets, and each 263 reply queues its packet and restarts
     * an idle timer of downloadTimeOut. When that timer (message 0) fires, queued packets are
     * written, then either the remaining gaps are requested again or the finished file is stored.
     * Message 1 repeats the initial clip request every retryDelay milliseconds until the first
     * data packet removes it.
     */
    class DownloadHandler extends Handler {

        public int retryDelay = 500;//重试请求的间隔
        public int fileType;

        /**
         * Packets received since the last idle check; handleMessage drains it with removeHead
         * until it returns null.
         */
        public EventVideoQueue queue = new EventVideoQueue();

        /**
         * The whole file, sized by the 261 reply to the byte count it announces; each chunk lands
         * at its own byte offset.
         */
        public byte[] fileData;
        /**
         * Scratch space for a gap request: up to 600 chunk indices of two little-endian bytes
         * each, so 600 × 2 = 1200 bytes.
         */
        public byte[] offsetBuffer = new byte[1200];
        public int currentOffset = 0;
        public int sentCount;
        public int receivedCount;
        public int packetCount;
        /**
         * Byte offsets, multiples of 1200, not yet received; an empty list is what marks the file
         * as complete.
         */
        public List<Integer> pendingOffsets;
        /**
         * Set by the first 263 data packet and cleared on completion or on a packet error; while
         * it is true on the clip handler, day changes, item taps and new list downloads are
         * refused.
         */
        public boolean downloading;

        /**
         * Position in eventFileList of the clip being fetched, used for the progress display and
         * for marking that item as saved.
         */
        public int itemIndex;
        /**
         * Event start time in seconds, passed to every sendFileChunk call of this transfer.
         */
        public int startTime;
        /**
         * Set when a clip download is asked for while a thumbnail is in flight; that thumbnail's
         * completion, or a 261 reply announcing an empty thumbnail, then requests the clip instead
         * of the next thumbnail.
         */
        public boolean resumePending;

        /**
         * Message 0 fires only after downloadTimeOut passes with no new packet, because each 263
         * reply removes and reposts it. It first copies every queued packet's payload into
         * fileData; the size of pendingOffsets afterwards decides between a gap request and the
         * save.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                EventResult result;
                // Each packet carries a 24-byte header before its payload, so copying starts at
                // index 24; a bad packet loses only itself because the catch sits inside the loop.
                while ((result = queue.removeHead()) != null) {
                    try {
                        currentOffset = result.getOffset();
                        int length = result.getSize();
                        fileType = result.getFileType();
                        // The cast to Integer selects List.remove(Object), which deletes the
                        // offset value; remove(int) would delete whatever sits at that position
                        // instead.
                        pendingOffsets.remove((Integer) currentOffset);
                        byte[] fileByte = result.getData();
                        byte[] data = new byte[length];
                        System.arraycopy(fileByte, 24, data, 0, length);
                        System.arraycopy(data, 0, fileData, currentOffset, length);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reset here because it counts only the indices packed into this one request.
                sentCount = 0;
                if (pendingOffsets.size() > 0) {
                    // Example: a 3000-byte file has offsets 0, 1200 and 2400; if only 1200 is
                    // still pending, index 1 goes into offsetBuffer bytes 0 and 1, sentCount ends
                    // at 1 and the request asks for 1200 bytes. At most 600 gaps go out per round,
                    // matching offsetBuffer's size; the rest are sent after the next burst of
                    // packets goes quiet.
                    for (int i = 0; i < pendingOffsets.size(); i++) {
                        //每次只请求600个点，太多需要分开请求
                        if (i == 600) {
                            break;
                        }
                        sentCount++;
                        int index = pendingOffsets.get(i) / 1200;
                        byte[] indexByte = Packet.shortToByteArray_Little((short) index);
                        System.arraycopy(indexByte, 0, offsetBuffer, i * 2, 2);
                    }
                    // Passes the file type, the event start, the number of gaps still pending, the
                    // first pending offset, the byte count and chunk count of this batch, and the
                    // packed indices.
                    device.commander.sendFileChunk(fileType,
                            startTime, pendingOffsets.size(),
                            pendingOffsets.get(0), sentCount * 1200, sentCount, offsetBuffer);
                } else {
                    try {
                        // fileType comes from the last drained packet; 1 is handled as a clip and
                        // any other value as a thumbnail.
                        if (fileType == 1) {
                            EventResult fileItem = eventFileList.get(itemIndex);
                            // From API level R on the clip is saved through MediaStore into DCIM;
                            // older versions write it directly under filePath.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                BitmapUtil.saveFileByMediaStore(getActivity(), "iCamPlus" + "_" + downloadFileName, Environment.DIRECTORY_DCIM, fileData);
                            } else {
                                FileUtils.createFile(getActivity(), filePath, "iCamPlus" + "_" + downloadFileName, fileData, fileData.length);
                            }
                            // The recorded path is filePath plus the name on every API level,
                            // stored in fileDB under the event start time.
                            fileItem.setFileLocalPath(filePath + "iCamPlus" + "_" + downloadFileName);
                            fileDB.saveFilePath(fileItem.getStTime() + "", fileItem.getFileLocalPath());
                            LogUtils.dTag("dbg..", "UBIA_IO_VIDEO_FILE_DATA_REQ...下载完成！" + MD5Util.getFileMD5String(new File(filePath + "iCamPlus" + "_" + downloadFileName)));
                            receivedCount = 0;
                            downloading = false;
                            resumePending = false;
                            fileItem.setExist(true);

                            if (mEventVideoAdapter != null) {
                                mEventVideoAdapter.setDownloadProgress(itemIndex, 100, true);
                            } else {
                                TimelineDispatcher.getInstance().TimelineDownloadProgressCallback(100, true);
                            }
                            // Dropping the handler ends the transfer; a later tap or
                            // downloadTimeline call creates a fresh one.
                            videoDownloadHandler = null;
                        } else {
                            // downloadImgPos is one-based, so the thumbnail being fetched sits at
                            // index downloadImgPos - 1.
                            EventResult fileItem = eventFileList.get(downloadImgPos - 1);
                            LogUtils.dTag("dbg..DownloadImg", "下载图片完成！" + fileItem.getThumbnailName() + "=================" + fileData.length);
                            // Cached under uid_startTime, the same key showExistImg reads, so the
                            // image is found again after a reload.
                            deviceDB.saveThumbnail(mDevUID + "_" + fileItem.getStTime(), fileData);
                            fileItem.setThumbnail(BitmapUtil.byteToBitmap(fileData));
                            downloading = false;

                            // Thumbnails are fetched one after another; a clip asked for meanwhile
                            // is requested as soon as the current thumbnail ends. When no clip
                            // waits, downloadImage moves on to the next item without a thumbnail.
                            if (videoDownloadHandler != null && videoDownloadHandler.resumePending) {
                                LogUtils.dTag("dbg..DownloadImg", "继续下载视频");
                                EventResult videoItem = eventFileList.get(videoDownloadHandler.itemIndex);
                                device.commander.requestRecordingFile(1,
                                        videoItem.getStTime(), videoItem.getLength(), videoItem.getSrcEvent(), videoItem.getSrcStatus());
                            } else {
                                LogUtils.dTag("dbg..DownloadImg", "继续下载图片");
                                downloadImage();
                            }
                        }
                        // Refreshes the list after either kind of completion so a new thumbnail or
                        // the saved state appears.
                        mEventVideoAdapter.setData(eventFileList, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 1) {
                // Retry loop for a clip whose first packet has not arrived: resend the request and
                // queue another copy of this message retryDelay (500 ms) later. The 263 reply
                // removes message 1, which ends the loop.
                try {
                    EventResult item = (EventResult) msg.obj;
                    device.commander.requestRecordingFile(1, item.getStTime(), item.getLength(), item.getSrcEvent(), item.getSrcStatus());
                    // Message.obtain copies the message because the one being handled is recycled
                    // by the Looper after dispatch and may not be queued again.
                    videoDownloadHandler.sendMessageDelayed(Message.obtain(msg), retryDelay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Thumbnail transfer; downloadImage replaces it with a new one for each item it fetches.
     */
    DownloadHandler imgDownloadHandler;
    /**
     * Clip transfer, created by a list download tap or by downloadTimeline and set to null once
     * the clip is saved.
     */
    DownloadHandler videoDownloadHandler;

    /**
     * Reads the device uid and name from the arguments, which must be present because
     * getArguments() is dereferenced. If the view was already inflated, the same rootView is
     * reused and only detached from its former parent, so initView runs once, on first inflation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevUID = this.getArguments().getString("uid");
        mDevName = this.getArguments().getString("name");
        deviceDB = new DeviceDao(getActivity());
        fileDB = new FileDao(getActivity());

        // device and fileByteList are set here only when a uid was passed.
        if (mDevUID != null) {
            fileByteList = new ArrayList<byte[]>();
            device = DeviceManager.getDevice(mDevUID);
        }

        // A View can have only one parent, so the cached root is removed from its old container
        // before being returned for the new one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.cloud_save_video_list, null);
            LogUtils.dTag("dbg..oss", "eventListFragment ..onCreateView.");
            initView();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtils.dTag("dbg..oss", "eventListFragment ..onActivityCreated.");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Registers this fragment with the timeline view for play-state and roll-back callbacks and
     * takes the starting timestamp and the ruler's time unit from it; rootView must already be
     * inflated.
     */
    private void initTimeLine() {
        myHorizontalScrollView = rootView.findViewById(R.id.myHorizontalScrollView);
        bitmapCurrTime = myHorizontalScrollView.getCurrentTime();
        myHorizontalScrollView.setTimeLinePlayCallBackInterface(this);
        myHorizontalScrollView.setRollBackToCurrentTimeCallbackInterface(this);
        myHorizontalScrollView.setEventColor(R.color.color_less_blue_timeline);
        timeUnit = myHorizontalScrollView.timeRuler.getTimeUnit();
        myHorizontalScrollView.invalidate();
    }


    /**
     * Picks the mode once: a device with timeline == 1 gets the month calendar and timeline, any
     * other device gets the day list with swipe refresh, day buttons and the date dialog.
     */
    private void initView() {

        if (device != null) {
            // A vrexttype of 4 hides the day row in either mode.
            if (device.info.vrexttype == 4) {
                rootView.findViewById(R.id.event_date_rl).setVisibility(View.GONE);
            }
        }

        if (device != null && device.info.timeline == 1) {
            /*初始化事件显示界面*/
            rootView.findViewById(R.id.event_list_rl).setVisibility(View.GONE);   //去掉原来的事件界面
            rootView.findViewById(R.id.event_cal_ll).setVisibility(View.VISIBLE);
            // the calendar's month row stands alone: the title and the day row serve the old list
            rootView.findViewById(R.id.top_title).setVisibility(View.GONE);
            rootView.findViewById(R.id.event_date_rl).setVisibility(View.GONE);

            mCalendarView = (com.haibin.calendarview.CalendarView) rootView.findViewById(R.id.calendarView);
            initTimeLine();

            // A local title view that shadows the calendarTitle field; the field itself is only
            // bound in list mode.
            TextView calendarTitle = (TextView) rootView.findViewById(R.id.calendar_title);
            View nextMonth = rootView.findViewById(R.id.next_month);
            View lastMonth = rootView.findViewById(R.id.last_month);

            calendarTitle.setText(String.format("%s/%s", String.valueOf(mCalendarView.getCurYear()), String.valueOf(mCalendarView.getCurMonth())));
            scrollMonth = mCalendarView.getCurMonth();

            dateBean = new DateBean();
            mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onYearChange(int position) {

                }

                // Only a change of month updates the title and requests that month's marked days,
                // so moving inside one month sends no request.
                @Override
                public void onDateChange(int y, int m, int d, String text, String value) {

                    LogUtils.dTag("dbg..onDateChange", String.format("%s/%s/%s", String.valueOf(y), String.valueOf(m), String.valueOf(d)));

                    //更新日历
                    if (mMonth != m) {
                        mMonth = m;
                        mYear = y;
                        calendarTitle.setText(String.format("%s/%s", String.valueOf(y), String.valueOf(m)));
                        getEventCalendar();
                    }
                }
            });

            // Both arrows only step scrollMonth and scroll the calendar; they send no request
            // themselves.
            nextMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCalendarView.scrollToMonth(++scrollMonth);
                }
            });

            lastMonth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCalendarView.scrollToMonth(--scrollMonth);
                }
            });

            // Tapping a day records it in mYear, mMonth and mDay, which the 279 and 257 replies
            // later use to place the timeline on that day.
            mCalendarView.setOnDateSelectedListener(new com.haibin.calendarview.CalendarView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(int y, int m, int d, String text, String value) {
                    LogUtils.dTag("dbg..onDateChangeSelected", String.format("%s/%s/%s", y, m, d));
                    // The calendar keeps the current time of day here; getEventBitmap zeroes
                    // hours, minutes and seconds before sending.
                    Calendar calendar = Calendar.getInstance();
                    mMonth = m;
                    mYear = y;
                    mDay = d;
                    calendar.set(Calendar.YEAR, mYear);
                    calendar.set(Calendar.MONTH, mMonth - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, mDay);
                    LogUtils.dTag("dbg..timeline", "onDateSelected:" + (int) (calendar.getTimeInMillis() / 1000));
                    getEventBitmap(calendar);
                }
            });
        } else {
            /*原来旧的事件列表UI*/
            dialogUtil = new DialogManager();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(getString(R.string.delete_file_wait));


            calendarTitle = rootView.findViewById(R.id.event_date);
            video_tip_txt = rootView.findViewById(R.id.video_tip_txt);
            service_tip_txt = rootView.findViewById(R.id.open_service_tv);
            video_list = rootView.findViewById(R.id.video_list);
            rootView.findViewById(R.id.top_title).setVisibility(View.GONE);

            rootView.findViewById(R.id.no_service_ll).setVisibility(View.GONE);

            lastDayBtn = rootView.findViewById(R.id.last_day);
            lastDayBtn.setOnClickListener(this);
            nextDaybtn = rootView.findViewById(R.id.next_day);
            nextDaybtn.setOnClickListener(this);
            fileHiddenBtn = rootView.findViewById(R.id.file_hidden);
            mProgressBar = rootView.findViewById(R.id.MyprogressBar);
            // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE; only then is the
            // file-hidden button shown.
            if (getResources().getConfiguration().orientation == 2) {
                fileHiddenBtn.setVisibility(View.VISIBLE);
            }

            mEventVideoAdapter = new EventVideoAdapter(this.getActivity(), DeviceManager.getDevice(mDevUID));
            mEventVideoAdapter.setOnDelListener(this);


            video_list.setAdapter(mEventVideoAdapter);
            video_list.setOnItemClickListener(this);

            calendarTitle.setText(DateUtil.formatToEventDateStyle(System.currentTimeMillis()));
            calendarTitle.setOnClickListener(this);

            swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
            // A refresh reloads today's list through eventHandler and clears
            // dialogUtil.calendarDialog; the spinner is stopped after a fixed 4 seconds whether or
            // not the reply has come.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    if (device != null && device.info != null) {
                        isRefreshing = true;
                        eventHandler.sendEmptyMessage(0);
                        dialogUtil.calendarDialog = null;
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isRefreshing = false;
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }, 4000);
                }
            });
        }

    }

    /**
     * 打开选择日历的Dialog
     */
    public void showChooseDateDialog() {
        // dateBean is created on the first open and kept; commit writes the chosen date back into
        // it.
        if (dateBean == null) {
            dateBean = new DateBean();
            LogUtils.dTag("dbg..oss", mYear + " " + mMonth + " " + mDay);
        }

        // Paging a month in the dialog copies the new year and month from dateBean into mYear and
        // mMonth and asks for that month's marked days; the 259 reply paints them into the
        // dialog's calendar while it is showing.
        dialogUtil.showCalendarDialog(getActivity(), 0L, dateBean, mMonth, new DialogManager.CalendarCallback() {
            @Override
            public void onPrevMonth(DateBean dateBean) {
                // getDate holds year, month and day at indices 0, 1 and 2; the month is one-based,
                // as the - 1 in getEventCalendar shows.
                int[] a = dateBean.getDate();
                mMonth = a[1];
                mYear = a[0];
                getEventCalendar();
            }

            @Override
            public void onNextMonth(DateBean dateBean) {
                int[] a = dateBean.getDate();
                mMonth = a[1];
                mYear = a[0];
                getEventCalendar();
            }

            @Override
            public void commit() {
                try {
                    mYear = dateBean.getDate()[0];
                    mMonth = dateBean.getDate()[1];
                    mDay = dateBean.getDate()[2];
                    // Only the month is padded to two digits, so month 3 becomes "03"; the day is
                    // appended as it is.
                    String monthTxt = mMonth + "";
                    if (mMonth < 10) {
                        monthTxt = "0" + mMonth;
                    }
                    LogUtils.dTag("dbg..oss", mYear + " " + monthTxt + " " + mDay);
                    // The result is treated as seconds: the title multiplies it by 1000 and the
                    // query spans time to time + 86400, one day.
                    long time = DateUtil.formatToEventDateStyleMs(mYear + monthTxt + mDay, "yyyyMMdd");
                    dateBean.setDate(mYear, mMonth, mDay);
                    currentTime = time;
                    calendarTitle.setText(DateUtil.formatToEventDateStyle(time * 1000));
                    getRecordEvent((int) time, (int) time + 86400);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Asks for the month the dialog opens on right away so its marked days can fill in.
        getEventCalendar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * In timeline mode every resume requests today's minute map; list mode reloads only when
     * eventFileList is empty, so a list already loaded stays as it is.
     */
    @Override
    public void onResume() {
        // listening before asking: the camera may answer at once
        IoCtrlDispatcher.getInstance().setDelegate(this);
        if (device != null) {
            if (device.info.timeline == 1) {
                getEventBitmap(null);
            } else {
                if (eventFileList.size() == 0) {
                    eventHandler.sendEmptyMessage(0);
                }
            }
        }
        super.onResume();
    }

    /**
     * Fills thumbnails from the local cache: each event's stored image is read on an io thread,
     * then the adapter is refreshed on the main thread. An error ends the chain in the empty
     * onError, and the adapter is then not refreshed.
     */
    private void showExistImg() {
        io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<Void> emitter) throws Exception {
                // Iterates a copy so that an addAll or clear on the main thread during the loop
                // cannot disturb the iteration.
                for (EventResult r : new ArrayList<>(eventFileList)) {
                    byte[] streams = deviceDB.getThumbnail(mDevUID + "_" + r.getStTime());
                    if (streams != null) {
                        r.setThumbnail(BitmapUtil.byteToBitmap(streams));
                    }
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()) // 在子线程发送数据
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // 在主线程观察结果
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(Void t) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        mEventVideoAdapter.setData(eventFileList, null);
                    }
                });
    }

    /**
     * Returns local midnight of today in epoch seconds and records today's year, month and day for
     * the date dialog.
     */
    public int getTodayStartTime() {
        //计算今天0点时间
        String startTime = DateUtil.formatToEventDateStyle(System.currentTimeMillis());

        // Parses year, month and day by splitting on dashes, so it needs formatToEventDateStyle to
        // return them in that form; any other shape throws here.
        int year = Integer.valueOf(startTime.split("-")[0]);
        int month = Integer.valueOf(startTime.split("-")[1]);
        int day = Integer.valueOf(startTime.split("-")[2]);
        //设置为当天0点
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Every time field down to milliseconds is zeroed so the result is exactly midnight and
        // the division below leaves whole seconds.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int stTime = (int) (calendar.getTimeInMillis() / 1000);
        //保存当前年月日用于选择时间
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        return stTime;
    }

    /**
     * Registers the delegate, queries today from midnight for 86400 seconds, and makes today the
     * base the day buttons step from.
     */
    private void getTodayDeviceEvent() {
        IoCtrlDispatcher.getInstance().setDelegate(this);
        int stTime = getTodayStartTime();
        int endTime = stTime + (60 * 60 * 24);
        getRecordEvent(stTime, endTime);

        currentTime = stTime;
        calendarTitle.setText(DateUtil.formatToEventDateStyle(System.currentTimeMillis()));
        LogUtils.dTag("dbg..", "getTodayDeviceEvent=" + DateUtil.formatToEventDateStyle(System.currentTimeMillis()));
    }

    //获取每天的有事件的日期
    public void getEventCalendar() {
        // Requests the days with events for mYear and mMonth, from the 1st at 00:00 for dayCount
        // whole days; milliseconds are not zeroed, but the division by 1000 drops them. Example: a
        // 30-day month spans 30 × 86400 = 2,592,000 seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mYear);
        calendar.set(Calendar.MONTH, mMonth - 1);
        dayCount = calendar.getActualMaximum(Calendar.DATE);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        long currentTime = calendar.getTimeInMillis() / 1000;
        int startTime = (int) currentTime;
        int endTime = (int) (currentTime + dayCount * 86400);
        LogUtils.dTag("dbg..event", "startTime:" + startTime + "," + "endTime=" + endTime);
        device.commander.requestRecordingDays(startTime, endTime);
    }

    /**
     * Requests both the chosen day's minute range and the month's range in one command. A null
     * argument means today with no day picked: mDay becomes 0, which later makes the 279 and 257
     * replies reset the timeline instead of placing it on a date.
     */
    public void getEventBitmap(Calendar startTime) {
        if (startTime == null) {
            mDay = 0;
            startTime = Calendar.getInstance();
            //重新获取点的时候之前是滚动到某一天，这里要重新定位当前时间
            mCalendarView.setCurDate(System.currentTimeMillis() / 1000);
        }
        startTime.set(Calendar.HOUR_OF_DAY, 0);
        startTime.set(Calendar.MINUTE, 0);
        startTime.set(Calendar.SECOND, 0);
        // The day range is taken before the same Calendar is moved to the 1st of the month below;
        // taking it afterwards would query the wrong day.
        int stTime = (int) (startTime.getTimeInMillis() / 1000);
        int endTime = stTime + (60 * 60 * 24);
        bitmapCurrTime = stTime;
        // mYear and mMonth are filled only when unset, so a month already chosen on the calendar
        // takes precedence over the passed date.
        if (mYear == 0 || mMonth == 0) {
            mYear = startTime.get(Calendar.YEAR);
            mMonth = startTime.get(Calendar.MONTH) + 1;
        }

        // YEAR and MONTH are set before getActualMaximum so dayCount matches the month being
        // shown.
        startTime.set(Calendar.YEAR, mYear);
        startTime.set(Calendar.MONTH, mMonth - 1);
        dayCount = startTime.getActualMaximum(Calendar.DATE);
        startTime.set(Calendar.DAY_OF_MONTH, 1);

        int calendarStTime = (int) (startTime.getTimeInMillis() / 1000);
        // Example: a 31-day month gives a month range of 31 × 86400 = 2,678,400 seconds.
        int calendarEndTime = calendarStTime + (60 * 60 * 24) * (dayCount);
        LogUtils.dTag("dbg..event", "startTime:" + stTime + "," + "endTime=" + endTime +
                ",calStartTime=" + calendarStTime + "," + "calEndTime=" + calendarEndTime);
        device.commander.requestRecordingMinutes(stTime, endTime, calendarStTime, calendarEndTime);
    }

    /**
     * Starts a list-mode query from startTime to endTime in seconds, or shows why none is made,
     * depending on device.info.TfCardIn: 0 and 2 send the request, 3 shows a panel whose click
     * formats the card, and 1 or any other value shows empty-state text.
     */
    private void getRecordEvent(int startTime, int endTime) {
        LogUtils.dTag("dbg..getRecordEvent", "startTime=" + startTime + ".endTime=" + endTime);
        if (device != null) {
            // A fresh page collector, so pages of an earlier query cannot count toward this
            // query's total.
            fileByteList = new ArrayList<byte[]>();
            if (device.info.TfCardIn == 0 || device.info.TfCardIn == 2) {
                LogUtils.dTag("dbg..event", "mDevUID=" + mDevUID + ",," + device);
                rootView.findViewById(R.id.no_service_ll).setVisibility(View.GONE);

                device.commander.requestRecordingList(startTime, endTime, 0);
                device.commander.sendClearConfig();
                if (!isRefreshing) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                // The list is emptied after the request goes out; new entries are added once the
                // 257 reply has collected every page.
                eventFileList.clear();
            } else if (device.info.TfCardIn == 3) {
                rootView.findViewById(R.id.no_service_ll).setVisibility(View.VISIBLE);
                ImageView service_img = rootView.findViewById(R.id.service_img);
                service_img.setBackgroundResource(R.mipmap.file_empty);
                service_tip_txt.setText(R.string.tf_card_no_format_in_list);

                rootView.findViewById(R.id.no_service_ll).setOnClickListener(this);

                video_list.setVisibility(View.GONE);
            } else if (device.info.TfCardIn == 1) {
                video_tip_txt.setText(R.string.tf_card_without);
                rootView.findViewById(R.id.video_empty_ll).setVisibility(View.VISIBLE);
                video_list.setVisibility(View.GONE);
            } else {
                video_list.setVisibility(View.GONE);
                video_tip_txt.setText(R.string.live_event_empty);
                rootView.findViewById(R.id.video_empty_ll).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * One-based cursor into eventFileList for thumbnail fetching: downloadImage increments it
     * before use, and the day buttons and the date title reset it to 0 so fetching starts again
     * from the first item.
     */
    private int downloadImgPos; //下载位置

    /**
     * Fetches the next missing thumbnail: it advances downloadImgPos, skips items that already
     * have an image by calling itself again, and for a missing one creates a fresh
     * imgDownloadHandler and requests file type 2. It stops once the cursor passes the end of the
     * list, and each finished thumbnail calls it again, so the list is walked one item at a time.
     */
    private void downloadImage() {
        try {
            downloadImgPos++;
            if (downloadImgPos <= eventFileList.size()) {
                EventResult item = eventFileList.get(downloadImgPos - 1);
                if (item.getThumbnail() == null) {
                    imgDownloadHandler = new DownloadHandler();
                    imgDownloadHandler.startTime = item.getStTime();
                    LogUtils.dTag("dbg..DownloadImg", "downloadImgPos =" + (downloadImgPos - 1) + ",downStTime=" + imgDownloadHandler.startTime + "====================");
                    item.setFileType(2);
                    device.commander.requestRecordingFile(2, item.getStTime(), item.getLength(), item.getSrcEvent(), item.getSrcStatus());
                } else {
                    downloadImage();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

/**
 * Drops queued eventHandler messages and unregisters the delegate so replies stop reaching this
 * fragment once its view is gone.
 */
@Override
public void onDestroyView() {
    super.onDestroyView();
    eventHandler.removeCallbacksAndMessages(null);
    IoCtrlDispatcher.getInstance().setDelegate(null);
}

    /**
     * Handles clicks from the format panel, the two day buttons and the date title.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_service_ll:
                formatTF();
                break;
            //上一天，下一天操作
            case R.id.last_day:
                // The day buttons are ignored while a clip download runs, because its itemIndex
                // points into the list that a new day would clear.
                try {
                    if (videoDownloadHandler != null) {
                        if (videoDownloadHandler.downloading) {
                            return;
                        }
                    }
                    LogUtils.dTag("dbg..last_day", "currentTime=" + currentTime);
                    // Example: from midnight T, the previous day queries T - 86400 to T, and the
                    // next day queries T + 86400 to T + 172800.
                    currentTime = (int) (currentTime - 86400);
                    int endTime = (int) currentTime + 86400;
                    LogUtils.dTag("dbg..last_day", "currentTime=" + currentTime + "，endTime=" + endTime);
                    // Resetting the cursor makes thumbnail fetching start again from the first
                    // item of the new day.
                    downloadImgPos = 0;
                    // 开始下载新的一天的事件文件
                    getRecordEvent((int) (currentTime), endTime);

                    //显示日期
                    calendarTitle.setText(DateUtil.formatToEventDateStyle(currentTime * 1000));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.next_day:
                try {
                    if (videoDownloadHandler != null) {
                        if (videoDownloadHandler.downloading) {
                            return;
                        }
                    }
                    currentTime = (int) (currentTime + 86400);
                    int endTime = (int) currentTime + 86400;
                    downloadImgPos = 0;
                    LogUtils.dTag("dbg..next_day", "currentTime=" + currentTime + "，endTime=" + endTime);
                    // 开始下载新的一天的事件文件
                    getRecordEvent((int) (currentTime), endTime);
                    //显示日期
                    calendarTitle.setText(DateUtil.formatToEventDateStyle(currentTime * 1000));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.event_date:
                //日期选择功能
                try {
                    // If no date was recorded yet, today fills mYear, mMonth and mDay so the
                    // dialog has a month to open on.
                    Calendar lastCalendar = Calendar.getInstance();
                    if (mYear == 0) {
                        mYear = lastCalendar.get(Calendar.YEAR);
                        mMonth = lastCalendar.get(Calendar.MONTH) + 1;
                        mDay = lastCalendar.get(Calendar.DAY_OF_MONTH);
                    }
                    downloadImgPos = 0;
                    showChooseDateDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Shows a wait dialog and asks the device to format its card; the 897 reply closes the dialog.
     */
    private void formatTF() {
        showWaitDialog(getActivity());
        device.commander.formatSdCard();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Adapter tap on an event: refused with a message during a clip download, ignored when the
     * list is empty or within one second of the last dispatch, and otherwise handed to
     * VideoFileDispatcher.
     */
    @Override
    public void onItemClick(int position) {

        try {

            if (videoDownloadHandler != null) {
                if (videoDownloadHandler.downloading) {
                    getHelper().showMessage(R.string.download_task);
                    return;
                }
            }

            long curTime = System.currentTimeMillis();

            // Example: taps at 10,000 ms and 10,800 ms dispatch only the first; a tap at 11,100 ms
            // dispatches again, because the time is recorded only when a tap is dispatched.
            if (eventFileList.size() <= 0 || (curTime - onItemClickTime <= 1000)) {
                return;
            }
            EventResult result = eventFileList.get(position);
            LogUtils.dTag("dbg..getRecordEvent", "" + result.getStTime());
            VideoFileDispatcher.getInstance().OnLiveEventVideoFileCallback(result);
            onItemClickTime = curTime;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void RollBackToCurrentTimecallback(int timestamp) {
        LogUtils.dTag("dbg..RollBackToCurrentTimecallback", "mTimeUTC=" + timestamp);
    }

    /**
     * Timeline play-position callback: it plays from mTimeUTC only when the day has recordings
     * (bitMapValue non-zero) and the position, counted in whole minutes from the day start, lies
     * before eventEndTime.
     */
    @Override
    public void TimeLinePlayStatecallback(int mTimeUTC) {

        if (noteInfoData2 != null && noteInfoData2.bitMapValue != 0) {
            // Example: 3,600 seconds past startTime gives overTime 60; with an eventEndTime of 60
            // the call returns without playing.
            int overTime = (mTimeUTC - noteInfoData2.startTime) / 60;
            if (overTime >= noteInfoData2.eventEndTime) {
                return;
            }
            LogUtils.dTag("dbg..TimeLinePlayStatecallback", "mTimeUTC=" + mTimeUTC + ",startTime=" + noteInfoData2.startTime);
            LogUtils.dTag("dbg..TimeLinePlayStatecallback", "overTime=" + overTime + ",evenEndTime=" + noteInfoData2.eventEndTime);
            playBitmapRecord(mTimeUTC);
        }
    }


    /**
     * Asks the device to play from stTime with a new sequence number and tells the timeline
     * dispatcher playback has started; a ParseException is only logged.
     */
    private void playBitmapRecord(int stTime) {
        try {
            int satislable = 3;
            currentplaySeq += satislable;
            // The sequence passes through a byte cast, so it wraps: after 43 calls currentplaySeq
            // is 129 and is sent as -127.
            device.playRecord(stTime, (short) (byte) currentplaySeq, 1);
            long time1 = stTime * 1000;
            String time2;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            time2 = simpleDateFormat.format(time1);
            long secondsOfDay = (time1 - simpleDateFormat.parse(time2).getTime()) / 1000;
            LogUtils.dTag("dbg..playBitmapRecord", "stTime=" + stTime);
            TimelineDispatcher.getInstance().TimelinePlayStateCallback(true);
        } catch (ParseException e) {
            e.printStackTrace();
            System.gc();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private String strToDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH;mm");
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    /**
     * Raw 8-byte event entries collected across 257 pages; getRecordEvent, the 279 reply and
     * onCreateView replace it with an empty list.
     */
    private List<byte[]> fileByteList;
    /**
     * Name of the file announced by the last 261 reply, used when a clip is saved.
     */
    private String downloadFileName;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }

    @Override
    public void onDel(int position) {
    }

    /**
     * Called with each reply; the payload is copied and sent to handler with the reply type as
     * what, so replies are processed one by one in the order they arrived. Null buffers are
     * dropped.
     */
    @Override
    public void IOCtrlResultCallback(int sid, int channel, int type, byte[] buffer, int length) {
        if (buffer != null) {
            byte[] data = new byte[buffer.length];
            System.arraycopy(buffer, 0, data, 0, data.length);
            Message msg = new Message();
            msg.what = type;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    private Handler handler = new Handler(new Handler.Callback() {
        // Dispatches replies by type. Several types form chains: 279 leads to a 257 list request
        // and to getEventCalendar, and a download runs 261 for the size, then 263 packets, then
        // the DownloadHandler idle timer. Types not listed go to the host activity.
        @Override
        public boolean handleMessage(Message msg) {

            byte[] data = (byte[]) msg.obj;
            switch (msg.what) {
                // Byte 7 holds the result; 0, 1 and 2 each show their own toast and any other
                // value shows nothing.
                case 25: {
                    //开锁结果
                    byte lockResult = data[7];
                    if (lockResult == 0) {
                        Toast.makeText(getActivity(), R.string.setting_lock_open_succes, Toast.LENGTH_LONG).show();
                    }
                    if (lockResult == 1) {
                        Toast.makeText(getActivity(), R.string.fail_wrong_password, Toast.LENGTH_LONG).show();
                    }
                    if (lockResult == 2) {
                        Toast.makeText(getActivity(), R.string.setting_lock_open_fail, Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                // Turns the month's day bits into calendar marks for mYear and mMonth, applied to
                // the dialog's calendar while it is showing and to the timeline calendar when it
                // exists.
                case 259: {
                    //设置时间轴对应的点
                    List<com.haibin.calendarview.Calendar> schemes = new ArrayList<>();
                    PushNoteState state = new PushNoteState(data);
                    int index = 0;
                    // Bits are read from the most significant end: byte 0 covers days 1 to 8 and
                    // byte 1 days 9 to 16. Example: a first byte of 0xA0 (1010 0000) marks days 1
                    // and 3; days past dayCount are skipped.
                    for (int i = 0; i < state.byteCount; i++) {
                        for (int j = 0; j < 8; j++) {
                            index++;
                            if (index > dayCount) {
                                break;
                            }
                            if ((state.dayBits[i] >> (7 - j) & 1) == 1) {
                                LogUtils.dTag("dbg..event", mYear + "-" + mMonth + "-" + index);
                                com.haibin.calendarview.Calendar s = new com.haibin.calendarview.Calendar();
                                s.setYear(mYear);
                                s.setMonth(mMonth);
                                s.setDay(index);
                                schemes.add(s);
                            }
                        }
                    }
                    if (dialogUtil != null && dialogUtil.calendarDialog != null && dialogUtil.calendarDialog.isShowing()) {
                        CalendarView calendarView = dialogUtil.getCalendarView();
                        if (calendarView != null) {
                            calendarView.setSchemeDate(schemes);
                        }
                    }
                    if (mCalendarView != null) {
                        mCalendarView.setSchemeDate(schemes);
                    }

                    break;
                }
                // Stores the day's minute map, positions the timeline, then asks for that day's
                // event list and for the month's marks; the map's startTime is set to
                // bitmapCurrTime, the day getEventBitmap last requested.
                case 279: {
                    //位图信息
                    noteInfoData2 = new NoteInfoData(data);

                    LogUtils.dTag("dbg..BITMAP", "startTime:" + noteInfoData2.noteStartTime);
                    LogUtils.dTag("dbg..BITMAP", "year:" + mYear + ",month:" + mMonth + ",day:" + mDay);
                    Calendar calendar = Calendar.getInstance();
                    // With a picked day (mDay non-zero) the timeline is anchored at today's local
                    // midnight here, and the 257 reply later sets the picked date on it; with no
                    // pick the timeline is reset.
                    if (mDay != 0) {
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        myHorizontalScrollView.setTodayStartTime((int) (calendar.getTimeInMillis() / 1000));
                    } else {
                        myHorizontalScrollView.resetTimeLine();
                    }
                    int endTime = bitmapCurrTime + 60 * 60 * 24;
                    noteInfoData2.startTime = bitmapCurrTime;

                    fileByteList = new ArrayList<byte[]>();
                    device.commander.requestRecordingList(bitmapCurrTime, endTime, 0);
                    getEventCalendar();
                    break;
                }
                // File-info reply for a requested clip or thumbnail: it reads the announced size
                // and file name, prepares the matching DownloadHandler and asks for the whole file
                // in one call. Names ending in mp4 go to the clip handler and all others to the
                // thumbnail handler.
                case 261: {
                    //下载文件的信息
                    int startTime = Packet.byteArrayToInt_Little(data, 8);
                    byte type = data[5];
                    byte state = data[6];

                    byte[] events = new byte[32];//最多32个字节
                    int errorno = Packet.byteArrayToInt_Little(data, 44);
                    int fileTotalSize = Packet.byteArrayToShort_Little(data, 48);
                    byte what = data[50];
                    byte fileType = data[51];
                    try {
                        // Byte 6 gives how many name bytes to copy from offset 28; more than 32
                        // overflows events, and the reply is then dropped by returning false.
                        System.arraycopy(data, 28, events, 0, state);
                    } catch (Exception e) {
                        LogUtils.aTag("dbg..", "download Exception!!!!" + e.getMessage());
                        e.printStackTrace();
                        return false;
                    }

                    // Only the last path segment is kept as the local file name.
                    downloadFileName = new File(StringUtils.getStringFromByte(events)).getName();

                    if (downloadFileName.endsWith("mp4")) {
                        if (videoDownloadHandler != null) {
                            videoDownloadHandler.fileData = new byte[startTime];
                            // Example: 3000 bytes gives 3000 / 1200 + 1 = 3 chunks, at offsets 0,
                            // 1200 and 2400.
                            videoDownloadHandler.packetCount = (startTime / 1200) + 1;
                            videoDownloadHandler.pendingOffsets = new ArrayList<>();
                            for (int i = 0; i < videoDownloadHandler.packetCount; i++) {
                                videoDownloadHandler.pendingOffsets.add(i * 1200);
                            }

                            // The first request asks from offset 0 for the whole size with no
                            // index list; gaps are asked for later by the idle timer.
                            videoDownloadHandler.post(new Runnable() {
                                public void run() {
                                    device.commander.sendFileChunk(1, videoDownloadHandler.startTime, videoDownloadHandler.packetCount, 0, startTime, 0, videoDownloadHandler.offsetBuffer);
                                }
                            });
                            break;
                        }
                    } else {
                        if (imgDownloadHandler != null) {
                            imgDownloadHandler.fileData = new byte[startTime];
                            imgDownloadHandler.packetCount = (startTime / 1200) + 1;
                            imgDownloadHandler.pendingOffsets = new ArrayList<>();
                            for (int i = 0; i < imgDownloadHandler.packetCount; i++) {
                                imgDownloadHandler.pendingOffsets.add(i * 1200);
                            }
                            // With size 0 nothing is requested and the chain continues at once: a
                            // waiting clip first, otherwise the next thumbnail.
                            if (startTime != 0) {
                                imgDownloadHandler.post(new Runnable() {
                                    public void run() {
                                        device.commander.sendFileChunk(2, imgDownloadHandler.startTime, imgDownloadHandler.packetCount, 0, startTime, 0, imgDownloadHandler.offsetBuffer);
                                    }
                                });
                                break;
                            } else {
                                if (videoDownloadHandler != null && videoDownloadHandler.resumePending) {
                                    LogUtils.dTag("dbg..DownloadVideo", "继续下载视频");
                                    EventResult fileItem = eventFileList.get(videoDownloadHandler.itemIndex);
                                    device.commander.requestRecordingFile(1,
                                            fileItem.getStTime(), fileItem.getLength(), fileItem.getSrcEvent(), fileItem.getSrcStatus());
                                } else {
                                    downloadImage();
                                }
                            }
                        }
                    }
                    break;
                }
                // Byte 5 equal to 100 sets TfCardIn to 2, so the next getRecordEvent sends a list
                // query, and swaps the format panel for the empty view. Values above 100 only
                // close the wait dialog; values below 100 leave it open.
                case 897: {
                    //格式化返回的数据，对应100为格式化成功
                    if (data != null && data[5] == 100) {
                        try {

                            device.info.TfCardIn = 2;
                            getHelper().showMessage(R.string.page10_tips_format_sdcard_success);
                            video_tip_txt.setText(R.string.live_event_empty);

                            rootView.findViewById(R.id.no_service_ll).setVisibility(View.GONE);
                            rootView.findViewById(R.id.video_empty_ll).setVisibility(View.VISIBLE);
                            dismissWaitDialog(getActivity());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (data != null && data[5] > 100) {
                        dismissWaitDialog(getActivity());
                    }

                    break;
                }
                // One page of the event list: bytes 0 to 3 hold the channel, byte 7 this page's
                // entry count and bytes 8 and 9 the announced total, with 8-byte entries starting
                // at offset 12. Queued eventHandler work is dropped, pages collect in
                // fileByteList, and parsing starts only when its size equals the total.
                case 257: {
                    //事件列表数据
                    eventHandler.removeCallbacksAndMessages(null);
                    byte[] channel = new byte[4];
                    System.arraycopy(data, 0, channel, 0, 4);
                    LogUtils.eTag("Event", "channel：" + Packet.byteArrayToInt_Little(channel));
                    LogUtils.eTag("Event", "IO：" + String.format("%2x", data[4] & 0xFF));
                    LogUtils.eTag("Event", "index：" + String.format("%2x", data[5] & 0xFF));
                    byte satishead = data[6];
                    byte satisITEM = data[7];//本包的条目数
                    LogUtils.eTag("Event", "count：" + (int) satisITEM);
                    byte[] total = new byte[2];
                    System.arraycopy(data, 8, total, 0, 2);
                    LogUtils.eTag("Event", "total：" + Packet.byteArrayToInt_Little(total));

                    int datalen = data.length - 12;
                    byte[] satis = new byte[datalen];

                    System.arraycopy(data, 12, satis, 0, datalen);

                    for (int i = 0; i < satisITEM; i++) {
                        final int satispos = i * 8;//每一项
                        try {
                            byte[] timedata = new byte[8];
                            // An entry that runs past the end of the page throws and is skipped,
                            // so the collected count then stays below the total.
                            System.arraycopy(satis, satispos, timedata, 0, 8);
                            fileByteList.add(timedata);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    LogUtils.dTag("dbg..", "fileByteList:" + fileByteList.size());
                    // Example: a total of 25 sent in pages of 10, 10 and 5 completes on the third
                    // page; if a page never arrives the counts never match and nothing is shown.
                    if (fileByteList.size() == Packet.byteArrayToInt_Little(total)) {
                        final List<EventResult> parsedList = new ArrayList<EventResult>();
                        // The parsed events join the shown list on the main thread.
                        final Runnable addParsedEvents = new Runnable() {
                            @Override
                            public void run() {
                                eventFileList.addAll(parsedList);
                            }
                        };
                        // Parsing runs on a new thread; results go into parsedList and reach
                        // eventFileList only through addParsedEvents posted on handler, so the
                        // shared list is changed on handler's thread.
                        new Thread() {
                            @Override
                            public void run() {
                                for (int i = 0; i < fileByteList.size(); i++) {
                                    byte[] timeData = fileByteList.get(i);
                                    EventResult result = new EventResult();
                                    byte[] stTime = new byte[4];
                                    byte[] length = new byte[2];
                                    System.arraycopy(timeData, 0, stTime, 0, 4);
                                    System.arraycopy(timeData, 4, length, 0, 2);
                                    // Entry layout: 4-byte little-endian start time, 2-byte length
                                    // in seconds, an event byte and a status byte.
                                    int TimeLong = Packet.byteArrayToInt_Little(stTime);
                                    int recordLong = Packet.byteArrayToInt_Little(length);
                                    if (device.info.timeline == 1) {

                                        result.setStTime(TimeLong);

                                        result.setLength(recordLong);
                                        parsedList.add(result);

                                        try {
                                            // For entries whose event byte is 4, the minutes they
                                            // cover are marked in eventMinutes, counted from
                                            // bitmapCurrTime. Example: a start at bitmapCurrTime +
                                            // 600 with length 125 gives log = 600 / 60 - 1 = 9,
                                            // then 10 and 11 for the two whole extra minutes.
                                            if (timeData[6] == 4) {
                                                int log;
                                                int logs = TimeLong - bitmapCurrTime;
                                                log = logs / 60 - 1;
                                                noteInfoData2.eventMinutes.put(log, log);
                                                if (recordLong >= 60) {
                                                    for (int j = 1; j <= recordLong / 60; j++) {
                                                        noteInfoData2.eventMinutes.put(log + j, log + j);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // List mode fills the display fields; the local-file check
                                        // runs only when device.info.downloadSd is 1.
                                        result.setStTime(TimeLong);
                                        result.setDevName(mDevName);
                                        long stTime_long = result.getStTime() * 1000L;
                                        result.setDisplayTime(DateUtil.formatToEventTimeStyle(getActivity(), stTime_long));
                                        if (device.info.downloadSd == 1) {
                                            result.checkExist(result.getFileType(), result.getStTime(), fileDB);
                                        }
                                        //把时间戳转化为文件名
                                        String fileName = DateUtil.formatToEventFileName(stTime_long) + ".jpg.txt";
                                        result.setThumbnailName(fileName);

                                        result.setLength(recordLong);
                                        String event = String.format("%2x", timeData[6] & 0xFF);
                                        String status = String.format("%2x", timeData[7] & 0xFF);
                                        result.setEvent(event);
                                        result.setStatus(status);

                                        result.setSrcEvent(timeData[6]);
                                        result.setSrcStatus(timeData[7]);
                                        parsedList.add(result);
                                    }
                                }

                                // Timeline mode hands the map to the timeline view: with a picked
                                // day it is set for that date and, while connected, playback
                                // starts at that day's midnight if bitMapValue is non-zero or the
                                // dispatcher is told nothing plays; with no pick the view gets the
                                // map without a date.
                                if (device.info.timeline == 1) {
                                    handler.post(addParsedEvents);

                                    try {
                                        if (mDay != 0) {

                                            Calendar calendar1 = Calendar.getInstance();
                                            calendar1.set(Calendar.HOUR_OF_DAY, 0);
                                            calendar1.set(Calendar.SECOND, 0);
                                            calendar1.set(Calendar.MINUTE, 0);
                                            calendar1.set(Calendar.YEAR, mYear);
                                            calendar1.set(Calendar.MONTH, mMonth - 1);
                                            calendar1.set(Calendar.DAY_OF_MONTH, mDay);

                                            myHorizontalScrollView.setNoteInfoDataForDay(noteInfoData2, calendar1);
                                            if (device.isConnected()) {
                                                LogUtils.dTag("dbg..eventlist", "dataBitMapValue=" + (int) noteInfoData2.bitMapValue);
                                                if (noteInfoData2.bitMapValue != 0) {
                                                    playBitmapRecord((int) (calendar1.getTimeInMillis() / 1000));
                                                } else {
                                                    TimelineDispatcher.getInstance().TimelinePlayStateCallback(false);
                                                }
                                            }
                                        } else {
                                            myHorizontalScrollView.setNoteInfoData(noteInfoData2);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {

                                    try {
                                        // Entries are reversed from the order received before
                                        // being added.
                                        Collections.reverse(parsedList);
                                        handler.post(addParsedEvents);

                                        // Posted one second after addParsedEvents on the same
                                        // handler, so the list already holds the new entries when
                                        // this runs.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {

                                                mProgressBar.setVisibility(View.GONE);
                                                if (eventFileList.size() == 0) {
                                                    video_tip_txt.setText(R.string.live_event_empty);
                                                    rootView.findViewById(R.id.video_empty_ll).setVisibility(View.VISIBLE);
                                                    video_list.setVisibility(View.GONE);
                                                } else {
                                                    // The adapter calls this for an item's download
                                                    // control; the item's position travels in the view's
                                                    // tag.
                                                    mEventVideoAdapter.setData(eventFileList, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {

                                                            try {
                                                                LogUtils.dTag("dbg..", "start download>>>>");
                                                                if (videoDownloadHandler != null && videoDownloadHandler.downloading) {
                                                                    getHelper().showMessage(R.string.download_task);
                                                                } else {
                                                                    int position = (int) v.getTag(); //直接获取view的position
                                                                    EventResult fileItem = eventFileList.get(position);
                                                                    // Items already saved locally are not downloaded
                                                                    // again.
                                                                    if (fileItem.isExist()) {
                                                                        return;
                                                                    }
                                                                    fileItem.setFileType(1);
                                                                    videoDownloadHandler = new DownloadHandler();
                                                                    videoDownloadHandler.itemIndex = position;
                                                                    videoDownloadHandler.startTime = fileItem.getStTime();

                                                                    videoDownloadHandler.fileType = 1;
                                                                    mEventVideoAdapter.setDownloadProgress(videoDownloadHandler.itemIndex, 0, false);

                                                                    // A clip is not started alongside a thumbnail: with
                                                                    // a thumbnail in flight it is marked resumePending
                                                                    // and requested when that thumbnail ends; otherwise
                                                                    // it is requested now, with a retry armed after
                                                                    // downloadTimeOut.
                                                                    if (imgDownloadHandler != null && imgDownloadHandler.downloading) {
                                                                        //图片正在下载，等待下载
                                                                        videoDownloadHandler.resumePending = true;
                                                                    } else {
                                                                        device.commander.requestRecordingFile(1,
                                                                                fileItem.getStTime(), fileItem.getLength(), fileItem.getSrcEvent(), fileItem.getSrcStatus());
                                                                        // Removes any older retry message before arming a
                                                                        // new one.
                                                                        videoDownloadHandler.removeMessages(1);
                                                                        Message msg = new Message();
                                                                        msg.obj = fileItem;
                                                                        msg.what = 1;
                                                                        videoDownloadHandler.sendMessageDelayed(msg, downloadTimeOut);
                                                                    }
                                                                }

                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    try {
                                                        video_list.setVisibility(View.VISIBLE);
                                                        rootView.findViewById(R.id.video_empty_ll).setVisibility(View.GONE);
                                                        // Cached thumbnails are shown first; the device is
                                                        // asked only for the rest, and only when downloadSd
                                                        // is 1.
                                                        showExistImg();
                                                        if (device.info.downloadSd == 1) {
                                                            downloadImage();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }, 1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                super.run();
                            }
                        }.start();
                    }
                    break;
                }
                // One data packet: it cancels the pending idle timers and the clip retry, copies
                // the packet into the matching fileData, queues it, reports clip progress and
                // rearms the idle timer, so the DownloadHandler acts only after packets stop for
                // downloadTimeOut.
                case 263: {
                    //下载文件的数据包
                    try {
                        if (videoDownloadHandler != null && videoDownloadHandler.hasMessages(0)) {
                            videoDownloadHandler.removeMessages(0);
                        }
                        if (videoDownloadHandler != null && videoDownloadHandler.hasMessages(1)) {
                            videoDownloadHandler.removeMessages(1);
                        }

                        if (imgDownloadHandler != null && imgDownloadHandler.hasMessages(0)) {
                            imgDownloadHandler.removeMessages(0);
                        }

                        // Header fields: a short at offset 5, the file type at 10 (1 for a clip),
                        // the index at 14, the byte offset at 16 and the payload size at 20.
                        short len = Packet.byteArrayToShort_Little(data, 5);
                        byte buf = data[10];//下载文件类型标记
                        short downIndex = Packet.byteArrayToShort_Little(data, 14);
                        int downOffset = Packet.byteArrayToInt_Little(data, 16);
                        int fileSize = Packet.byteArrayToInt_Little(data, 20);

                        EventResult fileItem = new EventResult();
                        fileItem.setStTime(len);
                        fileItem.setIndex(downIndex);
                        fileItem.setOffset(downOffset);
                        fileItem.setFileType(buf);
                        fileItem.setSize(fileSize);
                        fileItem.setData(data);
                        if (buf == 1) {
                            if (videoDownloadHandler != null) {
                                videoDownloadHandler.downloading = true;
                                System.arraycopy(data, 0, videoDownloadHandler.fileData, downOffset, fileSize);
                                videoDownloadHandler.queue.addLast(fileItem);
                                int progress;
                                // Example: the 7th of 20 packets gives 35 percent; the list only
                                // shows multiples of 10, such as 10 and 20 at the 2nd and 4th
                                // packets, while the timeline callback receives every value.
                                progress = (int) ((double) ++videoDownloadHandler.receivedCount / (double) videoDownloadHandler.packetCount * 100.0);
                                if (mEventVideoAdapter != null) {
                                    if (progress % 10 == 0) {
                                        mEventVideoAdapter.setDownloadProgress(videoDownloadHandler.itemIndex, progress, false);
                                    }
                                } else {
                                    TimelineDispatcher.getInstance().TimelineDownloadProgressCallback(progress, false);
                                }
                                videoDownloadHandler.sendEmptyMessageDelayed(0, downloadTimeOut);
                            }
                        } else {
                            imgDownloadHandler.downloading = true;
                            System.arraycopy(data, 0, imgDownloadHandler.fileData, downOffset, fileSize);
                            imgDownloadHandler.queue.addLast(fileItem);
                            imgDownloadHandler.sendEmptyMessageDelayed(0, downloadTimeOut);
                        }
                    } catch (Exception e) {
                        // Any failure, such as an offset outside fileData, clears both downloading
                        // flags so day changes and new downloads are allowed again.
                        if (imgDownloadHandler != null) {
                            imgDownloadHandler.downloading = false;
                        }
                        if (videoDownloadHandler != null) {
                            videoDownloadHandler.downloading = false;
                        }
                        e.printStackTrace();
                    }

                    break;
                }

                // The int at offset 40 is a total size; zero or below switches the list to its
                // empty state, hides the progress bar and cancels queued eventHandler work.
                case 961: {
                    int totalSize = Packet.byteArrayToInt_Little(data, 40);
                    LogUtils.dTag("dbg..", "totalSize=" + totalSize);
                    //表示没有录像
                    if (totalSize <= 0) {
                        eventHandler.removeCallbacksAndMessages(null);

                        video_tip_txt.setText(R.string.live_event_empty);
                        rootView.findViewById(R.id.video_empty_ll).setVisibility(View.VISIBLE);
                        video_list.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                }
                // Unhandled reply types go to the host activity's IOCtrlResultCallback, but only
                // when its class is exactly LiveViewNew; equals on the class does not match a
                // subclass.
                default: {
                    if (getActivity() != null) {
                        if (getActivity().getClass().equals(LiveViewNew.class)) {
                            liveViewActivity = (LiveViewNew) getActivity();
                            liveViewActivity.IOCtrlResultCallback(0, 0, msg.what, data, data.length);

                        } else if (getActivity().getClass().equals(LiveViewNew.class)) {

                            liveViewNewActivity = (LiveViewNew) getActivity();
                            liveViewNewActivity.IOCtrlResultCallback(0, 0, msg.what, data, data.length);
                        }

                    }
                    break;
                }
            }
            return false;
        }
    });

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    /**
     * 时间轴下载：下载包含指定时间点的事件视频
     *
     * @param timeStamp
     */
    public void downloadTimeline(int timeStamp) {
        // Starts a clip download for the event that covers timeStamp; downloadList remembers start
        // times so each event is requested at most once per fragment, and the first matching event
        // ends the loop.
        LogUtils.dTag("dbg..", "downloadTimeline currTime:" + timeStamp);

        //找出当前位置的时间事件
        for (EventResult r : eventFileList) {
            try {
                // Both ends count: an event starting at 1000 and lasting 30 covers timestamps 1000
                // through 1030.
                if (timeStamp >= r.getStTime() && timeStamp <= (r.getStTime() + r.getLength())) {
                    LogUtils.dTag("dbg..", "downloadTimeline downloading:" + r.getStTime());
                    r.setFileType(1);
                    if (videoDownloadHandler != null) {
                        videoDownloadHandler.removeMessages(1);
                    }


                    if (downloadList == null) {
                        downloadList = new ArrayList<>();
                    } else {
                        //记录下载过的事件，时间轴下载回调次数过多
                        if (downloadList.contains(String.valueOf(r.getStTime()))) {
                            TimelineDispatcher.getInstance().TimelineDownloadProgressCallback(-1, false);
                            return;
                        }
                    }
                    downloadList.add(String.valueOf(r.getStTime()));
                    // A new handler replaces any earlier clip transfer, and its retry message is
                    // armed after the request so a silent device is asked again after
                    // downloadTimeOut.
                    videoDownloadHandler = new DownloadHandler();
                    videoDownloadHandler.itemIndex = eventFileList.indexOf(r);
                    videoDownloadHandler.startTime = r.getStTime();
                    videoDownloadHandler.fileType = 1;


                    device.commander.requestRecordingFile(1,
                            r.getStTime(), r.getLength(), r.getSrcEvent(), r.getSrcStatus());

                    // Progress 0 tells the timeline a download has begun; the 263 replies then
                    // report the rest.
                    TimelineDispatcher.getInstance().TimelineDownloadProgressCallback(0, false);
                    Message msg = new Message();
                    msg.obj = r;
                    msg.what = 1;
                    videoDownloadHandler.sendMessageDelayed(msg, downloadTimeOut);
                    break;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

}
