/*
 * Lets the user view and edit eight-vertex polygons drawn over a camera thumbnail, and exchange
 * them with the device in a fixed 316-byte little-endian layout. onResume registers the activity
 * for IO control results and asks the controller for device info. A result of the handled type is
 * decoded by parseRangePoints, scaled from grid coordinates to view pixels, grouped into
 * eight-point polygons and redrawn on the UI thread. A drag that leaves a polygon concave is
 * undone from a snapshot taken at touch start. The set button scales every vertex back to the grid
 * and sends the same layout.
 */
package com.cysatec.activity.settings;

import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import app.callback.DeviceLoginDispatcher;
import app.callback.IoCtrlCallback;
import app.callback.IoCtrlDispatcher;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;
import cn.sylato.bean.DeviceInfo;
import cn.sylato.bean.RangeInfo;
import cn.sylato.util.ActivityManager;

import com.cysatec.fragment.MainCameraFragment;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.king.view.dragpolygonview.DragPolygonView;
import com.sylato.IOTC.Packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import camera.CameraDevice;
import dao.DeviceDao;
import app.device.settings.DeviceSettings;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RangeSettingActivity extends BaseActivity implements IoCtrlCallback {

    @BindView(R.id.iv_photo)
    public ImageView photoView;
    @BindView(R.id.dpv)
    public DragPolygonView dpv;
    @BindView(R.id.btn_set)
    public Button setButton;
    @BindView(R.id.btn_del)
    public Button delButton;
    @BindView(R.id.btn_add)
    public Button addButton;
    private String tag = "alex..VolSettingActivity";

    private float[][][] pointBuffer;
    /**
     * Polygon being assembled during decoding. After parseRangePoints it holds the last group, and
     * that group's size decides in fillRangePoints whether the saved polygons or a default shape
     * are drawn.
     */
    private List<RangeInfo> currentPoints = new ArrayList<RangeInfo>();
    /**
     * Decoded polygons in view pixels, each with exactly eight points; cleared and rebuilt on
     * every decode.
     */
    private List<List<RangeInfo>> savedPolygons = new ArrayList<>();
    private int defaultBasePointX;
    private int defaultBasePointY;
    /**
     * Half the side, in view pixels, of the square that fillRangePoints builds its default octagon
     * on.
     */
    private int defaultOffset = 200;
    /**
     * Grid size read from bytes 308 and 312 of the device payload; zero until the first decode,
     * and used as the grid resolution when scaling in either direction.
     */
    private int ivsWidth;
    private int ivsHeight;
    /**
     * Copy of the touched polygon's first eight vertices, taken at touch start and restored when
     * the drag makes the polygon concave.
     */
    private PointF[] trackedPoints;
    /**
     * Index of the polygon last touched; the delete button removes this one.
     */
    private int selectedIndex;
    /**
     * Vertex index that checkConvexity found concave, or -1 when it found none.
     */
    private int concaveIndex = -1;

    private CameraDevice deviceData;
    private DeviceSettings controller;
    private String devUid;
    private DeviceInfo deviceInfo;


    /**
     * Converts every vertex of every drawn polygon from view pixels to device coordinates, logs
     * them and sends them in the layout parseRangePoints reads.
     */
    private void printRangePoints() {
        int viewWidth = photoView.getMeasuredWidth();
        int viewHigh = photoView.getMeasuredHeight();
        List<DragPolygonView.Polygon> polygons = dpv.getPolygons();
        PointF[] points;
        List<RangeInfo> rangeInfo = new ArrayList<>();
        for(int j = 0; j < polygons.size();j ++) {
            points = polygons.get(j).getPoints();
            for (int i = 0; i < points.length; i++) {
                int rangeInfoX = (int) polygons.get(j).getPoints()[i].x;
                int rangeInfoY = (int) polygons.get(j).getPoints()[i].y;
                // If no payload has been decoded yet, ivsWidth and ivsHeight are zero and every
                // point scales to 0. Example: with a 1920-pixel-wide view and a grid width of 480,
                // x = 960 becomes 960 * 0.25 = 240.
                rangeInfoX = scaleToVideo(rangeInfoX, ivsWidth, viewWidth);
                rangeInfoY = scaleToVideo(rangeInfoY, ivsHeight, viewHigh);
                rangeInfo.add(new RangeInfo(rangeInfoX, rangeInfoY));
            }
        }
        for(RangeInfo info:rangeInfo) {
            Log.d("alex..setRangePoint","rangeInfoX=" + info.x + ",rangeInfoY=" + info.y);
        }
        // 64 point slots of 4 bytes, 16 to each 76-byte region, then the grid size at 308 and 312.
        byte[] data = new byte[316];
        // Points past the 64th are dropped, and unused slots stay zero, which parseRangePoints
        // skips. Example: point 17 lands at 17 / 16 * 76 + 17 % 16 * 4 = 80, the second slot of
        // the second region.
        for(int i = 0;i < rangeInfo.size() && i < 64;i ++) {
            int offset = i / 16 * 76 + i % 16 * 4;
            // Coordinates are narrowed to short, so values above 32767 wrap.
            System.arraycopy(Packet.shortToByteArray_Little((short) rangeInfo.get(i).x),0,data,offset,2);
            System.arraycopy(Packet.shortToByteArray_Little((short) rangeInfo.get(i).y),0,data,offset + 2,2);
        }
        System.arraycopy(Packet.intToByteArray_Little(ivsWidth),0,data,308,4);
        System.arraycopy(Packet.intToByteArray_Little(ivsHeight),0,data,312,4);
        controller.setRangePoints(data);
    }

    /**
     * With eight or more points in the list, it redraws every polygon in savedPolygons (not the
     * list itself), using each one's first eight points. Otherwise it appends a default octagon to
     * the given list and draws that, so the caller's list is changed in that branch.
     */
    private void fillRangePoints(List params) {
        List<RangeInfo> rangeInfo = params;
        if(rangeInfo.size() >= 8) {
            for(int i = 0;i < savedPolygons.size();i ++) {
                dpv.addPolygon(new PointF(savedPolygons.get(i).get(0).x, savedPolygons.get(i).get(0).y)
                        , new PointF(savedPolygons.get(i).get(1).x, savedPolygons.get(i).get(1).y)
                        , new PointF(savedPolygons.get(i).get(2).x, savedPolygons.get(i).get(2).y)
                        , new PointF(savedPolygons.get(i).get(3).x, savedPolygons.get(i).get(3).y)
                        , new PointF(savedPolygons.get(i).get(4).x, savedPolygons.get(i).get(4).y)
                        , new PointF(savedPolygons.get(i).get(5).x, savedPolygons.get(i).get(5).y)
                        , new PointF(savedPolygons.get(i).get(6).x, savedPolygons.get(i).get(6).y)
                        , new PointF(savedPolygons.get(i).get(7).x, savedPolygons.get(i).get(7).y));
            }
        } else {
            int viewWidth = photoView.getMeasuredWidth();
            int viewHigh = photoView.getMeasuredHeight();
            // The default centre is a quarter across and half down the view. For example, on a
            // 1920x1080 view the centre is (480, 540), and the vertices go round the corners and
            // edge midpoints of a 400-pixel square, starting top-left at (280, 340).
            defaultBasePointX = viewWidth / 4;
            defaultBasePointY = viewHigh / 2;
            Log.d("alex..","defaultBasePointX=" + defaultBasePointX + ",defaultBasePointY=" + defaultBasePointY);
            rangeInfo.add(new RangeInfo(defaultBasePointX - defaultOffset,defaultBasePointY - defaultOffset));
            rangeInfo.add(new RangeInfo(defaultBasePointX,defaultBasePointY - defaultOffset));
            rangeInfo.add(new RangeInfo(defaultBasePointX + defaultOffset,defaultBasePointY - defaultOffset));
            rangeInfo.add(new RangeInfo(defaultBasePointX + defaultOffset,defaultBasePointY));
            rangeInfo.add(new RangeInfo(defaultBasePointX + defaultOffset,defaultBasePointY + defaultOffset));
            rangeInfo.add(new RangeInfo(defaultBasePointX,defaultBasePointY + defaultOffset));
            rangeInfo.add(new RangeInfo(defaultBasePointX - defaultOffset,defaultBasePointY + defaultOffset));
            rangeInfo.add(new RangeInfo(defaultBasePointX - defaultOffset,defaultBasePointY));
            dpv.addPolygon(new PointF(rangeInfo.get(0).x, rangeInfo.get(0).y)
                    , new PointF(rangeInfo.get(1).x, rangeInfo.get(1).y)
                    , new PointF(rangeInfo.get(2).x, rangeInfo.get(2).y)
                    , new PointF(rangeInfo.get(3).x, rangeInfo.get(3).y)
                    , new PointF(rangeInfo.get(4).x, rangeInfo.get(4).y)
                    , new PointF(rangeInfo.get(5).x, rangeInfo.get(5).y)
                    , new PointF(rangeInfo.get(6).x, rangeInfo.get(6).y)
                    , new PointF(rangeInfo.get(7).x, rangeInfo.get(7).y));
        }
    }

    /**
     * Called from every onResume, because onPause clears the IO control delegate. It also sets dpv
     * up for dragging with single selection.
     */
    private void initCallback() {
        IoCtrlDispatcher.getInstance().setDelegate(this);
        dpv.setDragEnabled(true);
        dpv.setClickToggleSelected(true);
        dpv.setMultipleSelection(false);
        dpv.setOnChangeListener(new DragPolygonView.OnChangeListener() {
                    @Override
                    public void onStopTrackingTouch(int pointIndex, int polygonIndex, float movedX, float movedY) {
                        // Needs the snapshot from onStartTrackingTouch(), since trackedPoints is dereferenced when a
                        // concave vertex is found. That snapshot is what gets handed back to the
                        // selected polygon.
                        checkConvexity(dpv.getPolygons().get(pointIndex).getPoints());
                        if(concaveIndex >= 0) {
                            List pointss = new ArrayList();
                            pointss.addAll(Arrays.asList(trackedPoints));
                            Log.d("alex..","onStopTrackingTouch:" + concaveIndex + ",x=" + trackedPoints[concaveIndex].x + ",y=" + trackedPoints[concaveIndex].y);
                            // Setting the snapshot back reverts the whole polygon to its shape
                            // before the drag, and updatePolygon is then given the restored
                            // polygon.
                            dpv.getPolygon(selectedIndex).setPoints(pointss);
                            dpv.updatePolygon(selectedIndex, dpv.getPolygon(selectedIndex));
                        }
                        // Reset so that the next drag starts with no concave vertex recorded.
                        concaveIndex = -1;
                    }

                    @Override
                    public void onSelectedChanged(int pointIndex, boolean selected) {

                    }

                    @Override
                    public void onChanging(int pointIndex, int polygonIndex, float movedX, float movedY) {

                    }

                    @Override
                    public void onStartTrackingTouch(int tappedIndex) {
                        // Exactly eight vertices are copied. The polygons built by fillRangePoints
                        // all have eight, and a shorter array would make arraycopy throw.
                        trackedPoints = new PointF[8];
                        System.arraycopy(dpv.getPolygon(tappedIndex).getPoints(),0,trackedPoints,0,8);
                        Log.d("alex..","onStartTrackingTouch:4,x=" + trackedPoints[4].x + ",y=" + trackedPoints[4].y);
                        selectedIndex = tappedIndex;
                    }
                });
    }

    /**
     * Looks up the device by the uid from the intent, first through MainCameraFragment and then
     * through DeviceDao. When neither finds it, deviceInfo and controller stay null and onResume
     * skips all device work.
     */
    private void initData() {
        devUid =getIntent().getStringExtra("dev_uid");
        deviceData = MainCameraFragment.findDeviceByUid(devUid);
        if(deviceData == null) {
            DeviceDao cameraTable = new DeviceDao(this);
            deviceData = cameraTable.getDevice(devUid);
        }

        if(deviceData != null) {
            deviceInfo = deviceData.info;
            controller = deviceData.commander;
        }
        pointBuffer = new float[4][8][2];
    }


    private void initView() {
        //点击输出坐标
        setButton.setOnClickListener(view -> {
            printRangePoints();
        });
        //点击删除选区
        delButton.setOnClickListener(view -> {
            dpv.removePolygon(selectedIndex);
        });
        //点击新增选区
        addButton.setOnClickListener(view -> {
            // An empty list has fewer than eight points, so this always adds the default octagon.
            fillRangePoints(new ArrayList<>());
        });

        // initView needs deviceData; onResume skips it when no device was found.
        Glide.with(this).load(new DeviceDao(this).getThumbnail(deviceData.getThumbnailKey()))
                .error(R.mipmap.camera_thumbnail).placeholder(R.mipmap.camera_thumbnail)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(photoView);


        //设置图片大小
        RelativeLayout.LayoutParams photoLayoutParams = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
        // The photo and the overlay both get the screen height and a 16:9 width, so overlay pixels
        // line up with the photo whose measured size drives all scaling. For example, a height of
        // 1080 gives 1080 / 9 * 16 = 1920, with the integer division truncating first.
        photoLayoutParams.height = ScreenUtils.getScreenHeight();
        photoLayoutParams.width = ScreenUtils.getScreenHeight() / 9 * 16;
        photoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        //设置选区大小
        RelativeLayout.LayoutParams dpLayoutParams = (RelativeLayout.LayoutParams) dpv.getLayoutParams();
        dpLayoutParams.height = ScreenUtils.getScreenHeight();
        dpLayoutParams.width = ScreenUtils.getScreenHeight() / 9 * 16;
        dpLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_range);
        super.onCreate(savedInstanceState);
        ActivityManager.getAppManager().addActivity(this);
        initData();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the delegates that initCallback set; onResume sets the IO control one again.
        DeviceLoginDispatcher.getInstance().setDelegate(null);
        IoCtrlDispatcher.getInstance().setDelegate(null);
    }
    @Override
    protected void onResume() {
        initCallback();
        // Without a device, neither the request nor initView runs, so the buttons stay unwired and
        // no thumbnail is loaded.
        if (deviceData != null) {
            controller.requestDeviceInfo();
            initView();
        }
        super.onResume();
    }

    /**
     * First puts the points in counter-clockwise order by the cross-product rule. It then tests
     * each vertex against its neighbours: a negative cross product of (current − previous) and
     * (next − previous) stores the index in concaveIndex and stops the scan. Arrays.asList wraps
     * the array, so any reversal is written into the caller's array, and the list returned is that
     * same view.
     */
    public List<PointF> checkConvexity(PointF[] points) {
        List<PointF> pointList = Arrays.asList(points);
        Log.d("alex..","pointList:" + points.length + ".");

        // 1. 确保逆时针
        ensureCounterClockwise(pointList);
        for (int i = 0; i < pointList.size(); i++) {
            // 获取三个连续点
            int prev = (i - 1 + pointList.size()) % pointList.size();
            int next = (i + 1) % pointList.size();
            // 2. 计算向量叉积
            double cross = (double) (pointList.get(i).x - pointList.get(prev).x) * (pointList.get(next).y - pointList.get(prev).y)
                    - (double) (pointList.get(next).x - pointList.get(prev).x) * (pointList.get(i).y - pointList.get(prev).y);
            // 3. 检查叉积符号
            if (!(cross >= 0)) {
                concaveIndex = i;
                Log.d("alex..","凹顶点!" + i);
                break;
            } else {
                concaveIndex = -1;
                Log.d("alex..","crossProduct:" + i + "..crossProduct=" + cross);
            }
        }

        return pointList;
    }

    /**
     * Decides the winding from the vertex with the largest y (the first one on ties) and the cross
     * product with its two neighbours. A negative result reverses the list in place; zero or
     * positive leaves it unchanged. Example: (1,2) between (0,0) and (2,0) gives 1*0 − 2*2 = −4,
     * so the order is reversed.
     */
    private void ensureCounterClockwise(List<PointF> points) {
        if(points.size() == 0) {
            return;
        }
        int maxIndex = -1;
        double maxY = -Double.MAX_VALUE;

        // 1. 找到 y 坐标最大点
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).y > maxY) {
                maxY = points.get(i).y;
                maxIndex = i;
            }
        }

        // 2. 使用叉积计算方向
        PointF a = points.get((maxIndex - 1 + points.size()) % points.size());
        PointF b = points.get(maxIndex);
        PointF c = points.get((maxIndex + 1) % points.size());

        double cross = (double) (b.x - a.x) * (c.y - a.y) - (double) (c.x - a.x) * (b.y - a.y);

        // 3. 如果顺时针，反转序列
        int dir = 0;
        if (cross > 0) dir = -1;
        else if (cross < 0) dir = 1;
        if (dir == 1) {
            Collections.reverse(points);
        }
    }

    /**
     * Reads the grid size from bytes 308 and 312, then four 76-byte regions whose first 64 bytes
     * hold sixteen x,y short pairs each, 64 points in all. Points with a non-positive coordinate
     * are skipped, and the rest are scaled to view pixels and grouped eight at a time.
     */
    private void parseRangePoints(byte[] data) {
        Log.d("alex..getRangePoint","data.length=" + data.length);
        ivsWidth = Packet.byteArrayToInt_Little(data,308);
        ivsHeight = Packet.byteArrayToInt_Little(data,312);
        int viewWidth = photoView.getMeasuredWidth();
        int viewHigh = photoView.getMeasuredHeight();
        if(data.length >= 304) {
            byte[] range = new byte[304];
            System.arraycopy(data,0,range,0,304);
            byte[] realRange = new byte[256];

            //每隔 8 个点组成一个区域，
            //每个区域占 76 字节，只取其前 64 字节
            for(int i = 0;i < 4;i ++) {
                // Packing the four 64-byte blocks back to back lets point i be read at i * 4
                // below.
                System.arraycopy(range,i * 76,realRange,i * 64,64);
            }

            Log.d("alex..getRangePoint","viewWidth=" + viewWidth + ",viewHigh=" + viewHigh);
            savedPolygons.clear();
            currentPoints = new ArrayList<RangeInfo>();
            for(int i = 0;i < 64;i ++) {
                short videoX = Packet.byteArrayToShort_Little(realRange,i * 4);
                short videoY = Packet.byteArrayToShort_Little(realRange,i * 4 + 2);
                if (videoX <= 0 || videoY <= 0) {
                    continue;
                }
                Log.d("alex..getRangePoint","videoX=" + videoX + ",videoY=" + videoY);
                // A new group starts only at a slot index divisible by eight that holds a positive
                // point, so slot 8 opens the second polygon.
                if (i % 8 == 0) {
                    currentPoints = new ArrayList<RangeInfo>();
                }
                currentPoints.add(new RangeInfo(scaleToView(videoX, ivsWidth, viewWidth),
                        scaleToView(videoY, ivsHeight, viewHigh)));
                // The group is saved by reference once it reaches eight points; a group with fewer
                // points is never added.
                if (currentPoints.size() % 8 == 0) {
                    savedPolygons.add(currentPoints);
                }
            }

            for(int i = 0;i < currentPoints.size();i ++) {
                LogUtils.iTag("alex..getRangePoint","x=" + currentPoints.get(i).x + ",y=" + currentPoints.get(i).y);
            }

            // View changes are posted to the UI thread, and every existing polygon is removed
            // first so the redraw does not stack on top of the old ones.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    while (!dpv.getPolygons().isEmpty()) {
                        dpv.removePolygon(0);
                    }
                    // The last group is passed, so savedPolygons is drawn only when that group has
                    // eight points. With any other size, including no positive points at all, the
                    // default octagon is drawn instead.
                    fillRangePoints(currentPoints);
                }
            });
        }
    }

    /**
     * Maps a view pixel to the grid by multiplying by grid / view and truncating toward zero.
     */
    private int scaleToVideo(int value, int videoRes, int viewRes) {
        float scale = (float) videoRes / viewRes;
        return (int) (value * scale);
    }

    /**
     * Inverse of scaleToVideo. Example: 240 on a 480 grid with a 1920-pixel view gives 240 * 4.0 =
     * 960.
     */
    private int scaleToView(int value, int videoRes, int viewRes) {
        return (int) (value * ((float) viewRes / videoRes));
    }

    @Override
    public void IOCtrlResultCallback(int sessionChannel, int avChannel, int ioType, byte[] data, int dataSize) {
        // Only ioType 8495 is acted on: its payload goes to parseRangePoints, and every other type
        // is ignored.
        switch (ioType) {
            case 8495:
                parseRangePoints(data);
                Log.d("alex..IOTYPE_USER_IPCAM_GET_MOVE_DET_AREA_RESP","uIvsWidth=" + ivsWidth + ",uIvsHeight=" + ivsHeight);
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
