/*
 * Fans both DataCallback events into one registered delegate; each method takes a local copy of
 * the delegate, forwards the arguments unchanged, and does nothing if no delegate is set.
 */
package app.callback;

public class DataCallbackDispatcher implements DataCallback {
        private static DataCallbackDispatcher instance;

        public static synchronized DataCallbackDispatcher getInstance() {
                synchronized (DataCallbackDispatcher.class) {
                        if (instance == null) {
                                instance = new DataCallbackDispatcher();
                        }
                        return instance;
                }
        }

        /**
         * Instance field, replaced wholesale by setDelegate; holds at most one listener.
         */
        private DataCallback delegate;

        @Override
        public void onDeviceStatus(String deviceId, int status) {
                            DataCallback delegate = getDelegate();
                            if (delegate != null) {
                                    delegate.onDeviceStatus(deviceId, status);
                            }
        }

        @Override
        public void onDeviceData(String deviceId, byte[] data) {
                            // The byte array is passed on as the same reference, not copied.
                            DataCallback delegate = getDelegate();
                            if (delegate != null) {
                                    delegate.onDeviceData(deviceId, data);
                            }
        }

        /**
         * Returns the field as is: null when nothing is registered.
         */
        public DataCallback getDelegate() {
                if (delegate != null) {
                        return delegate;
                }
                return null;
        }

        public void setDelegate(DataCallback delegate) {
                this.delegate = delegate;
        }
}
