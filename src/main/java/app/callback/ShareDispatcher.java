/*
 * Forwards the two ShareCallback events to one delegate kept in a static field, so all
 * ShareDispatcher objects share it. OnDeviceShareCallback also writes a debug log of the delegate
 * before forwarding.
 */
package app.callback;

import android.content.Context;

public class ShareDispatcher implements ShareCallback{
        private static ShareDispatcher instance;



        public static synchronized ShareDispatcher getInstance() {
                synchronized (ShareDispatcher.class) {
                        if (instance == null) {
                                instance = new ShareDispatcher();
                        }
                        return instance;
                }
        }

        private static ShareCallback delegate;

        @Override
        public void OnDeviceFriendCallback() {
                ShareCallback delegate = getDelegate();
                if (delegate != null) {
                        delegate.OnDeviceFriendCallback();
                }
        }



        @Override
        public void OnDeviceShareCallback(Context context) {
                ShareCallback delegate = getDelegate();
                // Logged before the null check, so the log also shows null when no listener is
                // registered.
                com.blankj.utilcode.util.LogUtils.dTag("dev...", "OnDeviceShareCallback:" + delegate);
                if (delegate != null) {
                        // The Context is passed along as given; this class keeps no reference to
                        // it.
                        delegate.OnDeviceShareCallback(context);
                }
        }

        public  ShareCallback getDelegate() {
                if (delegate != null) {
                        return delegate;
                }
                return null;
        }

        public void setDelegate(ShareCallback delegate) {
                ShareDispatcher.delegate = delegate;
        }
}
