// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): OnBase, the result callback of every call.
package io.openim.android.sdk.listener;

public interface OnBase<T> {
    void onError(int code, String error);

    void onSuccess(T data);
}
