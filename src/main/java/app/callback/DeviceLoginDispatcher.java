/*
 * Forwards both DeviceLoginCallback events to one delegate set through setDelegate; getInstance
 * gives every caller the same dispatcher, so producers and the listener meet in one place. Each
 * forwarding method re-reads the delegate on every call, so a later setDelegate takes effect on
 * the next event.
 */
package app.callback;

public class DeviceLoginDispatcher implements DeviceLoginCallback {
        private static DeviceLoginDispatcher instance;

        public static synchronized DeviceLoginDispatcher getInstance() {
                synchronized (DeviceLoginDispatcher.class) {
                        if (instance == null) {
                                instance = new DeviceLoginDispatcher();
                        }
                        return instance;
                }
        }

        /**
         * At most one listener; registering another silently replaces the first.
         */
        private DeviceLoginCallback delegate;

        @Override
        public void DeviceLoginCallbackToUiInterface(String DeviceId, byte[] DeviceAddress, String DeviceName) {
                            DeviceLoginCallback delegate = getDelegate();
                            if (delegate != null) {
                                    // Id, address array and name are passed in the same order, the
                                    // array as the same reference.
                                    delegate.DeviceLoginCallbackToUiInterface(DeviceId,DeviceAddress,DeviceName);
                            }
        }

        @Override
        public void DeviceStateCallbackToUiInterface(String DeviceId, int DeviceState) {
                            DeviceLoginCallback delegate = getDelegate();
                            if (delegate != null) {
                                    delegate.DeviceStateCallbackToUiInterface(DeviceId,DeviceState);
                            }
        }

        public DeviceLoginCallback getDelegate() {
                if (delegate != null) {
                        return delegate;
                }
                return null;
        }

        public void setDelegate(DeviceLoginCallback delegate) {
                this.delegate = delegate;
        }
}
