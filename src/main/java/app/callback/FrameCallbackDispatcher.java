/*
 * Passes each onFrameData call straight to the registered FrameCallback on the caller's thread,
 * with no buffering or copying; frames that arrive before a delegate is set are lost.
 */
package app.callback;

/**
 * 视频流回调
 */

public class FrameCallbackDispatcher implements FrameCallback {
    private static FrameCallbackDispatcher instance;

    public static synchronized FrameCallbackDispatcher getInstance() {
        synchronized (FrameCallbackDispatcher.class) {
            if (instance == null) {
                instance = new FrameCallbackDispatcher();
            }
            return instance;
        }
    }

    /**
     * Explicit null matches the default; setDelegate(null) returns the dispatcher to this state,
     * in which frames are dropped.
     */
    private FrameCallback delegate = null;

    @Override
    public void onFrameData(int nID, int nAVChannelNo, int nVideoFmt, byte[] btVideoData, int nVideoDataLen,
                            byte[] btAudioData, int nAudioDataLen, long timestamp) {
        FrameCallback delegate = getDelegate();

        if (delegate != null) {

            delegate.onFrameData(nID, nAVChannelNo, nVideoFmt, btVideoData, nVideoDataLen, btAudioData, nAudioDataLen, timestamp);
        }


    }


    public FrameCallback getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    /**
     * Replaces the current delegate for all later frames.
     */
    public void setDelegate(FrameCallback delegate) {
        this.delegate = delegate;
    }


}
