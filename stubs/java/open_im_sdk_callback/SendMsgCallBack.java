// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): the core's send callback (open_im_sdk_callback.SendMsgCallBack).
package open_im_sdk_callback;

public interface SendMsgCallBack {
    void onError(int code, String error);

    void onProgress(long progress);

    void onSuccess(String data);
}
