// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): _MsgSendProgressListener, which turns the core's JSON send answers into OnMsgSendCallback calls on the main thread.
package io.openim.android.sdk.listener;

import android.os.Handler;
import android.os.Looper;

import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.utils.JsonUtil;
import open_im_sdk_callback.SendMsgCallBack;

public class _MsgSendProgressListener implements SendMsgCallBack {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OnMsgSendCallback callBack;

    public _MsgSendProgressListener(OnMsgSendCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onError(int code, String error) {
        if (callBack != null) {
            MAIN.post(() -> callBack.onError(code, error));
        }
    }

    @Override
    public void onProgress(long progress) {
        if (callBack != null) {
            MAIN.post(() -> callBack.onProgress(progress));
        }
    }

    @Override
    public void onSuccess(String data) {
        if (callBack != null) {
            Message message = JsonUtil.toObj(data, Message.class);
            MAIN.post(() -> callBack.onSuccess(message));
        }
    }
}
