/*
 * Reports a cloud video download state as two int codes: command and state.
 */
package app.callback;

public interface CloudDownloadCallback {

    void OnCloudVideoDownloadState(int command,int state);
}
