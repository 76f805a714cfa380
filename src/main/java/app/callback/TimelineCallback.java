/*
 * Timeline events: a download result per int id, and a play-finished flag.
 */
package app.callback;

public interface TimelineCallback {

    void TimelineDownloadProgressCallback(int nID, boolean isSuccess);

    void TimelinePlayStateCallback(boolean playFinished);
}
