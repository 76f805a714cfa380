/*
 * Forwards timeline download results and play-state changes to one TimelineCallback, registered
 * through setDelegate on the instance from getInstance. Both methods drop the event when no
 * delegate is set.
 */
package app.callback;

public class TimelineDispatcher implements TimelineCallback {
    private static TimelineDispatcher instance;

    /**
     * First call builds the instance; the method-level and block-level locks are the same class
     * monitor.
     */
    public static synchronized TimelineDispatcher getInstance() {
        synchronized (TimelineDispatcher.class) {
            if (instance == null) {
                instance = new TimelineDispatcher();
            }
            return instance;
        }
    }

    private TimelineCallback delegate = null;

    @Override
    public void TimelineDownloadProgressCallback(int nID, boolean isSuccess) {

        // Local copy so the check and the call agree on one reference.
        TimelineCallback delegate = getDelegate();
        if (delegate != null) {
            delegate.TimelineDownloadProgressCallback(nID, isSuccess);
        }
    }


    @Override
    public void TimelinePlayStateCallback(boolean playFinished) {

        TimelineCallback delegate = getDelegate();
        if (delegate != null) {
            delegate.TimelinePlayStateCallback(playFinished);
        }

    }


    public TimelineCallback getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    public void setDelegate(TimelineCallback delegate) {
        this.delegate = delegate;
    }
}
