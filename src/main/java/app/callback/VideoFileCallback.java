/*
 * Delivers the last cloud video file as a FileInfo and the last event video as an EventResult.
 */
package app.callback;

import cn.sylato.bean.EventResult;
import cn.sylato.bean.FileInfo;

/**
 * 视频文件回调
 */

public interface VideoFileCallback {

    void OnLiveCloudVideoFileCallback(FileInfo lastFileInfo);

    void OnLiveEventVideoFileCallback(EventResult lastEventResult);
}
