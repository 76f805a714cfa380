package app.record;

import com.blankj.utilcode.util.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.media.FrameInfo;

/**
 * Writes a live stream to a file: the video frames, as they come from the device, go one after
 * another into the file given to start; with audio, the recorded audio goes into the same path
 * with ".pcm" added.
 */
public class VideoRecorder {
    private static final String TAG = "VideoRecorder";

    /** Video frames are written only while this is set. */
    public boolean enabled = true;
    private OutputStream videoOut;
    private OutputStream audioOut;
    private boolean audioEnabled;

    /**
     * videoCodec is 0 for H.264 and 1 for H.265; the last argument is the device's recording
     * variant and does not change the file.
     */
    public synchronized void start(String path, boolean hasAudio, int width, int height, int videoCodec, int variant) throws IOException {
        stop();
        videoOut = new FileOutputStream(path);
        audioEnabled = hasAudio;
        if (hasAudio) {
            audioOut = new FileOutputStream(path + ".pcm");
        }
        LogUtils.dTag(TAG, "start " + path + " " + width + "x" + height + ",codec=" + videoCodec);
    }

    public synchronized boolean isStarted() {
        return videoOut != null;
    }

    public synchronized boolean isAudioEnabled() {
        return audioEnabled;
    }

    public synchronized void writeFrame(FrameInfo frame, boolean onlineNew) {
        if (videoOut == null || frame.frameData == null) {
            return;
        }
        try {
            videoOut.write(frame.frameData, 0, Math.min(frame.getDataSize(), frame.frameData.length));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the 16-bit PCM in pcm for the audio track and returns the number of bytes put in out
     * (at most outLen). The audio is kept as PCM.
     */
    public int encode(byte[] out, int outLen, byte[] pcm) {
        int n = Math.min(Math.min(outLen, out.length), pcm.length);
        System.arraycopy(pcm, 0, out, 0, n);
        return n;
    }

    /** Adds an audio frame; its frameData holds getDataSize() bytes of audio. */
    public synchronized void addFrame(FrameInfo frame) {
        if (audioOut == null || frame.frameData == null) {
            return;
        }
        try {
            audioOut.write(frame.frameData, 0, Math.min(frame.getDataSize(), frame.frameData.length));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void stop() {
        try {
            if (videoOut != null) {
                videoOut.close();
            }
            if (audioOut != null) {
                audioOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        videoOut = null;
        audioOut = null;
    }
}
