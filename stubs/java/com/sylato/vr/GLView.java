// Stand-in for the camera vendor's GL video view com.sylato.vr.GLView, as a plain Android view:
// its renderer turns each decoded I420 picture into a bitmap and the view draws it scaled to its
// size, with a digital zoom (zoom/stopZoom) and the last picture for snapshots.
package com.sylato.vr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.warkiz.widget.IndicatorSeekBar;

import camera.CameraDevice;
import cn.sylato.bean.DeviceInfo;

public class GLView extends View {

    /** Converts I420 pictures to a bitmap and asks the view to draw it. */
    public static class Renderer {
        private final View view;
        private Bitmap bitmap;
        private int[] pixels;

        Renderer(View view) {
            this.view = view;
        }

        public synchronized void update(int width, int height, byte[] yuv, int colorFormat) {
            if (width <= 0 || height <= 0 || yuv == null || yuv.length < width * height * 3 / 2) {
                return;
            }
            if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                pixels = new int[width * height];
            }
            int lumaSize = width * height;
            int chromaWidth = width / 2;
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int y = yuv[row * width + col] & 0xFF;
                    int chroma = (row / 2) * chromaWidth + col / 2;
                    int u = (yuv[lumaSize + chroma] & 0xFF) - 128;
                    int v = (yuv[lumaSize + lumaSize / 4 + chroma] & 0xFF) - 128;
                    int r = clamp(y + (int) (1.402f * v));
                    int g = clamp(y - (int) (0.344f * u + 0.714f * v));
                    int b = clamp(y + (int) (1.772f * u));
                    pixels[row * width + col] = 0xFF000000 | (r << 16) | (g << 8) | b;
                }
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            view.postInvalidate();
        }

        /** A copy of the picture drawn last, or null before the first one. */
        public synchronized Bitmap getBitmap() {
            return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }

        synchronized void draw(Canvas canvas, int width, int height, float scale) {
            if (bitmap != null) {
                // Digital zoom: the middle 1/scale of the picture fills the view.
                int w = (int) (bitmap.getWidth() / scale);
                int h = (int) (bitmap.getHeight() / scale);
                int left = (bitmap.getWidth() - w) / 2;
                int top = (bitmap.getHeight() - h) / 2;
                canvas.drawBitmap(bitmap, new Rect(left, top, left + w, top + h), new Rect(0, 0, width, height), null);
            }
        }

        private static int clamp(int c) {
            return c < 0 ? 0 : (c > 255 ? 255 : c);
        }
    }

    private final Renderer renderer = new Renderer(this);
    private DeviceInfo deviceInfo;
    private CameraDevice device;
    private int cameraPutModel;
    private int hardwarePkg;
    private boolean horizontal;
    /** Digital zoom, 1 (whole picture) to MAX_SCALE. */
    private float scale = 1f;
    private static final float MAX_SCALE = 4f;
    private Runnable zooming;

    public GLView(Context context) {
        super(context);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Renderer getRenderer() {
        return renderer;
    }

    public void attachDevice(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDevice(CameraDevice device) {
        this.device = device;
    }

    public void setCameraPutModel(int cameraPutModel) {
        this.cameraPutModel = cameraPutModel;
    }

    public void setCameraHardware_pkg(int hardwarePkg) {
        this.hardwarePkg = hardwarePkg;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Zooms the picture in (direction 1) or out (0) step by step until stopZoom; a seek bar given
     * here follows the zoom.
     */
    public void zoom(final int direction, final IndicatorSeekBar seekBar) {
        stopZoom();
        zooming = new Runnable() {
            @Override
            public void run() {
                scale = direction == 1 ? Math.min(MAX_SCALE, scale * 1.1f) : Math.max(1f, scale / 1.1f);
                if (seekBar != null) {
                    seekBar.setProgress(scale);
                }
                invalidate();
                postDelayed(this, 50);
            }
        };
        zooming.run();
    }

    public void stopZoom() {
        if (zooming != null) {
            removeCallbacks(zooming);
            zooming = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.draw(canvas, getWidth(), getHeight(), scale);
    }
}
