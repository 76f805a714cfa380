// Stands in for the OpenIM Android SDK (io.openim:core-sdk, not served): NotificationElem.
package io.openim.android.sdk.models;

public class NotificationElem {
    private String defaultTips;

    public String getDefaultTips() { return defaultTips; }
    public void setDefaultTips(String defaultTips) { this.defaultTips = defaultTips; }
}
