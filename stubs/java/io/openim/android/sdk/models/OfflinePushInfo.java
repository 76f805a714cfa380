// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): OfflinePushInfo (passed through, no member is read).
package io.openim.android.sdk.models;

public class OfflinePushInfo {
}
