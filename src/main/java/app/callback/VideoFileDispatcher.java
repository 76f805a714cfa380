/*
 * Passes the last cloud-file and event-video results to one registered VideoFileCallback, obtained
 * through getInstance; with no delegate, both results are discarded.
 */
package app.callback;

import cn.sylato.bean.EventResult;
import cn.sylato.bean.FileInfo;

public class VideoFileDispatcher implements VideoFileCallback {
    private static VideoFileDispatcher instance;

    public static synchronized VideoFileDispatcher getInstance() {
        synchronized (VideoFileDispatcher.class) {
            if (instance == null) {
                instance = new VideoFileDispatcher();
            }
            return instance;
        }
    }

    /**
     * Instance field: a dispatcher made with new would have its own, separate delegate.
     */
    private VideoFileCallback delegate = null;

    @Override
    public void OnLiveEventVideoFileCallback(EventResult lastEventResult) {
        VideoFileCallback delegate = getDelegate();

        if (delegate != null) {

            // The EventResult object is handed on as is, not copied.
            delegate.OnLiveEventVideoFileCallback(lastEventResult);
        }
    }

    @Override
    public void OnLiveCloudVideoFileCallback(FileInfo lastFileInfo) {
        VideoFileCallback delegate = getDelegate();

        if (delegate != null) {
            delegate.OnLiveCloudVideoFileCallback(lastFileInfo);
        }
    }

    public VideoFileCallback getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        return null;
    }

    /**
     * Overwrites the earlier delegate; null stops delivery.
     */
    public void setDelegate(VideoFileCallback delegate) {
        this.delegate = delegate;
    }


}
