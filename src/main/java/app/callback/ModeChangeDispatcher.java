/*
 * Relays onModeChange to the one ModeChangeCallback set through setDelegate on the shared
 * instance; with no delegate the call is a no-op.
 */
package app.callback;

public class ModeChangeDispatcher implements ModeChangeCallback {
    private static ModeChangeDispatcher instance;

    public static synchronized ModeChangeDispatcher getInstance() {
        synchronized (ModeChangeDispatcher.class) {
            if (instance == null) {
                instance = new ModeChangeDispatcher();
            }
            return instance;
        }
    }

    /**
     * Per-instance field, so producers and the listener must both use getInstance to meet.
     */
    private ModeChangeCallback delegate = null;

    @Override
    public void onModeChange(int mode, int modeReal, int voice) {
      ModeChangeCallback delegate = getDelegate();
        if (delegate != null) {
            delegate.onModeChange(mode, modeReal, voice);
        }
    }

    public  ModeChangeCallback getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    public void setDelegate(ModeChangeCallback delegate) {
        // Null unregisters; any earlier delegate is dropped.
        this.delegate = delegate;
    }
}
