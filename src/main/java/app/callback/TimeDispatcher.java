/*
 * Relays both TimeCallback methods to one registered delegate through the shared getInstance
 * object, passing each long unchanged and ignoring calls while no delegate is set.
 */
package app.callback;

public class TimeDispatcher implements TimeCallback {
    private static TimeDispatcher instance;

    public static synchronized TimeDispatcher getInstance() {
        synchronized (TimeDispatcher.class) {
            if (instance == null) {
                instance = new TimeDispatcher();
            }
            return instance;
        }
    }

    /**
     * Only one listener at a time; setDelegate overwrites it.
     */
    private TimeCallback delegate = null;

    @Override
    public void TimeUTCStatecallback(long ltime) {

        TimeCallback delegate = getDelegate();
        if (delegate != null) {
            delegate.TimeUTCStatecallback(ltime);
        }
    }

    @Override
    public void saveTimeMsSeccallback(long sec) {

        TimeCallback delegate = getDelegate();
        if (delegate != null) {
            delegate.saveTimeMsSeccallback(sec);
        }

    }


    /**
     * Returns the field directly; null means no listener.
     */
    public TimeCallback getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    public void setDelegate(TimeCallback delegate) {
        this.delegate = delegate;
    }
}
