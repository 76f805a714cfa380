/*
 * Forwards wxBindResultCallback to one WxBindCallback held in a static field, so every
 * WxBindDispatcher shares it; with none set, the result is dropped.
 */
package app.callback;

public class WxBindDispatcher implements WxBindCallback {
        private static WxBindDispatcher instance;

        public static synchronized WxBindDispatcher getInstance() {
                synchronized (WxBindDispatcher.class) {
                        if (instance == null) {
                                instance = new WxBindDispatcher();
                        }
                        return instance;
                }
        }

        /**
         * Set through the class name in setDelegate; any instance reads the same value.
         */
        private static WxBindCallback delegate;

        @Override
        public void wxBindResultCallback(String openId) {
                WxBindCallback delegate = getDelegate();
                if (delegate != null) {
                        // openId is passed through without checks, including null.
                        delegate.wxBindResultCallback(openId);
                }

        }

        public  WxBindCallback getDelegate() {
                if (delegate != null) {
                        return delegate;
                }
                return null;
        }

        public void setDelegate(WxBindCallback delegate) {
                WxBindDispatcher.delegate = delegate;
        }
}
