/*
 * Ties the camera's life to the screen. onResume opens the camera once permission is granted and
 * onPause releases it. The preview starts only when both the camera and the surface exist, and
 * whichever arrives second triggers it. Frames reach onPreviewFrame on the UI thread, which opened
 * the camera; a single background executor decodes one frame at a time, and the result is posted
 * back to the UI thread, where returnResult closes the camera and finishes.
 */
package cn.sylato.activity.adddevice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.sylato.UBell.R;
import cn.sylato.base.BaseActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Scans a QR code with the phone's camera: each preview frame (NV21, whose first width*height
 * bytes are the luminance) is decoded with ZXing until one holds a QR code. The text goes back
 * to the caller with RESULT_OK in the extras bundle under "result", which is where the callers
 * read it ("SCAN_RESULT" stays unset).
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";

    Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set by the surface callbacks; startPreview waits for it because the preview needs an
     * existing surface to draw on.
     */
    private boolean surfaceReady;
    /**
     * True from handing a frame to the executor until its result is back on the UI thread.
     */
    private volatile boolean decoding;
    /**
     * Set once in returnResult; it stops further frames and any second result.
     */
    private boolean finished;
    /**
     * Remembers a denial, so onResume does not ask again each time the screen returns from the
     * permission dialog.
     */
    private boolean permissionDenied;
    /**
     * A single thread, so decodes never overlap and the shared reader is used by one thread at a
     * time.
     */
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_capture);
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.capture_title));
        // Decodes QR only, reads the text as UTF-8, and uses TRY_HARDER to spend more time per
        // frame for better detection.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Intent intent = getIntent();
        TextView tip = findViewById(R.id.capture_tip);
        // Either extra name selects the setup-failure tip, and is4G selects the alarm-photo tip;
        // otherwise the layout's tip stays.
        if (intent.getBooleanExtra("isSetupFail", false) || intent.getBooleanExtra("setupFail", false)) {
            tip.setText(R.string.capture_tip_setup_fail);
        } else if (intent.getBooleanExtra("is4G", false)) {
            tip.setText(R.string.add_qrcode_scan_alarm_photo);
        }
        SurfaceView preview = findViewById(R.id.capture_preview);
        surfaceHolder = preview.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else if (!permissionDenied) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CODE_FOR_CAMREA_PERMISSION);
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decoder.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODE_FOR_CAMREA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The following onResume may call openCamera again; its null guard makes that
                // second call do nothing.
                openCamera();
            } else {
                permissionDenied = true;
                showPermissionTip(getString(R.string.capture_no_camera));
            }
        }
    }

    private void openCamera() {
        if (camera != null) {
            return;
        }
        try {
            // Camera.open opens the first back-facing camera and returns null when there is none,
            // so both a thrown error and a null end in the same toast.
            camera = Camera.open();
        } catch (RuntimeException e) {
            LogUtils.eTag(TAG, "open camera failed: " + e.getMessage());
            camera = null;
        }
        if (camera == null) {
            ToastUtils.showShort(R.string.capture_no_camera);
            return;
        }
        // Rotates only the on-screen preview for a portrait screen; the frames handed to
        // onPreviewFrame stay in sensor orientation.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.eTag(TAG, "preview failed: " + e.getMessage());
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before release, so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surfaceReady = false;
    }

    /**
     * One frame is decoded at a time; frames arriving meanwhile are skipped.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames are dropped while a decode runs, after a result, or when the frame or camera is
        // missing.
        if (decoding || finished || data == null || cam == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // The luminance plane needs width*height bytes, for example 307200 for a 640x480 preview,
        // whose full NV21 frame is 460800.
        if (data.length < width * height) {
            return;
        }
        decoding = true;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the UI thread, so the next frame can be taken only after this
                        // result has been handled.
                        decoding = false;
                        if (text != null) {
                            returnResult(text);
                        }
                    }
                });
            }
        });
    }

    /**
     * The QR code's text, or null when the frame holds none.
     */
    private String decode(byte[] data, int width, int height) {
        // Uses the whole frame as the crop area, reading only its luminance bytes, unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            // The reader is shared across frames, so it is reset after every attempt.
            reader.reset();
        }
    }

    private void returnResult(String text) {
        if (finished) {
            return;
        }
        finished = true;
        LogUtils.dTag(TAG, "scanned: " + text);
        closeCamera();
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", text);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
