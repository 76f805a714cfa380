/*
 * Relays each onRawFrame call to one RawFrameCallback on the calling thread, passing the buffers
 * by reference; calls that arrive with no delegate are dropped.
 */
package app.callback;

public class RawFrameDispatcher implements RawFrameCallback {
    private static RawFrameDispatcher instance;

    public static synchronized RawFrameDispatcher getInstance() {
        synchronized (RawFrameDispatcher.class) {
            if (instance == null) {
                instance = new RawFrameDispatcher();
            }
            return instance;
        }
    }

    private RawFrameCallback delegate = null;

    @Override
    public void onRawFrame(int mode, int w, int h, byte[] video, int lenV, byte[] audio, int lenA) {

             // Fetched once per frame, so a setDelegate during streaming applies from the next
             // frame.
             RawFrameCallback delegate = getDelegate();

        if (delegate != null) {
            delegate.onRawFrame(mode, w, h, video, lenV, audio, lenA);
        }


    }


    public RawFrameCallback getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    /**
     * Replaces the previous delegate.
     */
    public void setDelegate(RawFrameCallback delegate) {
        this.delegate = delegate;
    }


}
