/*
 * Hands OnCloudVideoDownloadState to a single CloudDownloadCallback, which is installed with
 * setDelegate on the object returned by getInstance.
 */
package app.callback;

public class CloudDownloadDispatcher implements CloudDownloadCallback {
        private static CloudDownloadDispatcher instance;

        /**
         * Creates the one shared object on first call; the static synchronized modifier and the
         * inner block take the same class lock.
         */
        public static synchronized CloudDownloadDispatcher getInstance() {
                synchronized (CloudDownloadDispatcher.class) {
                        if (instance == null) {
                                instance = new CloudDownloadDispatcher();
                        }
                        return instance;
                }
        }

        private CloudDownloadCallback delegate;

        @Override
        public void OnCloudVideoDownloadState(int command,int state) {
                            // Copied to a local so the null check and the call see one reference.
                            CloudDownloadCallback delegate = getDelegate();
                            if (delegate != null) {
                                    delegate.OnCloudVideoDownloadState(command, state);
                            }
        }

        public CloudDownloadCallback getDelegate() {
                if (delegate != null) {
                        return delegate;
                }
                return null;
        }

        public void setDelegate(CloudDownloadCallback delegate) {
                this.delegate = delegate;
        }
}
