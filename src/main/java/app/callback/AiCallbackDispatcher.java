/*
 * Forwards AiResultCallback unchanged to one registered AiCallback, reached through the shared
 * getInstance object; calls that arrive with no delegate are dropped.
 */
package app.callback;

public class AiCallbackDispatcher implements AiCallback {
    private static AiCallbackDispatcher instance;

    public static synchronized AiCallbackDispatcher getInstance() {
        synchronized (AiCallbackDispatcher.class) {
            if (instance == null) {
                instance = new AiCallbackDispatcher();
            }
            return instance;
        }
    }

    /**
     * Per instance, so only callers sharing the getInstance object see the same delegate.
     */
    private AiCallback delegate = null;

    @Override
    public void  AiResultCallback(String userid,String actionUrillength,String actionWord) {

        AiCallback delegate = getDelegate();
        if (delegate != null) {
            delegate.AiResultCallback(userid, actionUrillength, actionWord);
        }
    }


    public AiCallback getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    public void setDelegate(AiCallback delegate) {
        // Replaces any earlier delegate; passing null stops forwarding.
        this.delegate = delegate;
    }
}
