// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): KeyValue (passed through, no member is read).
package io.openim.android.sdk.models;

public class KeyValue {
}
