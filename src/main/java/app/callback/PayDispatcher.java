/*
 * Forwards payCompleteCallback and payResultCallback to one PayCallback, and skips both when none
 * is registered. The delegate lives in a static field, so it is shared by every PayDispatcher, not
 * only the getInstance one.
 */
package app.callback;

public class PayDispatcher implements PayCallback {
        private static PayDispatcher instance;



        public static synchronized PayDispatcher getInstance() {
                synchronized (PayDispatcher.class) {
                        if (instance == null) {
                                instance = new PayDispatcher();
                        }
                        return instance;
                }
        }

        private static PayCallback delegate;

        @Override
        public void payCompleteCallback() {
                PayCallback delegate = getDelegate();
                if (delegate != null) {
                        delegate.payCompleteCallback();
                }

        }

        @Override
        public void payResultCallback(int isSuccess) {
                // isSuccess goes through unchanged; its meaning is left to the delegate.
                PayCallback delegate = getDelegate();
                if (delegate != null) {
                        delegate.payResultCallback(isSuccess);
                }
        }

        /**
         * Non-static accessor over the static field: any instance returns the same delegate.
         */
        public  PayCallback getDelegate() {
                if (delegate != null) {
                        return delegate;
                }
                return null;
        }

        public void setDelegate(PayCallback delegate) {
                PayDispatcher.delegate = delegate;
        }
}
