/*
 * Delivers one stream frame: ids, video format, video and audio buffers with their lengths, and a
 * timestamp.
 */
package app.callback;

/**
 * 视频流回调
 */

public interface FrameCallback {
    void onFrameData(int nID, int nAVChannelNo, int nVideoFmt, byte[] btVideoData,
                     int nVideoDataLen, byte[] btAudioData, int nAudioDataLen, long timestamp);
}
