/*
 * Reports per-frame info: frame number, a FrameInfo, a face count and a boolean flag.
 */
package app.callback;

import app.media.FrameInfo;

/**
 * 视频Info回调
 */

public interface FrameInfoCallback {
    void onFrameInfoCallback(int nFrmNo, FrameInfo frameInfo, int nFaceCount, boolean aiquit);
}
