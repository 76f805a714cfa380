// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): RevokedInfo (passed through, no member is read).
package io.openim.android.sdk.models;

public class RevokedInfo {
}
