/*
 * Forwards IOCtrlResultCallback results to one registered IoCtrlCallback; nothing happens when
 * none is set.
 */
package app.callback;

public class IoCtrlDispatcher implements IoCtrlCallback {
    private static IoCtrlDispatcher instance;

    public static synchronized IoCtrlDispatcher getInstance() {
        synchronized (IoCtrlDispatcher.class) {
            if (instance == null) {
                instance = new IoCtrlDispatcher();
            }
            return instance;
        }
    }

    private IoCtrlCallback delegate = null;

    /**
     * Parameter names differ from the interface, but the five values go on in the same position
     * order: nSequeue fills the slot declared as nIOCtrlType, and bt_ret and nRetLen fill the data
     * and its length.
     */
    @Override
    public void IOCtrlResultCallback(int nOpType, int nAVChannelNo, int nSequeue, byte[] bt_ret, int nRetLen) {
        IoCtrlCallback delegate = getDelegate();

        if (delegate != null) {
            delegate.IOCtrlResultCallback(nOpType, nAVChannelNo, nSequeue, bt_ret, nRetLen);
        }

    }

    public IoCtrlCallback getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    public void setDelegate(IoCtrlCallback delegate) {
        this.delegate = delegate;
    }

}
