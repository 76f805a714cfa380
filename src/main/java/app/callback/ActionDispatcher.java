/*
 * Relays onAction to whichever ActionCallback was last registered with setDelegate, and does
 * nothing when none is set; getInstance hands out one shared relay.
 */
package app.callback;

public class ActionDispatcher implements ActionCallback{
        private static ActionDispatcher instance;

        public static synchronized ActionDispatcher getInstance() {
                synchronized (ActionDispatcher.class) {
                        if (instance == null) {
                                instance = new ActionDispatcher();
                        }
                        return instance;
                }
        }

        /**
         * Static, so setDelegate on any instance replaces the delegate for all of them.
         */
        private static ActionCallback delegate;

        @Override
        public void onAction() {
                // Read once into a local so the check and the call use one reference.
                ActionCallback delegate = getDelegate();
                if (delegate != null) {
                        delegate.onAction();
                }
        }



        public  ActionCallback getDelegate() {
                if (delegate != null) {
                        return delegate;
                }
                return null;
        }

        public void setDelegate(ActionCallback delegate) {
                ActionDispatcher.delegate = delegate;
        }
}
