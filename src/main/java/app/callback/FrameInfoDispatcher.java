/*
 * Relays onFrameInfoCallback to one registered FrameInfoCallback obtained via getInstance, passing
 * all four arguments through unchanged.
 */
package app.callback;

import app.media.FrameInfo;

public class FrameInfoDispatcher implements FrameInfoCallback {
    private static FrameInfoDispatcher instance;

    /**
     * Creates the shared dispatcher on first use; later calls return the same object.
     */
    public static synchronized FrameInfoDispatcher getInstance() {
        synchronized (FrameInfoDispatcher.class) {
            if (instance == null) {
                instance = new FrameInfoDispatcher();
            }
            return instance;
        }
    }

    private FrameInfoCallback delegate = null;

    @Override
    public void onFrameInfoCallback(int nFrmNo, FrameInfo frameInfo, int nFaceCount, boolean aiquit) {
        // A local copy keeps the null check and the call on one reference.
        FrameInfoCallback delegate = getDelegate();
        if (delegate != null) {
            delegate.onFrameInfoCallback(nFrmNo, frameInfo, nFaceCount, aiquit);
        }
    }

    public FrameInfoCallback getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    public void setDelegate(FrameInfoCallback delegate) {
        this.delegate = delegate;
    }
}
