// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): OnConnListener.
package io.openim.android.sdk.listener;

public interface OnConnListener {
    void onConnecting();

    void onConnectSuccess();

    void onConnectFailed(long code, String error);

    void onKickedOffline();

    void onUserTokenExpired();
}
