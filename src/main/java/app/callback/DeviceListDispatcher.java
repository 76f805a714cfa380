/*
 * Relays DeviceListCallbackInterface to one registered DeviceListCallback through a lazily created
 * shared object; without a delegate the event is dropped.
 */
package app.callback;

public class DeviceListDispatcher implements DeviceListCallback {
    private static DeviceListDispatcher instance;

    public static synchronized DeviceListDispatcher getInstance() {
        synchronized (DeviceListDispatcher.class) {
            if (instance == null) {
                instance = new DeviceListDispatcher();
            }
            return instance;
        }
    }

    /**
     * Not static: a dispatcher made with new would keep its own, separate delegate.
     */
    private DeviceListCallback delegate;

    @Override
    public void DeviceListCallbackInterface(String uid, int nType) {
        DeviceListCallback delegate = getDelegate();
        if (delegate != null) {
            delegate.DeviceListCallbackInterface(uid, nType);
        }
    }

    /**
     * Both branches amount to returning the field.
     */
    public DeviceListCallback getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    public void setDelegate(DeviceListCallback delegate) {
        this.delegate = delegate;
    }
}
