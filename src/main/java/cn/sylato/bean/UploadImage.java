/*
 * Wraps one Bitmap, fixed at construction and returned unchanged by getBitmap.
 */
package cn.sylato.bean;

import android.graphics.Bitmap;

/**
 * A picture picked for upload.
 */
public class UploadImage {
    private Bitmap bitmap;

    public UploadImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
